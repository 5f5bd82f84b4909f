/*
 * A loading dialog that shows a spinning view and an optional message, centred on screen. Every
 * constructor funnels into the one taking a theme and a String. That constructor inflates the
 * layout, loads the rotation animation and reveals the message only for non-empty text. show
 * starts the spin once the window is up, and dismiss stops it, then closes the window only while
 * the owning Activity is still alive.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class CustomProgressDialog extends Dialog {

    /**
     * Loaded once per dialog, restarted on each show and cleared on each dismiss.
     */
    Animation progressRoateAnimation;
    private Context context = null;
    private String text = null;
    private View viewLoading;

    public CustomProgressDialog(Context context) {
        this(context, R.style.CustomProgressDialog, null);
        this.context = context;
    }

    public CustomProgressDialog(Context context, String text) {
        this(context, R.style.CustomProgressDialog, text);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme, int text) {
        this(context, R.style.CustomProgressDialog, context.getString(text));
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme, String text) {
        super(context, theme);
        this.context = context;
        progressRoateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_forever);
        this.text = text;
        setContentView(R.layout.progress_dialog);
        viewLoading = findViewById(R.id.iv_loading);
        if (!TextUtils.isEmpty(text)) {
            TextView tvMessage = findViewById(R.id.tvMessage);
            tvMessage.setText(text);
            tvMessage.setVisibility(View.VISIBLE);
        }
        if (getWindow() != null) getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void show() {
        // The context is cast to Activity, so this dialog must be built from an Activity; a
        // finishing one gets no window.
        if (((Activity) context).isFinishing()) return;
        super.show();
        viewLoading.startAnimation(progressRoateAnimation);
    }

    public void dismiss() {
        viewLoading.clearAnimation();
        // Dialog.getContext() returns a wrapper, so one unwrap reaches the context passed in and
        // lets its Activity state be checked.
        Context c = ((ContextWrapper) getContext()).getBaseContext();
        if (c instanceof Activity) {
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17) {
                if (!((Activity) c).isFinishing() && !((Activity) c).isDestroyed()) {
                    dismissWithExceptionHandling();
                }
            } else if (!((Activity) c).isFinishing()) {
                dismissWithExceptionHandling();
            }
        } else {
            dismissWithExceptionHandling();
        }
    }

    private void dismissWithExceptionHandling() {
        // Any exception from the platform dismiss is swallowed, so a late dismiss does not reach
        // the caller.
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }
}
