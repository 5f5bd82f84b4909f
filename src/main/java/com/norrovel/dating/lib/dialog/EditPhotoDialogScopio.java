/*
 * A luxury-themed version of the base edit-photo dialog. It inflates its own layout, injects views
 * by id and shows a character counter as "used/max". initView must run before the other methods,
 * because it binds every field they use. setBitmap switches between a take-photo prompt and a
 * preview scaled to the screen width, and both counter hooks format the same "n/max" text.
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

public class EditPhotoDialogScopio extends EditPhotoDialog {
    /**
     * Injected by id name from the inflated layout; it is null before initView.
     */
    @BindViewById(id = "ll_TakePhoto")
    protected LinearLayout ll_TakePhoto;

    public EditPhotoDialogScopio(Context context, EditPhotoDialogCallBack editPhotoDialogCallBack, Bundle bundle) {
        super(context, editPhotoDialogCallBack, bundle);
    }

    public EditPhotoDialogScopio(Context context, EditPhotoDialogCallBack editPhotoDialogCallBack, int uploadPhotoType, int categoryVisibility, Bundle bundle) {
        super(context, editPhotoDialogCallBack, uploadPhotoType, categoryVisibility, bundle);
    }

    @Override
    public void setUploadPhotoType(int uploadPhotoType) {
        this.uploadPhotoType = uploadPhotoType;
            // The divider line is shown each time an upload type is set, whatever the value.
            viewLine.setVisibility(View.VISIBLE);

        tvTitle.setText(R.string.show_my_luxury);

    }

    @Override
    protected void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_scopio, null);
        // Views must be injected before setContentView and before any field is used below.
        MasonViewUtils.getInstance(mContext).inject(this, contentView);

        setContentView(contentView);
        Window window = this.getWindow();
        window.getAttributes();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Both category labels follow mCategoryVisibility, so the constructor's visibility value
        // can hide the category row entirely.
        tvPhotoCategory.setVisibility(mCategoryVisibility);
        tvSelectedPhotoCategory.setVisibility(mCategoryVisibility);
        tvTitle.setText(ViewUtils.getString(R.string.show_my_luxury));
        tvPhotoCategory.setText(R.string.luxury_type);
        etDesc.setHint(R.string.say_about_photo);
        ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));
        showLastLetters();
        // Resets the shared category selection and this dialog's category, so an earlier pick does
        // not carry over.
        mMustacheManager.getActivityPickCategory().selected = "";
        activityCategory = "-1";
        ivBack.setImageDrawable(ViewUtils.getDrawable(R.drawable.back_button_normal));
        // SRC_IN keeps the icon's shape and paints it entirely in the tint colour.
        ivBack.setColorFilter(ViewUtils.getColor(R.color.black), PorterDuff.Mode.SRC_IN);
        setTouchListener();

        ll_TakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the button's counterpart in the Pisces dialog, this click only starts
                // capture and does not hide the keyboard.
                doTakePhoto();
            }
        });
    }

    @Override
    public void setBitmap(Bitmap bm) {
        if (bm != null) {
            flPhoto.setVisibility(View.VISIBLE);
            ll_TakePhoto.setVisibility(View.GONE);
            int height = bm.getHeight();
            int width = bm.getWidth();
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            // Width is the screen width less 30dp, and height scales to keep the aspect ratio. For
            // example, width 990 and a 1200x1600 bitmap give a height of 1600*990/1200 = 1320.
            layoutParam.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30.0F);
            layoutParam.height = height * layoutParam.width / width;
            ivPhoto.setLayoutParams(layoutParam);
            ivPhoto.setImageBitmap(bm);

            // The keyboard is hidden 50 ms later, after the preview's layout change has been
            // posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
    //hide keyboard
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogScopio.this);
                }
            }, 50);

        } else {
            flPhoto.setVisibility(View.GONE);
            ll_TakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);
        }
    }

    @Override
    public void showLastLetters(int length) {
        // Renders the counter as used/max, e.g. 12 letters with a max of 200 shows "12/200".
        int max = getLetterMaxCount();
        tvPrompt.setText(length + "/" + max);
    }

    @Override
    protected void handleAfterTextChanged(String s) {
        // Counts UTF-16 chars of the current text, so the counter updates on each edit with the
        // same format as showLastLetters.
        int max = getLetterMaxCount();
        tvPrompt.setText(s.length() + "/" + max);
    }

}
