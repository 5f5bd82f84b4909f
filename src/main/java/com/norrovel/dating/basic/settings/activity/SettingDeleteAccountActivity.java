/*
 * Lets the user pick a leaving reason and then disable or delete the account. initUI builds a
 * two-column grid from the reason strings and icons. Picking one of the first five reasons stores
 * it with its bit code and opens an action sheet. The sixth reason opens
 * SettingDeleteAccountOtherActivity, which reuses this flow with a typed comment. Disable clears
 * the reason fields and calls disableAccount directly, while delete goes through
 * checkGoogleRecurringStatus, which may warn about an auto-renewing subscription before
 * deleteAccount. Both paths end in the same request, told apart by isDeleteAccount, and on success
 * a thank-you dialog logs the user out.
 */
package com.norrovel.dating.basic.settings.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.DeleteAccountReasonBean;
import com.norrovel.dating.basic.settings.adapter.DeleteAccountReasonAdapter;
import com.norrovel.dating.basic.settings.adapter.DividerGridItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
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
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_setting_delete_account")
public class SettingDeleteAccountActivity extends ToolbarActivity {

    @BindViewById
    private NoScrollRecyclerView rvReasonList;
    /**
     * Reason labels from R.array.livingReasonOptions, indexed by grid position; protected so the
     * subclass can read entry 5.
     */
    protected String[] reasonsArray;
    private DeleteAccountReasonAdapter mAdapter;
    private List<DeleteAccountReasonBean> mList;
    /**
     * Label last picked in the action sheet; showThankDialog compares it with the disable label to
     * choose its title.
     */
    private String deleteAccountType;
    //禁用账号还是删除账号
    private List<String> deleteAccountTypeList;
    /**
     * Sent with the request to tell deletion from disabling; the sheet sets it before either
     * request path starts.
     */
    private boolean isDeleteAccount;
    /**
     * leavingReason, comment and leavingCode go out with the request: a reason pick fills them,
     * and choosing disable empties them.
     */
    protected String leavingReason;
    protected String comment;
    protected String leavingCode;
    /**
     * Resolved in getExtraData, from the intent or else from the current user.
     */
    private String password;
    private Call call1;

    /**
     * Icons paired with reasonsArray by index, so there must be at least as many icons as reasons;
     * the last one belongs to the sixth, free-text reason.
     */
    private int[] iconArray = {R.drawable.icon_leaving_reason_one,
            R.drawable.icon_leaving_reason_two, R.drawable.icon_leaving_reason_three,
            R.drawable.icon_leaving_reason_four, R.drawable.icon_leaving_reason_five,
            R.drawable.icon_leaving_reason_other};

    /**
     * 初始化顶部标题栏
     */
    @Override
    protected void initTopBar() {
        // SRC_IN tints the whole back icon with color_nav_activity, whatever colours the drawable
        // has.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,
                R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(ViewUtils.getString(R.string.label_delete_account));
    }

    @Override
    protected void initUI() {
        // Builds one bean per reason, pairing reasonsArray[i] with iconArray[i].
        reasonsArray = ViewUtils.getStringArray(R.array.livingReasonOptions);
        mList = new ArrayList<>();
        for (int i = 0; i < reasonsArray.length; i++) {
            DeleteAccountReasonBean bean = new DeleteAccountReasonBean();
            bean.setContent(reasonsArray[i]);
            bean.setIcon(iconArray[i]);
            mList.add(bean);
        }

        // Action-sheet items are a blank entry followed by the disable and delete labels; the
        // sheet listener maps a tapped position back to its label and compares it with these
        // strings.
        deleteAccountTypeList = new ArrayList<>();
        deleteAccountTypeList.add("");
        deleteAccountTypeList.add(ViewUtils.getString(R.string.label_disable_my_account));
        deleteAccountTypeList.add(ViewUtils.getString(R.string.label_delete_my_account));

        // The reasons are loaded even when rvReasonList is not bound, so reasonsArray stays filled
        // for the subclass's submit handler.
        if (null != rvReasonList) {
            // Two columns, so the six reasons fill three rows.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            rvReasonList.setLayoutManager(manager);
            mAdapter = new DeleteAccountReasonAdapter(mContext, mList);
            mAdapter.setOnItemClickListener(new DeleteAccountReasonAdapter.onItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position 5 is the free-text reason: it opens the other screen instead and
                    // passes the resolved password under the same extra that screen reads in its
                    // inherited getExtraData.
                    if (position != 5) {

                        leavingReason = reasonsArray[position];
                        // Each reason gets its own power of two as a bit flag, sent as the
                        // double's text, e.g. position = 2 gives "4.0" and position = 0 gives "1.0".
                        leavingCode = String.valueOf(Math.pow(2, position));
                        showDeleteAccountDialog();
                    } else {
                        Intent intent = new Intent(SettingDeleteAccountActivity.this, SettingDeleteAccountOtherActivity.class);
                        intent.putExtra("EXTRA_ENTER_PASSWORD", password);
                        startActivity(intent);
                    }
                }
            });
            rvReasonList.addItemDecoration(new DividerGridItemDecoration(this));
            rvReasonList.setAdapter(mAdapter);
        }
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        // Prefer the password passed in; if it is absent or empty, use the stored user's password.
        password = getIntent().getStringExtra("EXTRA_ENTER_PASSWORD");
        if (TextUtils.isEmpty(password)) {
            password = App.getUser_2().getPassword();
        }
    }

    /**
     * 禁用还是删除账号
     */
    protected void showDeleteAccountDialog() {
        // Called after leavingReason and leavingCode are set; the tapped item decides which path
        // runs.
        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                .setShowTip(true)
                .setShowTipCenter(true)
                .setShowItemCenter(true)
                .setTip(ViewUtils.getString(R.string.delete_account_tip))
                .setItemTextColor(R.color.main_tab_text_color_selected)
                .setItemFont(2)
                .addItems(deleteAccountTypeList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // Ignores rapid repeat taps, so one choice cannot start two requests.
                        if (ViewUtils.isFastClick()) return;
                        deleteAccountType = deleteAccountTypeList.get(position);
                        if (ViewUtils.getString(R.string.label_disable_my_account).equals(deleteAccountType)) {
                            // Disabling sends no reason, code or comment, which wipes whatever the
                            // reason pick stored.
                            leavingReason = "";
                            leavingCode = "";
                            comment = "";
                            isDeleteAccount = false;
                            ACache aCache = ACache.get(App.getInstance());
                            // Clears the cached user name before the request goes out.
                            aCache.put("acache_user_name", "");
                            disableAccount();
                        } else if (ViewUtils.getString(R.string.label_delete_my_account).equals(deleteAccountType)) {
                            // Deleting keeps the reason fields and first checks for an active
                            // subscription.
                            isDeleteAccount = true;
                            checkGoogleRecurringStatus();
                        }
                    }
                })
                .showMenu();
    }

    /**
     * 禁用账号
     */
    public void disableAccount() {
        // While a payment is still unhandled, no request is sent: the user is told a payment is in
        // progress, and the payment service's setup starts again.
        final PaymentService paymentService = Utils.getPaymentService();
        if (paymentService != null && paymentService.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            paymentService.startSetup();
        } else {
            // The progress dialog stays up until onFinish cancels it.
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            // The user id is sent as text by appending an empty string.
            call1 = RestClient.disableAccount(password, RestClient
                    .getFirebaseToken(), App.getUser_2().getUsr_id() + "", comment, isDeleteAccount, leavingReason, leavingCode);
            call1.enqueue(new CustomCallBack() {

                @Override
                public void onSuccess(Call call, BaseBean bean) {
                    showThankDialog();
                    ACache aCache = ACache.get(getApplicationContext());
                    // Blanks the cached password once the server accepts the request.
                    aCache.put("acache_pass_word", "");
                }

                @Override
                public void onError(BaseBean bean) {
                    // On a server error the message is toasted and the screen stays open for
                    // another try.
                    ToastUtils.textToast(mContext, bean.getErrmsg());
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call call) {
                    super.onFinish(call);
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * 仅仅显示
     */
    private void show1BtnDialog(int resId) {
        // One-button notice whose OK button uses this activity as its click listener.
        new CustomAlertDialog(mContext).builder()
                .setMsg(resId)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, this)
                .show();
    }

    /**
     * 显示Thank对话框
     */
    private void showThankDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true);
        // deleteAccountType holds the disable or the delete label: disabling reads "disabled".
        if (deleteAccountType.equals(ViewUtils.getString(R.string.label_disable_my_account))) {
            dialog.setTitle(ViewUtils.getString(R.string.tips_hold_account_successful));
        } else {
            dialog.setTitle(ViewUtils.getString(R.string.tips_delete_account_successful));
        }

        // The message is the thanks text, a space, the app label, then the confirmation text.
        dialog.setMsg(ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " + PackageUtils.getAppLabel() + ViewUtils.getString(R.string.tips_confirm_account_delete))
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK calls Utils.logout whether the account was disabled or deleted.
                        Utils.logout(mContext);
                    }
                })
                .show();
    }

    /**
     * 检查订阅状态是否激活
     */
    public void checkGoogleRecurringStatus() {
        // Same pending-payment guard as disableAccount, returning before any status check.
        final PaymentService paymentService = Utils.getPaymentService();
        if (paymentService != null && paymentService.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            paymentService.startSetup();
            return;
        }
        // Only golden users who asked to delete are checked; everyone else goes straight to
        // deleteAccount.
        if (isDeleteAccount && getUser_2().isGolden()) {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            // The package name keys both the status query and the store link.
            final String packageName = App.getInstance().getPackageName();
            Call<AutoRenewalStatusBean> call = HttpApiClient.checkGoogleRecurringStatus(packageName);
            call.enqueue(new CustomCallBack<AutoRenewalStatusBean>() {
                @Override
                public void onSuccess(Call<AutoRenewalStatusBean> call, final AutoRenewalStatusBean bean) {
                    // Closes the progress dialog first, so it is gone whichever dialog follows.
                    dialog.cancel();
                    // autorenewing above zero means the subscription still renews: a notice with a
                    // store link is shown, and deletion goes ahead only after OK.
                    if (bean.autorenewing > 0) {
                        final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                        final MasonClickableSpan span = new MasonClickableSpan(ViewUtils.getColor(R.color.text_theme), false, new MasonClickableSpan.OnClickListener() {
                            @Override
                            public void onClick(View widget) {
                                // Tries the store app's market link first; if starting it throws,
                                // the same listing opens on the web.
                                try {
                                    String url = "market://details?id=" + packageName;
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                } catch (Exception e) {
                                    String url = "https://play.google.com/store/apps/details?id=" + packageName;
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            }
                        });
                        String msg = "";

                        // Picks the period words for the template: months 0 or 1 gives "one
                        // month", 3 gives "three months" and 6 gives "six months"; any other count
                        // leaves msg empty.
                        if (bean.getMonths() <= 1) {
                            msg = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "one month");
                        } else if (bean.getMonths() == 3) {
                            msg = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "three months");
                        } else if (bean.getMonths() == 6) {
                            msg = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "six months");
                        }

                        // This label is the part of msg that becomes clickable through the store
                        // span.
                        String clickableString = ViewUtils.getString(R.string.label_google_play_store);

                        confirmDialog.builder()
                                .setMsg(MasonClickableSpan.getSpannableString(msg, clickableString, span))
                                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // OK dismisses the notice and then continues with the
                                        // deletion.
                                        confirmDialog.dismiss();
                                        deleteAccount();
                                    }
                                })
                                .show();
                    } else {
                        deleteAccount();
                    }
                }

                @Override
                public void onError(BaseBean bean) {
                    // An error ends the flow with a toast and deletes nothing.
                    ToastUtils.textToast(mContext, bean.getErrmsg());
                    dialog.cancel();
                }

                @Override
                public void onFailure(Call<AutoRenewalStatusBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // A network failure stops the deletion the same way as an error.
                    dialog.cancel();
                }
            });
        } else {
            deleteAccount();
        }
    }

    /**
     * Clears the cached user name, then sends the shared request with isDeleteAccount already
     * true.
     */
    private void deleteAccount() {
        ACache aCache = ACache.get(App.getInstance());
        aCache.put("acache_user_name", "");
        disableAccount();
    }
}
