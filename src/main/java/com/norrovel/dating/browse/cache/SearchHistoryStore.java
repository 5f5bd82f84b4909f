/*
 * Saves, reads back and clears a list of profile items in an ACache file named after the current
 * user, storing the list as a serialized object turned into a hex string. It also copies the
 * current user's match gender into filter and profile beans when the can_click_seek boolean
 * resource is false. store and fetch use the same key and file name, so a fetch returns what the
 * last store wrote for the same user.
 */
package com.norrovel.dating.browse.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    public static void store(Context context, List<UserProfileItemBean> searches) {
        ACache aCache = ACache.get(context, getFileName());
        // The list is serialized to bytes and then hex-encoded so it can be saved with the string
        // form of put, which fetch reads back with getAsString.
        String result = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(searches));
        aCache.put("search_history", result);
    }

    public static List<UserProfileItemBean> fetch(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        List<UserProfileItemBean> searches = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(aCache.getAsString("search_history"));
        // Whatever makes getObject return null, callers get an empty list rather than null.
        if (searches == null) {
            return new ArrayList<>();
        }
        return searches;
    }

    public static void clear(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        // This clears the whole per-user cache file, not only the search_history key.
        aCache.clear();
    }

    private static String getFileName() {
        // Each user id gets its own file, so one user's history is never read for another;
        // App.getUser_2() must be set before any of these calls.
        return App.getUser_2().getUsr_id() + "_search_history";
    }

    public static void setSeekFilter(FilterBean body) {
        // The looking-for value is overwritten only when the resource is false; when it is true
        // the body keeps whatever the caller put in it.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            body.setLookingfor(App.getUser_2().getMatch_gender());
        }
    }

    public static void setSeekProfileFilter(UserProfileAboutBean body) {
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            body.setMatch_gender(App.getUser_2().getMatch_gender());
        }
    }
}
