package com.norrovel.dating.lib.viewinject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnItemClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * View injection by resource name. The layout of {@link BindLayoutById} becomes the activity's
 * content view; every {@link BindViewById} field gets the view whose id name is the field's name
 * (or the given id); {@link OnClickEvent}, {@link OnLongClickEvent} and {@link OnItemClickEvent}
 * methods become listeners of the named views. Fields and methods of superclasses are bound too,
 * up to the framework classes. Names are resolved through Resources.getIdentifier.
 */
public class MasonViewUtils {
    private static final String TAG = "MasonViewUtils";

    /**
     * volatile is needed for the double-checked locking below. Without it, another thread could
     * see the instance before its fields are set.
     */
    private static volatile MasonViewUtils sInstance;

    private final Resources mResources;
    private final String mPackageName;

    private MasonViewUtils(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
    }

    public static MasonViewUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MasonViewUtils.class) {
                if (sInstance == null) {
                    // The application context keeps the singleton from holding an activity. The
                    // first caller's context fixes the Resources and package name used by every
                    // later call.
                    sInstance = new MasonViewUtils(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets the activity's content view from its {@link BindLayoutById} (the nearest one up the class
     * chain), then binds its views and handlers.
     */
    public void inject(Activity activity) {
        for (Class<?> clazz = activity.getClass(); isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            BindLayoutById layout = clazz.getAnnotation(BindLayoutById.class);
            if (layout != null) {
                int layoutId = getIdentifier(layout.layoutId(), "layout");
                if (layoutId != 0) {
                    activity.setContentView(layoutId);
                }
                // The loop stops at the nearest annotation even when its layout name does not
                // resolve. A superclass layout is then not tried, and no content view is set.
                break;
            }
        }
        // With the activity given, views are looked up through activity.findViewById and the root
        // is not used.
        bind(activity, activity, null);
    }

    /**
     * Binds the target's views and handlers against the given root view (a fragment's view, an
     * item view, a dialog's content).
     */
    public void inject(Object target, View view) {
        // root must not be null here, because findView calls root.findViewById whenever activity
        // is null.
        bind(target, null, view);
    }

    private void bind(Object target, Activity activity, View root) {
        // Superclass members first, so a subclass binding the same id has the last word.
        LinkedList<Class<?>> chain = new LinkedList<>();
        for (Class<?> clazz = target.getClass(); isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            chain.addFirst(clazz);
        }
        for (Class<?> clazz : chain) {
            for (Field field : clazz.getDeclaredFields()) {
                BindViewById bind = field.getAnnotation(BindViewById.class);
                if (bind == null) {
                    continue;
                }
                // An empty id means the field's own name is the id name, e.g. a field tvName binds
                // R.id.tvName.
                String name = TextUtils.isEmpty(bind.id()) ? field.getName() : bind.id();
                View view = findView(activity, root, name);
                // A name with no id, or an id not in the view tree, leaves the field as it was.
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (IllegalArgumentException e) {
                    // The field's type does not accept the found view. The message names both so
                    // the layout or the field can be matched up.
                    throw new IllegalArgumentException("View " + name + " (" + view.getClass().getName()
                            + ") does not fit " + clazz.getName() + "." + field.getName(), e);
                }
            }
            for (final Method method : clazz.getDeclaredMethods()) {
                OnClickEvent click = method.getAnnotation(OnClickEvent.class);
                OnLongClickEvent longClick = method.getAnnotation(OnLongClickEvent.class);
                OnItemClickEvent itemClick = method.getAnnotation(OnItemClickEvent.class);
                if (click == null && longClick == null && itemClick == null) {
                    continue;
                }
                // One method may carry several of the annotations, and each one binds it.
                method.setAccessible(true);
                if (click != null) {
                    bindClick(target, activity, root, method, click.ids());
                }
                if (longClick != null) {
                    bindLongClick(target, activity, root, method, longClick.ids());
                }
                if (itemClick != null) {
                    bindItemClick(target, activity, root, method, itemClick.ids());
                }
            }
        }
    }

    private void bindClick(final Object target, Activity activity, View root, final Method method, String[] ids) {
        for (String name : ids) {
            View view = findView(activity, root, name);
            if (view == null) {
                continue;
            }
            // A view takes only one click listener, so the last method bound to an id wins. Within
            // one class, getDeclaredMethods gives no particular order.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoke(method, target, v);
                }
            });
        }
    }

    private void bindLongClick(final Object target, Activity activity, View root, final Method method, String[] ids) {
        for (String name : ids) {
            View view = findView(activity, root, name);
            if (view == null) {
                continue;
            }
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Object result = invoke(method, target, v);
                    // A handler returning anything but a Boolean (a void one gives null) counts as
                    // having consumed the long click.
                    return !(result instanceof Boolean) || (Boolean) result;
                }
            });
        }
    }

    private void bindItemClick(final Object target, Activity activity, View root, final Method method, String[] ids) {
        for (String name : ids) {
            View view = findView(activity, root, name);
            if (view == null) {
                continue;
            }
            // Item clicks exist only on AdapterViews; any other view (a RecyclerView) is left alone.
            if (!(view instanceof AdapterView)) {
                Log.w(TAG, name + " is no AdapterView, @OnItemClickEvent " + method.getName() + " not bound");
                continue;
            }
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    invoke(method, target, parent, v, position, id);
                }
            });
        }
    }

    /**
     * Calls the handler with the listener's arguments, or with none when it takes none. An exception
     * thrown by the handler is passed on unchanged.
     */
    private static Object invoke(Method method, Object target, Object... args) {
        try {
            // A handler with no parameters is called bare. Otherwise its parameters must take the
            // listener's arguments exactly: a View, or AdapterView, View, int, long. If not,
            // invoke throws IllegalArgumentException.
            if (method.getParameterTypes().length == 0) {
                return method.invoke(target);
            }
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            // Checked exceptions from the handler cannot pass through a listener, so they are
            // wrapped.
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private View findView(Activity activity, View root, String name) {
        int id = getIdentifier(name, "id");
        // getIdentifier returns 0 when no resource has that name and type.
        if (id == 0) {
            return null;
        }
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    private int getIdentifier(String name, String type) {
        int id = mResources.getIdentifier(name, type, mPackageName);
        if (id == 0) {
            Log.w(TAG, "no " + type + " named " + name);
        }
        return id;
    }

    /**
     * The app's own classes and those of any other non-framework package; the walk up the class
     * chain stops at the framework and support library.
     */
    static boolean isOwnClass(Class<?> clazz) {
        if (clazz == null || clazz == Object.class) {
            return false;
        }
        String name = clazz.getName();
        // The support library lives under "android.", so it ends the walk as well.
        return !(name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("com.android."));
    }
}
