/*
 * Match dialog variant that keeps the base layout, blur and rate-us behaviour, opens the chat page
 * with the matched user from the action button, and leaves the action button's text as the layout
 * sets it.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.os.Bundle;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class LetsMeetMatchDialogLeo extends LetsMeetMatchDialog {

    public LetsMeetMatchDialogLeo(Context context, UserProfileItemBean user, boolean isFromUser) {
        super(context, user, isFromUser);
    }

    public LetsMeetMatchDialogLeo(Context context, UserProfileItemBean user) {
        super(context, user);
    }

    @Override
    protected void clickActionButton() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUserProfile", userProfileItemBean);
        bundle.putBoolean("messageRateUs", true);
        ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
        cancel();
    }

    @Override
    public void changeActionButtonText() {
    }
}
