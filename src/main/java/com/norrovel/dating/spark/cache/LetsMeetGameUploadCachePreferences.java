/*
 * Holds two per-user lists of game beans in one cache file, one under a like key and one under a
 * failed key, each serialized to a hex string. The store methods replace a list wholesale rather
 * than appending. The fetch methods decode a list or return a new empty one. The check methods
 * report whether a list has entries, so a caller can decide whether an upload request is needed.
 * clearLike and clearFailed each remove one key, while clear wipes both.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGameUploadCachePreferences {

    public static void storeLike(Context context, List<LetsMeetGameBean> who) {
        ACache aCache = ACache.get(context, getFileName());
        // Overwrites any earlier list under this key, so adding one item means fetch, add, then
        // store.
        byte[] bytes = ObjectToSerializeUtil.getBytes(who);
        aCache.put("letsmeet_like_data", ObjectToSerializeUtil.bytesToHexString(bytes));
    }

    public static void storeFailed(Context context, List<LetsMeetGameBean> who) {
        ACache aCache = ACache.get(context, getFileName());
        byte[] bytes = ObjectToSerializeUtil.getBytes(who);
        // fetchDisLike reads back this same failed key.
        aCache.put("letsmeet_failed_data", ObjectToSerializeUtil.bytesToHexString(bytes));
    }


    public static List<LetsMeetGameBean> fetchLike(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        String usersData = aCache.getAsString("letsmeet_like_data");
        // A null from getObject becomes a new empty list, so callers can iterate without a null
        // check.
        Object usersObj = ObjectToSerializeUtil.getObject(usersData);
        List<LetsMeetGameBean> usersList = null;
        if (usersObj == null) {
            usersList = new ArrayList<>();
        } else {
            usersList = (List<LetsMeetGameBean>) usersObj;
        }
        return usersList;
    }

    public static List<LetsMeetGameBean> fetchDisLike(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        // Reads the failed key, the one storeFailed writes.
        String usersData = aCache.getAsString("letsmeet_failed_data");
        Object usersObj = ObjectToSerializeUtil.getObject(usersData);
        List<LetsMeetGameBean> usersList = null;
        if (usersObj == null) {
            usersList = new ArrayList<>();
        } else {
            usersList = (List<LetsMeetGameBean>) usersObj;
        }
        return usersList;
    }


    public static void clearLike(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        aCache.remove("letsmeet_like_data");
    }

    public static void clearFailed(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        aCache.remove("letsmeet_failed_data");
    }

    public static void clear(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        aCache.clear();
    }


    public static boolean checkLikeNeedToHttp(Context context) {
        // Decodes the whole list only to test its size; true means at least one like is waiting.
        List<LetsMeetGameBean> userProfileItemBeen = fetchLike(context);
        if (userProfileItemBeen.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean checkDislikeNeedToHttp(Context context) {
        List<LetsMeetGameBean> userProfileItemBeen = fetchDisLike(context);
        if (userProfileItemBeen.size() > 0) {
            return true;
        }
        return false;
    }

    private static String getFileName() {
        // Both keys share this file, so clear removes the waiting likes as well as the failed
        // entries.
        return App.getUser_2().getUsr_id() + "_letsmeet_failed";
    }
}
