/*
 * Wraps an Android Dialog in a builder-style alert with a title, a tip and three buttons: verify,
 * upgrade and cancel. Callers construct it with a context and must call builder() to inflate the
 * layout, bind the views and create the dialog. Then they chain setters and finally call show().
 * Every setter dereferences a bound view or mDialog, so calling one before builder() throws a
 * NullPointerException. Each button click runs the caller's listener, then dismisses the dialog
 * and clears isShowing. show and dismiss do nothing when the context is a finished BaseActivity.
 */
package com.norrovel.dating.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;

public class UnlockFeaturesDialog {

    @BindViewById
    private LinearLayout lnlAlertDialogRootView;
    @BindViewById
    private TextView tvAlertDialogTitle, tvAlertDialogTip;
    @BindViewById
    private Button btnAlertDialogVerify, btnAlertDialogUpgrade;
    @BindViewById
    private TextView btnAlertDialogCancel;

    private Context mContext;
    private Dialog mDialog;
    private boolean isShowing = false;

    public UnlockFeaturesDialog(Context context) {
        this.mContext = context;
    }

    /**
     * This Dialog subclass lets back presses be redirected to backListener.
     */
    private class MyDialog extends Dialog {
        public MyDialog(Context context, int theme) {
            super(context, R.style.AlertDialogStyle);
        }

        @Override
        public void onBackPressed() {
            // With no listener, the default Dialog back handling runs. Otherwise the listener
            // receives the dialog and decides whether to close it.
            if (backListener == null) {
                super.onBackPressed();
            } else {
                backListener.onBack(this);
            }
        }
    }

    public UnlockFeaturesDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_unlock_feature_alert, null);

        // 绑定控件
        MasonViewUtils.getInstance(mContext).inject(this, view);

        mDialog = new MyDialog(mContext, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // Outside touches cancel the dialog by default; setCanceledOnTouchOutside can switch this
        // off later.
        mDialog.setCanceledOnTouchOutside(true);
        // 定义Dialog布局和参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.80),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The root view gets 80% of the screen width, with its height wrapping the content. For
        // example, a 1080 px wide display gives (int)(1080 * 0.80) = 864 px.
        lnlAlertDialogRootView.setLayoutParams(params);
        return this;
    }

    public UnlockFeaturesDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * These listeners are set on the underlying Dialog, so they fire for every cancel or
     * dismissal, including ones not made through this class.
     */
    public UnlockFeaturesDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mDialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public UnlockFeaturesDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mDialog.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * Each text setter changes only the label. The int overloads look up the text through
     * ViewUtils.getString first.
     */
    public UnlockFeaturesDialog setDialogTitle(int titleId) {
        String title = ViewUtils.getString(titleId);
        tvAlertDialogTitle.setText(title);
        return this;
    }

    public UnlockFeaturesDialog setDialogTitle(String title) {
        tvAlertDialogTitle.setText(title);
        return this;
    }

    public UnlockFeaturesDialog setDialogTip(int titleId) {
        String title = ViewUtils.getString(titleId);
        tvAlertDialogTip.setText(title);
        return this;
    }

    public UnlockFeaturesDialog setDialogTip(String title) {
        tvAlertDialogTip.setText(title);
        return this;
    }

    public UnlockFeaturesDialog setDialogUpgradeText(int titleId) {
        String title = ViewUtils.getString(titleId);
        btnAlertDialogUpgrade.setText(title);
        return this;
    }

    public UnlockFeaturesDialog setDialogUpgradeText(String title) {
        btnAlertDialogUpgrade.setText(title);
        return this;
    }

    /**
     * The verify and cancel labels have only String setters. setVerifyButton and setCancelButton
     * also set the text along with the click handler.
     */
    public UnlockFeaturesDialog setDialogVerifyText(String title) {
        btnAlertDialogVerify.setText(title);
        return this;
    }

    public UnlockFeaturesDialog setDialogCancelText(String title) {
        btnAlertDialogCancel.setText(title);
        return this;
    }

    /**
     * The public int overloads resolve the string resource and delegate to the private String
     * versions, so callers can attach a listener only through a resource id.
     */
    public UnlockFeaturesDialog setUpgradeButton(int titleId, final View.OnClickListener listener) {
        setUpgradeButton(ViewUtils.getString(titleId), listener);
        return this;
    }

    /**
     * The wrapped listener runs first. Then the dialog is dismissed directly and isShowing is
     * cleared, without the finished-activity check that dismiss() makes. A null listener just
     * closes the dialog.
     */
    private UnlockFeaturesDialog setUpgradeButton(String text, final View.OnClickListener listener) {
        btnAlertDialogUpgrade.setText(text);
        btnAlertDialogUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
                isShowing = false;
            }
        });
        return this;
    }

    public UnlockFeaturesDialog setVerifyButton(int titleId, final View.OnClickListener listener) {
        setVerifyButton(ViewUtils.getString(titleId), listener);
        return this;
    }

    /**
     * Uses the same click handling as the upgrade button.
     */
    private UnlockFeaturesDialog setVerifyButton(String text, final View.OnClickListener listener) {
        btnAlertDialogVerify.setText(text);
        btnAlertDialogVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
                isShowing = false;
            }
        });
        return this;
    }

    public UnlockFeaturesDialog setCancelButton(int titleId, final View.OnClickListener listener) {
        setCancelButton(ViewUtils.getString(titleId), listener);
        return this;
    }

    /**
     * Follows the same pattern; the cancel control is a TextView rather than a Button.
     */
    private UnlockFeaturesDialog setCancelButton(String text, final View.OnClickListener listener) {
        btnAlertDialogCancel.setText(text);
        btnAlertDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
                isShowing = false;
            }
        });
        return this;
    }

    /**
     * Contexts that are not a BaseActivity skip the check. isShowing becomes true only after
     * mDialog.show() has been reached.
     */
    public void show() {
        if (mContext instanceof BaseActivity) {
            if (((BaseActivity) mContext).isFinished()) {
                return;
            }
        }
        mDialog.show();
        isShowing = true;
    }

    public void dismiss() {
        // Skipped on a finished activity; isShowing then stays true, because the flag is only
        // cleared when dismiss goes through here or through the dialog's buttons.
        if (mContext instanceof BaseActivity) {
            if (((BaseActivity) mContext).isFinished()) {
                return;
            }
        }
        mDialog.dismiss();
        isShowing = false;
    }

    /**
     * Only tracks show(), dismiss() and the buttons in this class; cancelling by back press or an outside touch
     * does not reset the flag.
     */
    public boolean isShowing() {
        return isShowing;
    }

    private CustomAlertDialog.OnPressBackListener backListener;

    public interface OnPressBackListener {
        void onBack(Dialog dialog);
    }
}
