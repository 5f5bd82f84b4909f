/*
 * Hosts the account settings screen where a signed-in user either puts the account on hold or
 * deletes it after re-entering the password. A picker backed by the shared MustacheManager's
 * disable-account options chooses the mode: hold hides the leaving-reason list and comment box,
 * delete shows them. Confirm checks the password length, and in delete mode also needs a chosen
 * reason and may first ask the server whether a Google Play subscription still auto-renews. A
 * confirm dialog then clears the cached user name and sends the disable request. On success a
 * thank-you dialog logs the user out.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.settings.adapter.LivingReasonAdapter;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.EditTextWithScrollView;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.facebook.FacebookSdk;

import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class AccountFragment extends BaseFragment {


    @BindViewById
    private ListView lvLivingReason;

    private LivingReasonAdapter livingReasonAdapter;
    @BindViewById
    private EditText etHideFocus;
    @BindViewById
    private EditTextWithScrollView etComments;
    @BindViewById
    private BeautyEditText betPassword;
    @BindViewById
    private ThemeImageView ivClearPassword;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;


    /**
     * Shared singleton, so the selected option in getDisableAccount() outlives this fragment and
     * must be reset in viewCreated.
     */
    private MustacheManager mustacheManager;
    @BindViewById
    private TextView tvAction;
    @BindViewById
    private Button btnConfirm;

    /**
     * Tracks whether the password field shows plain text; flipped only by the eye icon.
     */
    private boolean isShowPassword = false;
    @BindViewById
    private TextView tvPrompt;
    @BindViewById
    private LinearLayout lnlLeavingReason;
    @BindViewById
    private LinearLayout lnlComment;
    /**
     * False means hold mode, true means delete mode; set only by the picker callback in
     * changeAccount.
     */
    private boolean isDeleteAccount = false;

    /**
     * Becomes true on the first tap in the reason list and is what doConfirm checks before a
     * deletion may proceed.
     */
    private boolean hasSelectOption = false;
    /**
     * Reason code and text sent with the disable request; both stay empty in hold mode.
     */
    private String livingCode = "";
    private String livingReason = "";

    private OnPageChangeListener mListener;
    /**
     * Holds the last disable request so the Call object is kept after it is enqueued.
     */
    private Call disableCall;


    /**
     * The manager is fetched here, before any view exists, because viewCreated reads it right
     * away.
     */
    public AccountFragment() {
        mustacheManager = MustacheManager.getInstance();

    }

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_account, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Resets the shared picker to key "0" so each visit starts from the same option;
        // isDeleteAccount is false at this point, matching hold mode.
        mustacheManager.getDisableAccount().selected = "0";
        tvAction.setText(mustacheManager.getDisableAccount().getData());
        // Shows the clear icon only while the password has text, so clearing through the icon also
        // hides it again.
        betPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String content = betPassword.getText();
                ivClearPassword.setVisibility(content.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        livingReasonAdapter = new LivingReasonAdapter(mContext);
        livingReasonAdapter.setListener(new LivingReasonAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, String reason) {
                // Moves focus onto a hidden field so the soft keyboard target leaves the password
                // and comment boxes when a reason is tapped.
                etHideFocus.requestFocus();
                hasSelectOption = true;
                livingReason = reason;
                // reason code is a bit flag: 2^position
                livingCode = "" + Math.pow(2.0, position);
                // Only the first reason in the list can lead to the rate-us prompt, and only when
                // RateUsUtil says it is due.
                if (position == 0 && RateUsUtil.shouldShow(mContext)) {
                    RateUsUtil.showRateUsDialog(mContext, ViewUtils.getString(R.string.tips_rate_us_for_match));
                }
            }
        });
        lvLivingReason.setAdapter(livingReasonAdapter);
        // Keeps the list from taking focus away from the hidden field and the text inputs.
        lvLivingReason.setFocusable(false);
    }

    @OnClickEvent(ids = {
            "tvAction",
            "btnForgotPassword",
            "btnConfirm",
            "btnCancel",
            "ivClearPassword",
            "ivSeeLoginPd"
    })
    public void onClickEvent(View v) {
        // Clicks that arrive after the fragment is detached are ignored because the dialogs and
        // pages below need the host activity.
        if (mActivity == null)
            return;

        // Drops rapid repeat taps so a double tap cannot open two dialogs or send two requests.
        if (ViewUtils.isFastClick())
            return;

        int id = v.getId();
        if (id == R.id.tvAction) {
            changeAccount();

        } else if (id == R.id.btnForgotPassword) {
            etHideFocus.requestFocus();
            Bundle bun = new Bundle();
            // Passes the current user name so the forgot-password page can start with it filled
            // in.
            bun.putString("username", App.getUser_2().getUsername());
            openPage("ForgotPsw", bun);

        } else if (id == R.id.btnConfirm) {
            doConfirm();

        } else if (id == R.id.btnCancel) {
            // Cancel leaves the page through the listener, so setListener must be called before
            // the user can tap it.
            mListener.backClick();

        } else if (id == R.id.ivClearPassword) {
            betPassword.setText("");

        } else if (id == R.id.ivSeeLoginPd) {
            // Swaps between masked and plain text and keeps the icon's selected state in step with
            // isShowPassword.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                betPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                betPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;

            }
            // Putting the cursor back at the end keeps typing at the end after the transformation
            // is changed.
            betPassword.getEditText().setSelection(betPassword.getEditText().getText().length());
        }
    }

    private void changeAccount() {
        // The picked key is written back into the shared manager, so reopening the picker shows
        // the current choice.
        mustacheManager.getDisableAccount().showDataPickDialog(getFragmentManager(), R.string.label_account_operate, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> set, String key, String value, int position) {
                mustacheManager.getDisableAccount().selected = key;
                tvAction.setText(value);
                // Hold mode throws away any chosen reason so a later switch to delete starts with
                // no reason code or text.
                if (!mustacheManager.getDisableAccount().isDelete(key)) {
                    isDeleteAccount = false;
                    clearLeavingReason();
                    tvPrompt.setText(ViewUtils.getString(R.string.summary_hold_account));
                    lnlLeavingReason.setVisibility(View.GONE);
                    lnlComment.setVisibility(View.GONE);
                } else {
                    isDeleteAccount = true;
                    tvPrompt.setText(ViewUtils.getString(R.string.summary_delete_account));
                    lnlLeavingReason.setVisibility(View.VISIBLE);
                    lnlComment.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void back() {

            }
        }, false, true);
    }

    private void clearLeavingReason() {
        livingReasonAdapter.clearSelection();
        livingReason = "";
        livingCode = "";
    }

    private void doConfirm() {
        // A password shorter than six characters is rejected here, so "abc12" (five) shows the
        // short-password toast and nothing is sent.
        if (TextUtils.isEmpty(betPassword.getContent()) || betPassword.getContent().length() < 6) {
            ToastUtils.textToast(mContext, R.string.tips_password_less);
            return;
        }

        // Delete mode needs a leaving reason before the subscription check; hold mode goes
        // straight to the confirm dialog with the disable label.
        if (isDeleteAccount) {
            if (!hasSelectOption) {
                ToastUtils.textToast(mContext, R.string.tips_leaving_reason_request);
                return;
            }
            checkGoogleRecurringStatus();
        } else {
            //hold account
            showConfirmDialog(ViewUtils.getString(
                    R.string.confirm_dialog_title),
                    ViewUtils.getString(R.string.label_disable));
        }
    }

    /**
     * Shared final step for both modes: only the positive button clears the cached user name and
     * starts the request, while cancel or an outside tap just closes the dialog.
     */
    public void showConfirmDialog(String dialogTitle, String positiveButtonContent) {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.builder().setTitle(dialogTitle).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setPositiveButton(positiveButtonContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ACache.get(App.getInstance()).put("acache_user_name", "");
                disableAccount();
            }
        }).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Sends the hold or delete request; the isDeleteAccount flag tells the server which one, along
     * with the password, push token, user id, comment and reason.
     */
    public void disableAccount() {


        // A purchase that is still being processed blocks the request: the user sees a notice and
        // payment setup is restarted, so they must confirm again later.
        PaymentService paymentService = Utils.getPaymentService();
        if (paymentService != null && paymentService.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            paymentService.startSetup();
            return;
        }

        final CustomProgressDialog progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        progressDialog.show();
        // In hold mode livingReason and livingCode are empty strings, and the comment is whatever
        // the comment box holds.
        disableCall = RestClient.disableAccount(betPassword.getContent(), RestClient.getFirebaseToken(), "" + App.getUser_2().getUsr_id(), etComments.getText().toString(), isDeleteAccount, livingReason, livingCode);
        disableCall.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                // The saved password is cleared only after the server accepts the request, so a
                // failed attempt keeps it.
                showThankDialog();


                //clear saved password
                ACache.get(FacebookSdk.getApplicationContext()).put("acache_pass_word", "");
            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(mContext, response.getErrmsg());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call call) {
                // The progress dialog is closed in onFinish rather than in each branch, so
                // success, error and failure share one cleanup step.
                super.onFinish(call);
                progressDialog.cancel();
            }
        });
    }

    /**
     * Simple one-button notice used when a pending payment blocks the flow.
     */
    private void show1BtnDialog(int id) {
        new CustomAlertDialog(mContext).builder()
                .setMsg(id)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, this)
                .show();
    }


    /**
     * Picks the title by comparing the picker label with the hold-account string rather than
     * reading isDeleteAccount, so the label text decides which success message appears.
     */
    private void showThankDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true);
        if (tvAction.getText().equals(ViewUtils.getString(R.string.label_hold_account))) {
            customAlertDialog.setTitle(ViewUtils.getString(R.string.tips_hold_account_successful));
        } else {
            customAlertDialog.setTitle(ViewUtils.getString(R.string.tips_delete_account_successful));
        }
        // The message is built as thanks text, a space, the app label, then the confirmation text;
        // pressing OK logs the user out.
        customAlertDialog.setMsg(ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " + PackageUtils.getAppLabel() + ViewUtils.getString(R.string.tips_confirm_account_delete)).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.logout(mContext);
            }
        }).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Only runs in delete mode from doConfirm; it first repeats the pending-payment check that
     * disableAccount also makes.
     */
    public void checkGoogleRecurringStatus() {

        PaymentService paymentService = Utils.getPaymentService();
        if (paymentService != null && paymentService.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            paymentService.startSetup();
            return;
        }
        // Since this is reached with isDeleteAccount true, the server check is made only for
        // golden users; others go straight to the delete confirmation.
        if (!isDeleteAccount || !getUser().isGolden()) {
            showConfirmDialog(ViewUtils.getString(R.string.Confirm_Deletion), ViewUtils.getString(R.string.btn_delete));
        } else {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            // The app's own package name is sent to the server and reused to build the store links
            // below.
            final String packageName = App.getInstance().getPackageName();
            HttpApiClient.checkGoogleRecurringStatus(packageName).enqueue(new CustomCallBack<AutoRenewalStatusBean>() {
                @Override
                public void onSuccess(Call<AutoRenewalStatusBean> call, AutoRenewalStatusBean response) {
                    dialog.cancel();
                    // A positive autorenewing value means the subscription will still renew, so
                    // the user is told about it before the delete confirmation appears.
                    if (response.autorenewing > 0) {
                        final CustomAlertDialog renewalDialog = new CustomAlertDialog(mContext);
                        MasonClickableSpan googlePlayClickableSpan = new MasonClickableSpan(ViewUtils.getColor(R.color.text_theme), false, new MasonClickableSpan.OnClickListener() {
                            @Override
                            public void onClick(View widget) {

                                // The market: link opens the Play Store app; when starting it
                                // throws, the same details page opens as a web URL instead.
                                try {
                                    String url = "market://details?id=" + packageName;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    //if there is no Google Play app on the device
                                    String url = "https://play.google.com/store/apps/details?id=" + packageName;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                        String msg = ViewUtils.getString(R.string.tips_payment_auto_renewed);
                        String spannable = ViewUtils.getString(R.string.label_google_play_store);
                        // Only the store label inside the message is clickable; it opens the store
                        // page without closing the dialog.
                        renewalDialog.builder().setMsg(MasonClickableSpan.getSpannableString(msg, spannable,
                                googlePlayClickableSpan)).setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                renewalDialog.dismiss();
                                String dialogTitle = ViewUtils.getString(R.string.Confirm_Deletion);
                                String positiveButtonContent = ViewUtils.getString(R.string.btn_delete);
                                // After the renewal warning the flow goes on to the same delete
                                // confirmation, so the warning informs but does not stop deletion.
                                showConfirmDialog(dialogTitle, positiveButtonContent);
                            }
                        }).show();
                    } else {
                        // No auto-renewing subscription found, so the user goes straight to the
                        // delete confirmation.
                        String dialogTitle = ViewUtils.getString(R.string.Confirm_Deletion);
                        String positiveButtonContent = ViewUtils.getString(R.string.btn_delete);
                        showConfirmDialog(dialogTitle, positiveButtonContent);
                    }
                }

                @Override
                public void onError(BaseBean response) {
                    // A server error shows its message and stops the flow; the user has to tap
                    // confirm again to retry.
                    ToastUtils.textToast(mContext, response.getErrmsg());
                    dialog.cancel();
                }

                @Override
                public void onFailure(Call<AutoRenewalStatusBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // A network failure stops the deletion the same way as an error.
                    dialog.cancel();
                }
            });
        }

    }

}
