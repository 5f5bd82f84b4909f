/*
 * Saves and restores the current user's list of game beans as one hex-encoded serialized entry in
 * a per-user cache file. fetch checks the decoded value before returning it as a typed list.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGamesPreferences {

    public static void store(Context context, List<LetsMeetGameBean> letsMeetGameBeanList) {
        ACache aCache = ACache.get(context, getFileName());
        byte[] bytes = ObjectToSerializeUtil.getBytes(letsMeetGameBeanList);
        // Replaces any saved list in full.
        aCache.put("letsmeet_game", ObjectToSerializeUtil.bytesToHexString(bytes));
    }

    public static List<LetsMeetGameBean> fetch(Context context) {
        List<LetsMeetGameBean> letsMeetGameBeanList;
        ACache aCache = ACache.get(context, getFileName());
        String progressJson = aCache.getAsString("letsmeet_game");
        List gameObj = (List) ObjectToSerializeUtil.getObject(progressJson);
        // Only the first element's type is checked. A null list, an empty list, or a list starting
        // with another type all come back as a new empty list.
        if (gameObj == null || gameObj.isEmpty() || !(gameObj.get(0) instanceof LetsMeetGameBean)) {
            letsMeetGameBeanList = (new ArrayList<>());
        } else {
            letsMeetGameBeanList = (List<LetsMeetGameBean>) gameObj;
        }
        return letsMeetGameBeanList;
    }


    public static void clear(Context context) {
        ACache aCache = ACache.get(context, getFileName());
        // Clears the whole file for this user.
        aCache.clear();
    }

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_letsmeet_games";
    }
}
