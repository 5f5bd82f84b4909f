/*
 * Shows the sign-up photo upload screen. Tapping the photo area or the upload button opens the
 * upload dialog. When a PhotoUploadSuccessEvent arrives on the main thread, the avatar replaces
 * the camera icon and a handler opens the initial profile page three seconds later. Skip goes to
 * featured content or the profile page depending on a boolean resource, and back returns to
 * "Splash". The event-bus registration made in initUI is undone in onDestroy.
 */
package com.norrovel.dating.basic.sign.activity.taurus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.FeaturedContentActivity;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_register_upload_photo_taurus")
public class UploadPhotoActivityTaurus extends BaseActivity implements ActivityIntentConfig {
    /**
     * Delay in milliseconds, 3 × 1000 = 3000, between an upload success and opening the profile
     * page.
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 3 * 1000;
    /**
     * The message code the handler checks before acting.
     */
    private static final int MSG_UPLOADED_PHOTO = 1;

    @BindViewById
    private ImageView ivCamera;
    @BindViewById
    private SimpleDraweeView ivUploadPhoto;

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = {"flUploadPhoto", "ivUploadPhoto", "ivCamera", "btnUploadPhoto"})
    public void onClickEvent(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putString("UploadPhotoFrom", "uploadPhoto");

        // The bundle built above is handed to the upload dialog; this screen only learns of
        // success through the event below.
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    @OnClickEvent(ids = "tvSkip")
    public void onSkipClickEvent(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }

        // If the resource flag is true, skip opens FeaturedContentActivity; otherwise it opens the
        // profile page.
        if (ViewUtils.getBoolean(R.bool.app_has_most_blog_owners)) {
            startActivity(new Intent(mContext, FeaturedContentActivity.class));
            finish();
        } else {
            openInitProfile();
        }
        // Runs after either branch, so this screen always closes on skip.
        finish();
    }


    private void openInitProfile() {
        // A new, empty profile bean is passed as a serializable extra for the profile page to
        // start from.
        UserProfileAboutBean userProfileAboutBean = new UserProfileAboutBean();

        Intent intent = new Intent(mContext, InitUserProfileActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("arg_user_profile_about_bean",
                userProfileAboutBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openMain() {
        boolean isSupportScreenLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
        ActivityUtils.getInstance().openPageMain(mContext, isSupportScreenLock);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // Loads the user's avatar into the photo view, then swaps it in for the camera icon below.
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        // Each success event schedules its own delayed message, so two events open the profile
        // page twice.
        new MyHandler(this).sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
        ivUploadPhoto.setVisibility(View.VISIBLE);
        ivCamera.setVisibility(View.GONE);
    }

    static class MyHandler extends Handler {
        /**
         * A weak reference keeps the pending message from holding the activity. If the activity
         * has been collected, the message does nothing.
         */
        WeakReference<UploadPhotoActivityTaurus> mPhotoActivityTaurusWeakReference;

        MyHandler(UploadPhotoActivityTaurus activityTaurus) {
            mPhotoActivityTaurusWeakReference = new WeakReference<UploadPhotoActivityTaurus>(activityTaurus);
        }

        @Override
        public void handleMessage(Message msg) {
            final UploadPhotoActivityTaurus activityTaurus = mPhotoActivityTaurusWeakReference.get();
            if (activityTaurus != null && msg.what == MSG_UPLOADED_PHOTO) {
                // Only starts the profile page; this screen is not finished here.
                activityTaurus.openInitProfile();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The screen finishes and then opens the Splash page.
        finish();
        openPage("Splash");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further upload events from reaching a
        // destroyed screen.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

}
