package com.norrovel.dating.lib.corepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages by route name. The route table is a JSON asset, an array of
 * {"name": route, "class": fully qualified class}; App.onCreate loads it through init. A route is an
 * Activity (openPage with a Context), a Fragment (getPage, gotoPage, openPage into a container) or
 * a plain class (getClazzByName). A route that the table does not hold, or whose class cannot be
 * loaded, opens nothing and looks up as null.
 */
public class CorePageManager {
    private static final String TAG = "CorePageManager";

    /**
     * volatile, so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile CorePageManager sInstance;

    /**
     * Route name to class name, as read from the table.
     */
    private final Map<String, String> mPageMap = new HashMap<>();
    /**
     * Classes already loaded, by route name.
     */
    private final Map<String, Class<?>> mClassMap = new HashMap<>();

    private CorePageManager() {
    }

    public static CorePageManager getInstance() {
        if (sInstance == null) {
            synchronized (CorePageManager.class) {
                // Checked again under the lock, because two threads can both pass the first test.
                if (sInstance == null) {
                    sInstance = new CorePageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the route table from the named asset. An unreadable table leaves the routes as they
     * were.
     */
    public synchronized void init(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // The asset is read whole before parsing, because JSONArray takes a string.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The text is decoded as UTF-8 whatever the platform default is.
            JSONArray pages = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < pages.length(); i++) {
                // An entry without "name" or "class" throws and ends the loop, but the entries
                // read before it stay in the map.
                JSONObject page = pages.getJSONObject(i);
                // Entries are added over the existing ones, so calling init again merges tables; a
                // repeated name keeps the later class.
                mPageMap.put(page.getString("name"), page.getString("class"));
            }
            // Cached classes are dropped only after a complete read, since a route may now name
            // another class. A failed read skips this, so classes cached earlier keep being used.
            mClassMap.clear();
        } catch (IOException | JSONException e) {
            // The error is logged, not thrown, so callers cannot tell a failed load from a good
            // one.
            Log.e(TAG, "cannot read route table " + assetName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The class of a route, or null when the route is unknown or its class is not there.
     */
    public synchronized Class getClazzByName(String name) {
        // A null or empty name returns null before any lookup.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Class<?> clazz = mClassMap.get(name);
        if (clazz == null) {
            String className = mPageMap.get(name);
            // An unknown route is logged again on every call.
            if (className == null) {
                Log.w(TAG, "no route " + name);
                return null;
            }
            try {
                // Class.forName loads and initializes the class with this class's loader, so the
                // page's static initializers run on its first lookup.
                clazz = Class.forName(className);
                // Only found classes are cached; a missing class is searched for again on every
                // call.
                mClassMap.put(name, clazz);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "route " + name + ": no class " + className);
                return null;
            }
        }
        return clazz;
    }

    /**
     * The class of a page route (an Activity or a Fragment), or null.
     */
    public Class getPageByName(String name) {
        return getClazzByName(name);
    }

    // ------------------------------------------------------------------ activities

    public void openPage(Context context, String name, Bundle bundle) {
        openPage(context, name, bundle, 0);
    }

    /**
     * Starts the route's activity with the bundle as extras and the given intent flags. A context
     * that is not an activity starts it in a new task.
     */
    public void openPage(Context context, String name, Bundle bundle, int flags) {
        Intent intent = buildIntent(context, name, bundle, flags);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Like openPage, with an options bundle (ActivityOptionsCompat) for the start.
     */
    public void openPageWithCompat(Context context, String name, Bundle bundle, Bundle compatBundle) {
        Intent intent = buildIntent(context, name, bundle, 0);
        if (intent != null) {
            // buildIntent has already added NEW_TASK when the context is not an activity.
            ActivityCompat.startActivity(context, intent, compatBundle);
        }
    }

    /**
     * Starts the route's activity for a result. A null activity (already destroyed) starts nothing.
     */
    public void openPageForResult(Activity activity, String name, Bundle bundle, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = buildIntent(activity, name, bundle, 0);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private Intent buildIntent(Context context, String name, Bundle bundle, int flags) {
        Class<?> clazz = getClazzByName(name);
        // Fragment and plain-class routes give no intent, so opening one as an activity does
        // nothing.
        if (clazz == null || !Activity.class.isAssignableFrom(clazz)) {
            return null;
        }
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // startActivity from a non-activity context needs NEW_TASK; without it the platform
        // refuses the start.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return intent;
    }

    // ------------------------------------------------------------------ fragments

    /**
     * A new instance of the route's fragment with the bundle as its arguments, or null.
     *
     * @param isNew callers ask for a fresh page; every call makes a new instance
     */
    public Fragment getPage(String name, Bundle bundle, boolean isNew) {
        Class<?> clazz = getClazzByName(name);
        if (clazz == null || !Fragment.class.isAssignableFrom(clazz)) {
            return null;
        }
        try {
            // This needs a public no-argument constructor. An exception thrown by the constructor
            // itself is not caught here.
            Fragment fragment = (Fragment) clazz.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "cannot create page " + name, e);
            return null;
        }
    }

    /**
     * Replaces the container's content with a new page, tagged with its route name, and puts the
     * change on the back stack when history is asked for. anim holds the enter and exit animations,
     * optionally followed by the pop enter and pop exit ones.
     */
    public Fragment openPage(int containerId, FragmentManager fragmentManager, String name, Bundle bundle,
                             int[] anim, boolean history) {
        Fragment fragment = getPage(name, bundle, true);
        if (fragment == null) {
            return null;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, anim);
        // replace removes every fragment in the container, not only the top one.
        transaction.replace(containerId, fragment, name);
        if (history) {
            // The back-stack entry is named after the route, so popBackStack with that name can
            // return to it.
            transaction.addToBackStack(name);
        }
        // This is allowed after onSaveInstanceState, but the change is lost if the state is later
        // restored.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Shows the route's page in the container and hides the others there.
     */
    public Fragment gotoPage(int containerId, FragmentManager fragmentManager, String name, Bundle bundle, int[] anim) {
        return gotoPage(containerId, fragmentManager, name, null, bundle, anim);
    }

    /**
     * Shows the route's page in the container, tagged with its route name: the page already added
     * is shown again (and handed the bundle through BaseFragment.invalidate), otherwise a new one is
     * added. The page tagged currentTag is hidden; without a tag every other page of the container
     * is. Returns the page shown, or null when the route has no page.
     */
    public Fragment gotoPage(int containerId, FragmentManager fragmentManager, String name, String currentTag,
                             Bundle bundle, int[] anim) {
        // The tag is searched for across the whole manager, so a page of this route in another
        // container is reused there and not moved. There is at most one page per route.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        boolean isNew = fragment == null;
        if (isNew) {
            // Only a new page gets the bundle as its arguments; a reused page gets it through
            // invalidate below.
            fragment = getPage(name, bundle, true);
            if (fragment == null) {
                return null;
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setAnimations(transaction, anim);
        if (currentTag != null) {
            Fragment current = fragmentManager.findFragmentByTag(currentTag);
            // Nothing is hidden when currentTag names the page being shown.
            if (current != null && current != fragment) {
                transaction.hide(current);
            }
        } else {
            for (Fragment other : fragmentManager.getFragments()) {
                // The list can hold null entries. Only pages whose container is this one are
                // hidden.
                if (other != null && other != fragment && other.getId() == containerId) {
                    transaction.hide(other);
                }
            }
        }
        if (isNew) {
            transaction.add(containerId, fragment, name);
        } else {
            // This runs before the commit, while the page is still hidden. A non-BaseFragment page
            // drops the bundle.
            if (bundle != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).invalidate(bundle);
            }
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    private static void setAnimations(FragmentTransaction transaction, int[] anim) {
        if (anim == null) {
            return;
        }
        // Four or more entries also set the pop animations, two or three set only enter and exit,
        // and fewer than two set none.
        if (anim.length >= 4) {
            transaction.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
        } else if (anim.length >= 2) {
            transaction.setCustomAnimations(anim[0], anim[1]);
        }
    }
}
