package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Opens a member's profile (route "UserProfile") or the chat with a member (route "Chat") with
 * the extras those pages read.
 */
public class IntentUtils {
    private static final String ROUTE_USER_PROFILE = "UserProfile";
    private static final String ROUTE_CHAT = "Chat";
    private static final String ROUTE_MY_PROFILE = "MyProfileActivity";

    public static void toUserProfile(Context context, UserProfileItemBean bean) {
        toUserProfile(context, bean, false, 0, null);
    }

    /**
     * @param from the opening page, passed as "profile_from"
     */
    public static void toUserProfile(Context context, UserProfileItemBean bean, String from) {
        toUserProfile(context, bean, false, 0, from);
    }

    public static void toUserProfile(Context context, UserProfileItemBean bean, boolean checkSelf, String from) {
        toUserProfile(context, bean, checkSelf, 0, from);
    }

    public static void toUserProfile(Context context, UserProfileItemBean bean, boolean checkSelf, int flags) {
        toUserProfile(context, bean, checkSelf, flags, null);
    }

    /**
     * @param checkSelf when true and the member is the signed-in user, the own profile page opens
     *                  instead (used by lists that may hold the user's own entries, e.g. comments)
     * @param flags     intent flags, 0 for none
     */
    public static void toUserProfile(Context context, UserProfileItemBean bean, boolean checkSelf, int flags, String from) {
        // Needs a signed-in user and a user id on the bean. With checkSelf false the bean is
        // stored as it is, without being read.
        if (checkSelf && App.getUser_2() != null && bean.getUsr_id() != null
                && bean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            // The own profile page opens without extras, so the bean and from are dropped.
            ActivityUtils.getInstance().openPage(context, ROUTE_MY_PROFILE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", bean);
        // Stored even when null, in which case the profile page gets no opening page.
        bundle.putString("profile_from", from);
        // Flags only go through the four-argument openPage, and 0 picks the form without them.
        if (flags != 0) {
            ActivityUtils.getInstance().openPage(context, ROUTE_USER_PROFILE, bundle, flags);
        } else {
            ActivityUtils.getInstance().openPage(context, ROUTE_USER_PROFILE, bundle);
        }
    }

    public static void toChat(Context context, UserProfileItemBean bean) {
        Bundle bundle = new Bundle();
        // The chat page gets the partner under "messageUserProfile" here and under "messageUserID"
        // in the id overload.
        bundle.putSerializable("messageUserProfile", bean);
        ActivityUtils.getInstance().openPage(context, ROUTE_CHAT, bundle);
    }

    /**
     * Opens the chat by the member's numeric user id.
     */
    public static void toChat(Context context, String userId) {
        Bundle bundle = new Bundle();
        // The id must be a decimal number within int range. Anything else, null included, throws
        // NumberFormatException before the page opens.
        bundle.putInt("messageUserID", Integer.parseInt(userId));
        ActivityUtils.getInstance().openPage(context, ROUTE_CHAT, bundle);
    }
}
