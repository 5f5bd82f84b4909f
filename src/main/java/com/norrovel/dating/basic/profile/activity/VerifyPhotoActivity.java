/*
 * Shows the screen that starts photo verification: a styled note, a button that opens the camera
 * flow, and a link to an explanation screen. initTopBar sets a tinted back icon that changes color
 * while pressed, and initUI builds the note text and registers on the event bus. onDestroy removes
 * that registration. When a VerifyEvent of the photo type arrives, the screen closes itself.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_photo_verify")
public class VerifyPhotoActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    @BindViewById
    private TextView tvNote;

    private MenuItem moreMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Returning false lets the touch carry on to the view, so back navigation still works.
        // ACTION_DOWN dims the icon and ACTION_UP restores the theme color.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar == null || mToolbar.getNavigationIcon() == null)
                    return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        break;
                }

                return false;
            }
        });
        setCenterTitle(R.string.label_VERIFY_PHOTO);
    }

    @Override
    protected void getExtraData() {
    }

    @Override
    protected void initUI() {
        showNote(tvNote, ViewUtils.getString(R.string.label_note), ViewUtils.getString(R.string.verify_photo_note));
        // onVerifySuccess only receives events while this registration is active, and onDestroy
        // removes it.
        EventUtils.registerEventBus(this);
    }

    @Override
    @OnClickEvent(ids = {"btnVerifyPhoto", "tvWhyVerify"})
    public void onClick(View v) {
        if (mContext == null)
            return;
        // Repeated taps are dropped so the camera flow cannot be launched twice.
        if (ViewUtils.isFastClick())
            return;
        if (v.getId() == R.id.btnVerifyPhoto) {
            // verify_type 0 equals VerifyPreviewActivity.VERIFY_TYPE_PHOTO. Because
            // is_only_take_photo is true, the preview's retry button goes straight back to the
            // camera instead of showing the upload dialog.
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 100);
            bundle.putInt("verify_type", 0);
            bundle.putBoolean("is_verify_photo", true);
            bundle.putBoolean("is_only_take_photo", true);
            UploadPhotoUtil.takePhoto(mContext,bundle);
        } else if (v.getId() == R.id.tvWhyVerify) {
                startActivity(new Intent(this, WhyNeedVerifiedActivity.class));
        }

    }

    @Subscribe
    public void onVerifySuccess(VerifyEvent event) {
        if (event == null)
            return;
        // Only photo-type events (0) close this screen. Income events (1) leave it open.
        if (event.type == VerifyPreviewActivity.VERIFY_TYPE_PHOTO) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed so that super.onDestroy still runs.
        try {
            EventUtils.unregisterEventBus(this);
        }catch (Exception e){

        }
        super.onDestroy();
    }

    /**
     * Joins the label and the body with a space and colors the two parts differently. For example,
     * block "Note:" and plain "Hi" give "Note: Hi". The block span covers 0 to 5 and the second
     * span covers 5 to 7.
     */
    private void showNote(TextView textView, String block, String plain) {
        String noteStr = block + " " + plain;
        SpannableString notes = new SpannableString(noteStr);
        // noteStr always begins with block, so this index is 0, even when block is empty.
        int startIndex = noteStr.indexOf(block);
        int endIndex = noteStr.indexOf(block) + block.length();
        // API 21 and later use the medium-weight family for the label, and older versions use
        // plain sans-serif.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            notes.setSpan(new TypefaceSpan("sans-serif-medium"), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            notes.setSpan(new TypefaceSpan("sans-serif"), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        notes.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notes.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_verify)), endIndex, endIndex + plain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(notes);
    }
}
