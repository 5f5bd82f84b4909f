package com.norrovel.dating.message.singlechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.message.R;

/**
 * Asks, in a chat, to rate the app in the store. "No" can stop the question for good: with a
 * negative cache key set, it stores "no" under that key in the user's cache, which the chat
 * pages read before asking again.
 */
public class MessageRateUsDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private final ImageView ivTitle;
    private final TextView tvMessage;
    private final Button btnRate;
    private final Button btnNo;
    private String negativeCacheKey;

    public MessageRateUsDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        // Inflated without a root, the layout's own root size is dropped, which is why the width
        // is set on the window below.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_message_rate_us, null));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The dialog takes 80% of the screen width: a 1080 px wide screen gives 864 px.
            params.width = (int) (metrics.widthPixels * 0.8);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(R.drawable.bg_null);
        }
        ivTitle = (ImageView) findViewById(R.id.ivTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnRate = (Button) findViewById(R.id.btnRate);
        btnNo = (Button) findViewById(R.id.btnNo);
        btnRate.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    /**
     * Shows the picture above the message.
     *
     * @param resId the picture, or -1 for the layout's own
     */
    public MessageRateUsDialog displayImgTitle(int resId) {
        // With -1 the layout's image is kept. Either way the image view is made visible.
        if (resId != -1) {
            ivTitle.setImageResource(resId);
        }
        ivTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageRateUsDialog setMessage(int resId) {
        tvMessage.setText(resId);
        return this;
    }

    public MessageRateUsDialog setRateButton(int resId) {
        btnRate.setText(resId);
        return this;
    }

    public MessageRateUsDialog setNoButton(int resId) {
        btnNo.setText(resId);
        return this;
    }

    /** The key under which "No" stores "no" in the user's cache. */
    public MessageRateUsDialog setNegativeCacheKey(String key) {
        negativeCacheKey = key;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == btnRate) {
            // Without a store app the intent fails and the dialog stays open.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
                // Starting an activity from a context that is not an Activity throws without
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == btnNo) {
            // With no key or no logged-in user nothing is stored, so the question can come again.
            // The cache is per user id, so another user on the device is asked anew.
            if (!TextUtils.isEmpty(negativeCacheKey) && App.getUser_2() != null) {
                ACache.get(mContext, App.getUser_2().getUsr_id()).put(negativeCacheKey, "no");
            }
            dismiss();
        }
    }
}
