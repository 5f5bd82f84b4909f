/*
 * Uses reflection on the target's own class chain. Each int field marked BindRes is given the id
 * returned by Resources.getIdentifier for its name and type. The name comes from the annotation,
 * or else from the field name converted to snake case. Ids are resolved through the target itself
 * when it is a Context, and otherwise through the application context from App.
 */
package com.norrovel.dating.lib.viewinject.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;

import java.lang.reflect.Field;

/**
 * Fills the int fields marked {@link BindRes} with resource ids looked up by name and type.
 */
public class BindResUtils {
    private static final String TAG = "BindResUtils";

    /**
     * Volatile, so the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile BindResUtils sInstance;

    private BindResUtils() {
    }

    public static BindResUtils getInstance() {
        if (sInstance == null) {
            synchronized (BindResUtils.class) {
                if (sInstance == null) {
                    sInstance = new BindResUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Binds the fields of the target and its superclasses. A target that is a Context resolves the
     * names through its own resources, anything else through the application's.
     */
    public void inject(Object target) {
        Context context = target instanceof Context ? (Context) target : App.getContext();
        // Walks from the runtime class up through superclasses until MasonViewUtils.isOwnClass
        // stops it, so inherited annotated fields are filled too.
        for (Class<?> clazz = target.getClass(); MasonViewUtils.isOwnClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindRes bindRes = field.getAnnotation(BindRes.class);
                if (bindRes == null) {
                    continue;
                }
                String name = TextUtils.isEmpty(bindRes.name()) ? toSnakeCase(field.getName()) : bindRes.name();
                int id = context.getResources().getIdentifier(name, bindRes.type(), context.getPackageName());
                // A missing resource is only logged; the field still receives 0.
                if (id == 0) {
                    Log.w(TAG, "no " + bindRes.type() + " named " + name);
                }
                try {
                    field.setAccessible(true);
                    // Only int fields work; any other field type makes setInt throw an
                    // IllegalArgumentException, which is not caught here.
                    field.setInt(target, id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * activityToolBar -> activity_tool_bar
     */
    private static String toSnakeCase(String name) {
        // Every capital becomes an underscore followed by the lowercase letter, including a
        // leading one or a run of capitals: "URLPath" gives "_u_r_l_path".
        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) {
                builder.append('_').append(Character.toLowerCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
