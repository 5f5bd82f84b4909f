package com.norrovel.dating.basic.sign.fragment.aries;

import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.StepThreeFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

/**
 * Account step of the Aries registration (the first one): email, username and password are
 * checked here and with the server (check_account); the account is registered on the next step.
 */
public class StepOneFragmentAries extends StepThreeFragment {

    @Override
    protected void initUI() {
        // super first: fields, email watcher and agreement are set up before the button is hidden.
        super.initUI();
        // The activity's button continues.
        btnContinue.setVisibility(View.GONE);
    }

    /**
     * True when the fields are fine; they are then in the RegisterBean.
     */
    @Override
    public boolean canContinue() {
        // No register request here, unlike the base: this only checks the fields and stores the
        // values for checkAccount.
        return checkInput();
    }

    /**
     * Asks the server whether the email and username are free; the callback hears only of success,
     * a taken name or address is shown here.
     */
    public void checkAccount(final CheckAccountCallBack callBack) {
        // Shows the loading dialog only if it is not already showing; with no dialog, nothing is
        // shown.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RegisterBean registerBean = RegisterBean.getInstance();
        // Reads the RegisterBean, so canContinue must have succeeded first, or the values sent are
        // old or empty.
        Call<BaseBean> checkCall = HttpApiClient.check_account(registerBean.getEmail(), registerBean.getUsername());
        // Kept in the inherited call field, like the controller's other requests.
        call = checkCall;
        checkCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (callBack != null) {
                    callBack.onCheckAccountSuccess();
                }
            }

            @Override
            public void onError(BaseBean error) {
                String message = error.getErrs() != null && !error.getErrs().isEmpty()
                        && !TextUtils.isEmpty(error.getErrs().get(0).getErrmsg())
                        ? error.getErrs().get(0).getErrmsg() : error.getErrmsg();
                // With no message, no prompt is shown, no field is marked and the callback is not
                // called.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                showErrorPrompt(message);
                // The field is picked from words in the server's message, "email" first. A message
                // naming neither only shows the prompt.
                if (message.toLowerCase().contains("email")) {
                    isEmailRight = false;
                    etEmail.requestFocus();
                } else if (message.toLowerCase().contains("username")) {
                    isUserNameRight = false;
                    etUsername.requestFocus();
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                dismissLoading();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoading();
                showErrorPrompt(ViewUtils.getString(R.string.tips_network_unreachable));
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // cancel() also dismisses the dialog and runs its cancel listener, if one is set.
            loadingDialog.cancel();
        }
    }

    public interface CheckAccountCallBack {
        void onCheckAccountSuccess();
    }
}
