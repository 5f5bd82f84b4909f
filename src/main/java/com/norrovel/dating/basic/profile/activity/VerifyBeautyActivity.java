/*
 * Shows a single button that opens the camera through UploadPhotoUtil.takePhoto with a
 * photo-verification bundle, and closes when a photo VerifyEvent arrives. The event subscription
 * is opened in initUI and closed in onDestroy.
 */
package com.norrovel.dating.basic.profile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 美女认证界面
 */
@BindLayoutById(layoutId = "activity_verify_beauty")
public class VerifyBeautyActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {
    @BindViewById
    private TextView verify_btn;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_verify_beauty);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = "verify_btn")
    public void onClickListener(View v) {
        // The bundle marks the photo as being verified and asks for a camera capture only, reusing
        // the caller code 100 that VerifyActivity also sends.
        if (v.getId() == R.id.verify_btn) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 100);
            bundle.putInt("verify_type", VerifyPreviewActivity.VERIFY_TYPE_PHOTO);
            bundle.putBoolean("is_verify_photo", true);
            bundle.putBoolean("is_only_take_photo", true);
            UploadPhotoUtil.takePhoto(mContext, bundle);
        }
    }

    @Subscribe
    public void onVerifySuccess(VerifyEvent verifyEvent) {
        if (verifyEvent == null) {
            return;
        }
        // Only photo verification results close this screen; other event types leave it open.
        if (verifyEvent.type == VerifyPreviewActivity.VERIFY_TYPE_PHOTO) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
