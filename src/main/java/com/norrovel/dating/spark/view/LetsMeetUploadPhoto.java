/*
 * Shows a tip and an upload button, built in code, to a user without a photo; the button opens the
 * image picker page with the Let's Meet upload values in its bundle.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.spark.R;

/**
 * Shown in Let's Meet to a user without a photo: a tip and a button that opens the photo picker
 * for a Let's Meet upload.
 */
public class LetsMeetUploadPhoto extends LinearLayout {

    public LetsMeetUploadPhoto(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 24 dp in pixels, used for the padding, the button's padding and the gap above the
        // button.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        TextView tip = new TextView(context);
        tip.setText(R.string.title_pop_upload_profile_picture);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tip.setGravity(Gravity.CENTER);
        addView(tip);

        TextView upload = new TextView(context);
        upload.setText(R.string.Upload_photo);
        upload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        upload.setTextColor(ContextCompat.getColor(context, R.color.white));
        upload.setBackgroundColor(ContextCompat.getColor(context, R.color.text_theme));
        upload.setGravity(Gravity.CENTER);
        upload.setPadding(pad, pad / 2, pad, pad / 2);
        upload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The picker gets the number 2 and the string "letmeet" under these keys as they
                // stand.
                bundle.putInt("ImageSelectorCallFrom", 2);
                bundle.putString("UploadPhotoFrom", "letmeet");
                ActivityUtils.getInstance().openPage(getContext(), "ImageSelector", bundle);
            }
        });
        // Wrap content keeps the button as wide as its text; a vertical LinearLayout would
        // otherwise stretch it to the full width.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = pad;
        addView(upload, params);
    }
}
