/*
 * Collects a promo code in a dialog 80% of the screen wide and redeems it through RestClient. A
 * button click hides the keyboard and trims the input. Non-empty input shows a progress dialog and
 * enqueues the request; empty input only shows a toast. The callback toasts and posts
 * RedeemedPromoCodeSuccessEvent when results is 1, toasts the server message on error, and on
 * failure shows a network tip and closes. onFinish hides the progress dialog, and both dismiss and
 * loss of window focus hide the soft keyboard.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.RedeemedPromoCodeBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

public class PromoCodeDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    /**
     * Cast to Activity when the keyboard is hidden on submit; a failed cast is caught there.
     */
    private Context mContext;
    private Button btnAlertDialogNegative;//确定
    private EditText mEtPromoCode;//输入框
    private TextView tv_title;
    /**
     * Created once in initView and reused for every redemption request.
     */
    private CustomProgressDialog mCustomProgressDialog;

    /**
     * 请在构造方法中初始化View,以及做布局文件显示处理
     *
     * @param context
     */
    public PromoCodeDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;

        initView();

    }

    /**
     * 布局xml处理(初始化view)
     */
    private void initView() {
        setContentView(LayoutInflater.from(this.mContext).inflate(R.layout.dialog_promo_code, null));
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        DisplayMetrics d = this.mContext.getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives a dialog 864 px wide; the cast truncates any
        // fraction.
        params.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(params);
        // Replaces the theme's window background with bg_null, so the inflated layout supplies the
        // visible frame.
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        tv_title = (TextView) findViewById(R.id.tv_title);
        btnAlertDialogNegative = (Button) findViewById(R.id.btnAlertDialogNegative);
        mEtPromoCode = (EditText) findViewById(R.id.etPromoCode);

        // Focus is requested up front so the code field is the active input when the dialog
        // appears.
        mEtPromoCode.requestFocus();
        mEtPromoCode.setFocusable(true);
        mEtPromoCode.setFocusableInTouchMode(true);

        btnAlertDialogNegative.setOnClickListener(this);

        this.mCustomProgressDialog = new CustomProgressDialog(mContext);
    }

    /**
     * Does nothing unless the progress dialog is showing, so onFinish can call it after any
     * outcome.
     */
    private void dismissLoading() {
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
    }


    //对Button的监听
    @Override
    public void onClick(View v) {
        // Taps that ViewUtils.isFastClick reports as too quick are ignored, so one tap sends at
        // most one request.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btnAlertDialogNegative) {
            // Wrapped so that a failed cast or keyboard call cannot stop the redemption from going
            // ahead.
            try {
                ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String promoCode = mEtPromoCode.getText().toString().trim();
            // The code is trimmed first, so input made only of spaces counts as empty and gets the
            // promocode_invalid toast without a request.
            if (!TextUtils.isEmpty(promoCode)) {
                Call<RedeemedPromoCodeBean> call = RestClient.redeemedPromoCode(promoCode);
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.show();
                }
                call.enqueue(new CustomCallBack<RedeemedPromoCodeBean>() {

                    @Override
                    public void onSuccess(Call<RedeemedPromoCodeBean> call, RedeemedPromoCodeBean response) {
                        // Any other results value leaves the dialog open with no message.
                        if (response.getResults() == 1) {
                            ToastUtils.textToast(ViewUtils.getString(R.string.redeemed_promo_code_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                            EventUtils.post(new RedeemedPromoCodeSuccessEvent());
                            dismiss();
                        }
                    }


                    @Override
                    public void onError(BaseBean errorBean) {
                        // The dialog stays open so the user can change the code and try again.
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }

                    // The superclass handling runs before the network tip is shown and the dialog
                    // is closed.
                    @Override
                    public void onFailure(Call<RedeemedPromoCodeBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        dismiss();
                    }

                    @Override
                    public void onFinish(Call<RedeemedPromoCodeBean> call) {
                        super.onFinish(call);
                        dismissLoading();
                    }
                });
            } else {
                ToastUtils.textToast(mContext.getString(R.string.promocode_invalid));

            }

        }

    }

    private void showNetWorkTip() {
        // Chooses between two offline messages based on NetworkUtil.isNetworkAvaliable, showing
        // either one through textToastOnce.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);

        }
    }

    /**
     * Every close path, including the success and failure callbacks, hides the keyboard first,
     * while the decor view still has a window token.
     */
    @Override
    public void dismiss() {
        closeKeyBoard();
        super.dismiss();
    }

    /**
     * 关闭软键盘
     */
    public void closeKeyBoard() {
        // peekDecorView does not create a decor view, so nothing happens when none exists yet. The
        // application context supplies the InputMethodManager.
        if (getWindow() != null) {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputmanger != null) {
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }


    /**
     * Hides the keyboard whenever the dialog window loses focus, for example to the progress
     * dialog shown during redemption.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            closeKeyBoard();
        }
    }


}
