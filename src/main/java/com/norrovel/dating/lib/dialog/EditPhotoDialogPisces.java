/*
 * A themed photo-sharing dialog that reuses the base edit-photo dialog and swaps its layout, title
 * and back icon. initView must run first: it inflates the layout and injects the fields that every
 * other method touches. After that, setBitmap switches the view between a take-photo prompt and a
 * photo preview sized to the screen width.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class EditPhotoDialogPisces extends EditPhotoDialog {
    /**
     * Filled in by MasonViewUtils from the view whose id name matches; it stays null until
     * initView runs inject.
     */
    @BindViewById(id = "ll_TakePhoto")
    protected LinearLayout ll_TakePhoto;

    public EditPhotoDialogPisces(Context context, EditPhotoDialogCallBack editPhotoDialogCallBack, Bundle bundle) {
        super(context, editPhotoDialogCallBack, bundle);
    }

    public EditPhotoDialogPisces(Context context, EditPhotoDialogCallBack editPhotoDialogCallBack, int uploadPhotoType, int categoryVisibility, Bundle bundle) {
        super(context, editPhotoDialogCallBack, uploadPhotoType, categoryVisibility, bundle);
    }

    @Override
    public void setUploadPhotoType(int uploadPhotoType) {
        this.uploadPhotoType = uploadPhotoType;
        // The title stays the same for every upload type; only the stored type changes.
        tvTitle.setText(R.string.share_my_moments);

    }

    @Override
    protected void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_pisces, null);
        // Injection has to come before any use of tvTitle, etDesc, ivPhoto or ll_TakePhoto below,
        // or those fields are still null.
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the description
            // field stays visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        tvTitle.setText(ViewUtils.getString(R.string.share_my_moments));
        etDesc.setHint(R.string.Say_something_about_your_photo);
        ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));
        showLastLetters();
        // Clears the category picked last time in the shared manager and resets this dialog's own
        // category, so each new dialog starts with no pick.
        mMustacheManager.getActivityPickCategory().selected = "";
        activityCategory = "-1";
        setTouchListener();

        ll_TakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTakePhoto();
                //hide keyboard
                ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogPisces.this);
            }
        });

        ivBack.setImageResource(R.drawable.tool_bar_back_normal);
        ivBack.setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);

    }

    @Override
    public void setBitmap(Bitmap bm) {
        if (bm != null) {
            flPhoto.setVisibility(View.VISIBLE);
            ll_TakePhoto.setVisibility(View.GONE);
            int height = bm.getHeight();
            int width = bm.getWidth();
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            // The preview fills the screen width less 30dp, and its height keeps the bitmap's
            // aspect ratio. For example, with a 1080px screen at density 3 the width is 1080 - 90
            // = 990, and a 2000x1500 bitmap gets a height of 1500*990/2000 = 742 after integer
            // division.
            layoutParam.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30.0F);
            layoutParam.height = height * layoutParam.width / width;
            ivPhoto.setLayoutParams(layoutParam);
            ivPhoto.setImageBitmap(bm);
            // Hiding the keyboard is posted 50 ms later on the current thread's looper, after the
            // new layout params have been applied.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //hide keyboard
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogPisces.this);
                }
            }, 50);

        } else {
            // A null bitmap brings back the take-photo prompt and clears the preview image.
            flPhoto.setVisibility(View.GONE);
            ll_TakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);
        }
    }

    @Override
    protected void needFace2Insta() {
        // Both sharing flags are set to true whatever the device or account.
        hasInstagram = hasFacebook = true;
    }

}
