/*
 * Keeps a per-user list of chosen profiles in a disk cache, serialized to one hex string under one
 * key. store reads the whole list, appends one profile and writes the whole list back. fetch and
 * isLiked decode the same string, and clear removes it. The file name embeds the current user's
 * id, so each signed-in user has a separate list, and App must have a current user before any
 * call.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetChoosePreferences {

    public static void store(Context context, UserProfileItemBean userProfileItemBeanLeo) {
        ACache aCache = ACache.get(context, getFileName());
        String usersData = aCache.getAsString("letsmeet_choose");
        // A null result from getObject is treated as an empty list.
        Object usersObj = ObjectToSerializeUtil.getObject(usersData);
        List<UserProfileItemBean> usersList = null;
        if (usersObj == null) {
            usersList = new ArrayList<>();
        } else {
            usersList = (List<UserProfileItemBean>) usersObj;
        }
        // Appends without a duplicate check: storing the same profile twice keeps two entries,
        // which isLiked still treats as one match.
        usersList.add(userProfileItemBeanLeo);
        byte[] bytes = ObjectToSerializeUtil.getBytes(usersList);
        // The hex text written here is what getObject decodes back in fetch and isLiked.
        aCache.put("letsmeet_choose", ObjectToSerializeUtil.bytesToHexString(bytes));
    }

    /**
     * Returns the decoded list, or a new empty list when nothing is stored.
     */
    public static List<UserProfileItemBean> fetch(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        String usersData = aCache.getAsString("letsmeet_choose");
        Object usersObj = ObjectToSerializeUtil.getObject(usersData);
        List<UserProfileItemBean> usersList = null;
        if (usersObj == null) {
            usersList = new ArrayList<>();
        } else {
            usersList = (List<UserProfileItemBean>) usersObj;
        }
        return usersList;
    }

    public static boolean isLiked(Context context, UserProfileItemBean userProfileItemBeanLeo) {
        ACache aCache = ACache.get(context, getFileName());
        String usersData = aCache.getAsString("letsmeet_choose");
        Object usersObj = ObjectToSerializeUtil.getObject(usersData);
        List<UserProfileItemBean> usersList = null;
        if (usersObj == null) {
            usersList = new ArrayList<>();
        } else {
            usersList = (List<UserProfileItemBean>) usersObj;
        }
        int count = usersList.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Matches by user id, not object identity, so a freshly loaded bean for the same
                // user is found.
                if (userProfileItemBeanLeo.getUsr_id().equals(usersList.get(i).getUsr_id())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public static void clear(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        aCache.remove("letsmeet_choose");
    }

    private static String getFileName() {
        // For a user id of 42, this gives the file name 42_letsmeet_choose.
        return App.getUser_2().getUsr_id() + "_letsmeet_choose";
    }
}
