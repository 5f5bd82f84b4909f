/*
 * Match dialog variant with its own layout and a reduced flow: show adds no blurred backdrop or
 * fade, dismiss does no snapshot cleanup, cancel just closes without a rate-us prompt, and the
 * action button still opens the chat page with the matched user.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.os.Bundle;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class LetsMeetMatchDialogGemini extends LetsMeetMatchDialog {

    public LetsMeetMatchDialogGemini(Context context, UserProfileItemBean user, boolean isFromUser) {
        super(context, user, isFromUser);
    }

    public LetsMeetMatchDialogGemini(Context context, UserProfileItemBean user) {
        super(context, user);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.dialog_its_match_gemini);
    }

    @Override
    protected void changeActionButtonText() {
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
    protected void cancelDialog() {
        cancel();
    }

    @Override
    protected void dismissDialog() {
    }

    /**
     * Empty, so show() only calls super.show(): the blur task never starts and the overlay never
     * animates.
     */
    @Override
    protected void showDialog() {
    }
}
