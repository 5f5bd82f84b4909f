/*
 * Lets the user either disable their account on the server or go on to a separate delete-account
 * screen, using a password from the fragment arguments or from the logged-in user. Confirm clears
 * the cached user name and runs disableAccount, which first looks for an unhandled payment; if
 * there is one, it shows a notice and restarts payment setup instead of sending the request.
 * Otherwise a progress dialog stays up while the request runs; success clears the cached password
 * and shows a thank-you dialog whose OK button logs the user out.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.FacebookSdk;

import retrofit2.Call;

public class AccountChangeFragment extends BaseFragment {

    @BindViewById
    private TextView tvDeleteAccount;
    @BindViewById
    private TextView tvConfirm;

    private Call call1;
    private String password;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_change, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // With arguments present the password comes only from EXTRA_ENTER_PASSWORD, so a bundle
        // lacking that key leaves it null rather than falling back to the stored user.
        if (getArguments() != null) {
            password = getArguments().getString("EXTRA_ENTER_PASSWORD");
        } else {
            password = App.getUser_2().getPassword();
        }
    }

    @OnClickEvent(ids = {"tvConfirm", "tvDeleteAccount"})
    public void onClickEvent(View view) {
        if (mActivity == null || ViewUtils.isFastClick()) return;
        Intent intent;
        int i = view.getId();
        if (i == R.id.tvConfirm) {
            // The cached user name is cleared before the request is sent, so it is empty even when
            // disabling then fails.
            ACache.get(App.getInstance()).put("acache_user_name", "");
            disableAccount();
        } else if (i == R.id.tvDeleteAccount) {
            intent = new Intent(mActivity, SettingDeleteAccountActivity.class);
            // The delete screen receives the same password that disableAccount would use.
            intent.putExtra("EXTRA_ENTER_PASSWORD", password);
            startActivity(intent);
        }
    }


    public void disableAccount() {
        PaymentService paymentService = Utils.getPaymentService();
        // While a payment is still unhandled, the notice is shown and payment setup restarted, and
        // the account is not touched.
        if (paymentService != null && paymentService.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            paymentService.startSetup();
            return;
        }
        CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        dialog.show();
        // The request carries the password, the Firebase token and the user id turned into a
        // string, with the other fields sent empty or false.
        call1 = RestClient.disableAccount(password, RestClient.getFirebaseToken(),
                "" + App.getUser_2().getUsr_id(),
                "", false, "", "");
        call1.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                showThankDialog();
                // Only after the server confirms is the cached password cleared.
                ACache.get(FacebookSdk.getApplicationContext()).put("acache_pass_word", "");
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Server-side errors show the message text from the response body.
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            // Closes the progress dialog opened before the request; neither onSuccess nor onError
            // closes it.
            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                dialog.cancel();
            }
        });
    }


    private void show1BtnDialog(int content) {
        new CustomAlertDialog(mContext).builder()
                .setMsg(content).setCanceledOnTouchOutside(true).setPositiveButton(R.string.label_ok, this)
                .show();
    }

    private void showThankDialog() {
        final Activity activity = getActivity();
        // The thank-you dialog is skipped when the fragment has no activity, the activity is
        // finishing or there is no context to build it with.
        if (activity == null || activity.isFinishing() || mContext == null) {
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(mContext)
                .builder()
                .setCanceledOnTouchOutside(true);
        dialog.setTitle(ViewUtils.getString(R.string.tips_hold_account_successful));
        dialog.setMsg(ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " + PackageUtils.getAppLabel()
                + ViewUtils.getString(R.string.tips_confirm_account_delete))
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logging out happens only from this OK button; dismissing the dialog by
                        // touching outside does not call it.
                        Utils.logout(mContext);
                    }
                })
                .setCanceledOnTouchOutside(true).show();
    }
}
