/*
 * A confirmation popup telling the user that they and another user follow each other, with one
 * button that closes it and one that opens a chat with that user. Call builder first: it inflates
 * the layout, injects views and the click handler, and creates the underlying dialog that the
 * setters, show and dismiss all use. The back key never closes the dialog; instead it posts three
 * cancel events on the default EventBus. The showing flag is kept separately and changes only
 * through show and dismiss.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.CancelHideFromAllDialogEvent;
import com.norrovel.dating.lib.event.CancelLivingWithDialogEvent;
import com.norrovel.dating.lib.event.CancelShowFavOnlyEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import org.greenrobot.eventbus.EventBus;

public class FollowsEachOtherDialog {

    /**
     * Used to inflate, to open the chat page and to check whether the owning activity has
     * finished.
     */
    private Context mContext;
    private Dialog mDialog;
    @BindViewById
    private TextView tvAlertDialogMsg;
    @BindViewById
    private LinearLayout lnlAlertDialogRootView;

    /**
     * Kept so the positive button can pass the profile on to the chat page.
     */
    private UserProfileItemBean userProfileItemBean;
    /**
     * 是否正在展示
     */
    private boolean isShowing = false;

    public FollowsEachOtherDialog(Context context) {
        mContext = context;
    }

    public FollowsEachOtherDialog builder(UserProfileItemBean userProfileItemBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_follows_each_other, null);
        // Binds the two view fields and routes the two button ids to onClickEvent.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        mDialog = new MyDialog(mContext, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // Outside touches do not close it by default; setCanceledOnTouchOutside can change that
        // after builder.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The cancel events are posted for the back key, but returning false leaves the key
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    EventBus.getDefault().post(new CancelHideFromAllDialogEvent());
                    EventBus.getDefault().post(new CancelLivingWithDialogEvent());
                    EventBus.getDefault().post(new CancelShowFavOnlyEvent());
                }
                return false;
            }
        });
        // The root view is 80% of the screen width, e.g. 1080px gives 864 after the int cast, and
        // its height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lnlAlertDialogRootView.setLayoutParams(layoutParams);

        this.userProfileItemBean = userProfileItemBean;
        // The message text is formatted with the other user's name.
        tvAlertDialogMsg.setText(ViewUtils.getString(R.string.tips_send_message_follows_each_other, userProfileItemBean.getUsername()));

        return this;
    }

    public FollowsEachOtherDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public FollowsEachOtherDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        // Returns without showing anything or touching the flag when the owning BaseActivity has
        // already finished.
        if (mContext instanceof BaseActivity && ((BaseActivity) mContext).isFinished()) {
            return;
        }

        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // The flag is set to true even when the dialog was already on screen.
        isShowing = true;
    }

    public void dismiss() {
        if (mContext instanceof BaseActivity && ((BaseActivity) mContext).isFinished()) {
            return;
        }
        mDialog.dismiss();
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @OnClickEvent(ids = {
            "btnAlertDialogNegative",
            "btnAlertDialogPositive",
    })
    public void onClickEvent(View v) {
        // Taps that come too soon after the last one are dropped, so a double tap cannot open the
        // chat twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnAlertDialogNegative) {
            dismiss();
        } else if (id == R.id.btnAlertDialogPositive) {
            Bundle bundle = new Bundle();
            // The chat page receives the profile and a flag marking that it was opened from this
            // mutual-follow prompt.
            bundle.putSerializable("messageUserProfile", userProfileItemBean);
            bundle.putBoolean("follows_each_other", true);
            ActivityUtils.getInstance().openPage(mContext, "Chat", bundle);
            dismiss();
        }
    }

    /**
     * Its onBackPressed has an empty body, so the back key never cancels the dialog; the key
     * listener still sees the key and posts its events.
     */
    private class MyDialog extends Dialog {
        public MyDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
        }
    }

}
