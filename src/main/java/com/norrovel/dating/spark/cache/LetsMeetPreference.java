/*
 * Keeps two values for the current user in one cache file: the newcomer flag text and a serialized
 * status object. The file name is the user id followed by the public suffix, so any code using
 * that suffix reaches the same file.
 */
package com.norrovel.dating.spark.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;
import com.norrovel.dating.spark.model.LetsMeetBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;

public class LetsMeetPreference {
    /**
     * Public so other code can build the same file name; for example, user 42 maps to 42_letsmeet.
     */
    public static final String fileName = "_letsmeet";
    private static final String LETS_MEET_STATUS = "lets_meet_status";

    public static void store(Context context, LetsMeetBean letsMeetBean) {
        ACache aCache = ACache.get(context, App.getUser_2().getUsr_id() + fileName);
        // The old value is removed first, so storing a bean with an empty flag leaves no flag
        // rather than the previous one.
        aCache.remove("letsmeet_isNewComer");
        if (!TextUtils.isEmpty(letsMeetBean.getIsNewComer())) {
            aCache.put("letsmeet_isNewComer", letsMeetBean.getIsNewComer());
        }
    }

    public static LetsMeetBean fetch(Context context) {
        // A new bean is built on each call, and only its newcomer flag is filled.
        LetsMeetBean letsMeetBean = new LetsMeetBean();
        ACache aCache = ACache.get(context, App.getUser_2().getUsr_id() + fileName);
        String isNewCopmer = aCache.getAsString("letsmeet_isNewComer");
        letsMeetBean.setIsNewComer(isNewCopmer);
        return letsMeetBean;
    }


    public static void clear(Context context) {
        ACache aCache = ACache.get(context, App.getUser_2().getUsr_id() + fileName);
        // Removes both the newcomer flag and the saved status.
        aCache.clear();
    }

    public static LetsMeetStatus getLetsMeetStatus(Context context) {
        ACache cache = ACache.get(context, App.getUser_2().getUsr_id() + fileName);
        String dataString = cache.getAsString(LETS_MEET_STATUS);
        Object dataObject = ObjectToSerializeUtil.getObject(dataString);
        // No fallback object is built here: unlike the list caches, a null from getObject is
        // returned as is.
        return (LetsMeetStatus) dataObject;
    }

    public static void saveLetsMeetStatus(Context context, LetsMeetStatus letsMeetStatus) {
        ACache cache = ACache.get(context, App.getUser_2().getUsr_id() + fileName);
        // Serialized the same way as the list caches, so getLetsMeetStatus can decode it with
        // getObject.
        byte[] bytes = ObjectToSerializeUtil.getBytes(letsMeetStatus);
        String dataString = ObjectToSerializeUtil.bytesToHexString(bytes);
        cache.put(LETS_MEET_STATUS, dataString);
    }
}
