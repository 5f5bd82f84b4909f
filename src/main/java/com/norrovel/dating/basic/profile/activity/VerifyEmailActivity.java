/*
 * Shows the signed-in user's email and asks the server to send a verification code. When the
 * server returns ret 1, it opens VerifyEmailByCodeActivity and finishes. The change button opens
 * SettingsActivity instead, and a ResetEmailEvent refreshes the shown address. The loading dialog
 * is created lazily on each request and released when the call ends or the screen is destroyed.
 * The pending call is kept so onDestroy can cancel it.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.VerifyEmailCodeBean;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_verify_email")
public class VerifyEmailActivity extends ToolbarActivity {
    @BindViewById
    private LinearLayout layoutVerifyEmail;
    @BindViewById
    private TextView tvCurrentVerifyEmail, tvVerifyEmailTip;
    @BindViewById
    private Button btnVerifyEmail;
    @BindViewById
    private LinearLayout lnlVerifyEmailSend;
    /**
     * Kept as a field so onDestroy can cancel a request still in flight.
     */
    private Call<VerifyEmailCodeBean> verifyEmailCode;
    private CustomProgressDialog mLoadingDialog = null;
    private boolean mIsFirstVerifyEmail;
    private boolean mISPhoneNumberVerified;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_verify_email);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        if (App.getUser_2() != null) {
            // Read here, before initUI stores the flag again, so it reflects the state from before
            // this visit.
            mIsFirstVerifyEmail = CacheUtils.getInstance().getIsFirstVerifyEmail(App.getUser_2().getUsr_id());
            if (getIntent() != null) {
                // Only read when a user is present; otherwise it stays false.
                mISPhoneNumberVerified = getIntent().getBooleanExtra("IS_PHONE_NUMBER_VERIFIED", false);
            }
        }
    }

    @Override
    protected void initUI() {
        // With no user the email text stays empty, and the verify click then shows the "email
        // needed" popup instead of calling the server.
        if (App.getUser_2() != null) {
            CacheUtils.getInstance().putIsFirstVerifyEmail(App.getUser_2().getUsr_id());
            App.getUser_2().getEmail();
            tvCurrentVerifyEmail.setText(App.getUser_2().getEmail());
        }
        tvVerifyEmailTip.setText(String.format(ViewUtils.getString(R.string.verify_email_tip2), ViewUtils.getString(R.string.mason_app_name)));
        // The isRegistered check avoids the exception EventBus throws on a second register of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        btnVerifyEmail.setAllCaps(true);
    }

    /**
     * 将邮箱用户名第4至第7个字符替换为'*'
     */
    private String encryptEmail(String email) {
        int ix = email.indexOf("@");
        if (ix == -1)
            return null;
        String localPart = email.substring(0, ix);
        String domainPart = email.substring(ix, email.length());
        char[] temp = localPart.toCharArray();
        if (temp.length > 3)
            for (int i = 0; i < 4 && i + 3 < temp.length; i++)
                temp[i + 3] = '*';

        return String.valueOf(temp) + domainPart;
    }

    @OnClickEvent(ids = {"btnVerifyEmail", "btnChangeEmail"})
    public void onClickEvent(View view) {
        // Ignores rapid repeat taps and taps after the activity reference is gone.
        if (mActivity == null || ViewUtils.isFastClick())
            return;
        if (view.getId() == R.id.btnVerifyEmail) {
            // Uses the displayed text, not the user object, as the source of truth. The popup
            // anchors under the toolbar only when the toolbar exists.
            String currentTVText = tvCurrentVerifyEmail.getText() != null ? tvCurrentVerifyEmail.getText().toString() : "";
            if (TextUtils.isEmpty(currentTVText)) {
                SnackTopPopup snakTopPopup = new SnackTopPopup(mActivity, ViewUtils.getString(R.string.verify_email_need));
                if (mToolbar != null)
                    snakTopPopup.showAsDropDown(mToolbar);
                return;
            }
            // Created only when missing; closeLoadingDialog clears it so the next request builds a
            // fresh one.
            if (mLoadingDialog == null) {
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
            }
            mLoadingDialog.show();
            verifyEmailCode = HttpApiClient.getVerifyEmailCode();
            verifyEmailCode.enqueue(new CustomCallBack<VerifyEmailCodeBean>() {
                @Override
                public void onSuccess(Call<VerifyEmailCodeBean> call, VerifyEmailCodeBean response) {
                    // ret 1 means the code was sent. Any other ret shows the server message, and a
                    // null response does nothing beyond closing the dialog.
                    if (response != null) {
                        if (response.getRet() == 1) {
                            VerifyEmailActivity.this.startActivity(new Intent(VerifyEmailActivity.this, VerifyEmailByCodeActivity.class));
                            VerifyEmailActivity.this.finish();
                        } else {
                            ToastUtils.textToast(response.getErrmsg());
                        }
                    }
                }

                @Override
                public void onError(BaseBean baseBean) {
                    // Shows a toast only when the error carries a non-empty message.
                    if (baseBean != null && !TextUtils.isEmpty(baseBean.errmsg)) {
                        ToastUtils.textToast(baseBean.getErrmsg());
                    }
                }

                @Override
                public void onFinish(Call call) {
                    closeLoadingDialog();
                }
            });
        } else if (view.getId() == R.id.btnChangeEmail) {
            // Sends the settings target page value and this class's simple name as the caller,
            // then finishes, so returning from settings does not land back here.
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 263);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            Intent intent = new Intent(VerifyEmailActivity.this, SettingsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reads the email from App.getUser_2() without a null check, so a signed-in user is required.
     * Its OK button leads to the same code-entry screen as a successful request.
     */
    private void showSuccessDialog() {
        CustomAlertDialog dialogBuilder = new CustomAlertDialog(VerifyEmailActivity.this);
        String emailString = String.format(ViewUtils.getString(R.string.verify_email_send), App.getUser_2().getEmail());
        dialogBuilder.builder()
                .setCanceledOnTouchOutside(true)
                .setIcon(ContextCompat.getDrawable(VerifyEmailActivity.this, R.drawable.ic_verified_email))
                .setIconSize(ScreenUtils.dip2px(VerifyEmailActivity.this, 100), ScreenUtils.dip2px(VerifyEmailActivity.this, 100))
                .setIsThemeSingleButton(true)
                .setTitle("")
                .setMsg(emailString)
                .setPositiveButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VerifyEmailActivity.this.startActivity(new Intent(VerifyEmailActivity.this, VerifyEmailByCodeActivity.class));
                        VerifyEmailActivity.this.finish();
                    }
                });
        dialogBuilder.show();
    }

    private void closeLoadingDialog() {
        // The dialog is released only if it is showing. A dialog that was already dismissed is
        // kept and reused by the next request.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Subscribe
    public void updateEmailSuccess(ResetEmailEvent resetEmailEvent) {
        // Refreshes the shown address after the email is changed elsewhere; without a user the old
        // text stays.
        if (App.getUser_2() != null) {
            App.getUser_2().getEmail();
            tvCurrentVerifyEmail.setText(App.getUser_2().getEmail());
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes and closes the dialog before super.onDestroy, then cancels any pending code
        // request so its result cannot open the code screen after this one is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        closeLoadingDialog();
        super.onDestroy();
        if (verifyEmailCode != null) {
            verifyEmailCode.cancel();
        }
    }
}
