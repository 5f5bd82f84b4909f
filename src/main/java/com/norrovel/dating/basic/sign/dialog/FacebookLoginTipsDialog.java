/*
 * A dialog that shows the Facebook-login tips layout at 80% of the display width. Cancel only
 * closes it. The Facebook button closes it and then calls the registered OnFacebookLoginClick, if
 * any. Every constructor applies AlertDialogStyle, whatever theme is passed in.
 */
package com.norrovel.dating.basic.sign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class FacebookLoginTipsDialog extends Dialog {

    private OnFacebookLoginClick mOnFacebookLoginClick;

    public void setOnFacebookLoginClick(OnFacebookLoginClick listener) {
        mOnFacebookLoginClick = listener;
    }

    public FacebookLoginTipsDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
        initView(context);
    }

    public FacebookLoginTipsDialog(Context context, int themeResId) {
        super(context, R.style.AlertDialogStyle);
        initView(context);
    }

    protected FacebookLoginTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context, R.style.AlertDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_facebook_login_tips, null);
        MasonViewUtils.getInstance(context).inject(this, view);
        setContentView(view);

        // The width is 80% of the display width in pixels, and the height wraps the content; a
        // 1080 px wide display gives 864 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (ViewUtil.getDisplayMetrics(context).widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
    }

    @OnClickEvent(ids = {"btnFacebook", "btnCancel"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnFacebook) {
            // The dialog closes first. With no listener set, the button only dismisses.
            dismiss();
            if (mOnFacebookLoginClick != null) {
                mOnFacebookLoginClick.onFacebookLoginClick();
            }
        }
    }

    public interface OnFacebookLoginClick{
        void onFacebookLoginClick();
    }
}
