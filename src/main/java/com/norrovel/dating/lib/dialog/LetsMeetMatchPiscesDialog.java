/*
 * Match dialog variant with its own layout that loads both avatars through PhotoLoader overloads
 * ending in a false flag, passing the matched user's profile-hidden value, and skips the banner
 * image; blur, fade and rate-us behaviour come from the base dialog, and the action button opens
 * the chat page.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.os.Bundle;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class LetsMeetMatchPiscesDialog extends LetsMeetMatchDialog {

    public LetsMeetMatchPiscesDialog(Context context, UserProfileItemBean user, boolean isFromUser) {
        super(context, user, isFromUser);
    }

    public LetsMeetMatchPiscesDialog(Context context, UserProfileItemBean user) {
        super(context, user);
    }

    /**
     * Called from the base initView during construction, after the layout is set and the user
     * field assigned.
     */
    @Override
    public void showHeader() {
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getProfileHidden(), userProfileItemBean.getPicture(), false);
        PhotoLoader.setMyAvatar(mMyHeader, false);
    }

    @Override
    public void showView_letsmeet_itematch() {
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.dialog_its_match_pisces);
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
    protected void changeActionButtonText() {
    }
}
