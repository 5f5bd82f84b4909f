/*
 * Settings options screen that turns taps on its buttons into page changes, dialogs or sign-out.
 * Each tap goes through onClickEvent, which drops it when there is no activity or when
 * ViewUtils.isFastClick reports a fast click. It then matches the view id. Most ids call
 * mListener.onPageChange with 257 as the first code, a few open named pages, and account change
 * needs a password check first. Sign-out asks for confirmation. If a payment is still unhandled,
 * it restarts payment setup instead of logging out.
 */
package com.norrovel.dating.basic.settings.fragment.leo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.dialog.EnterPasswordDialog;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.LoginManager;

public class OptionsFragmentLeo extends OptionsFragment implements PageConfig {
    @Override
    @OnClickEvent(ids = {"btvUpgrade", "btvNotification", "btvPrivacy", "btvEmailChange", "btvPasswordChange", "btvConnections", "btvFeedback", "btvDST", "btvFAQ", "btvAccountChange", "btvBlockList", "btvSignOut", "btvAbout", "btvContactUs", "btvPurchases", "btvPromoCode", "btvFav", "btvRateUs"})
    public void onClickEvent(View view) {
        // Clicks that arrive while the fragment has no activity are dropped, because the branches
        // below open pages and dialogs.
        if (mActivity == null) {
            return;
        }
        // Taps flagged by ViewUtils.isFastClick are ignored before any id is matched, so no branch
        // runs for them.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // The analytics event and the masonPayItFrom extra carry the same string, so the upgrade
        // page sees the same source that was logged.
        if (id == R.id.btvUpgrade) {
            AnalyticsHelper.logEvent("Upgrade_Setting_Upgrade");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "Upgrade_Setting_Upgrade");
            openPage("Upgrade", bundle);
        } else if (id == R.id.btvAccountChange) {
            // The page change to 264 happens only in the dialog's onSuccess callback. Its onFailed
            // is empty, so a wrong password leaves the screen as it is.
            EnterPasswordDialog dialog = new EnterPasswordDialog(mContext);
            dialog.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
                @Override
                public void onSuccess(String password) {
                    mListener.onPageChange(257, 264);
                }

                @Override
                public void onFailed() {

                }
            });
            dialog.show();
        } else if (id == R.id.btvNotification) {
            mListener.onPageChange(257, 258);
        } else if (id == R.id.btvPrivacy) {
            mListener.onPageChange(257, 260);
        } else if (id == R.id.btvAbout) {
            mListener.onPageChange(257, 261);
        } else if (id == R.id.btvPurchases) {
            openPage("Purchase");
        } else if (id == R.id.btvBlockList) {
            mListener.onPageChange(257, 259);
        } else if (id == R.id.btvFeedback) {
            mListener.onPageChange(257, 276);
        } else if (id == R.id.btvContactUs) {
            // Contact Us and Feedback both lead to page code 276.
            mListener.onPageChange(257, 276);
        } else if (id == R.id.btvDST) {
            // Golden users go to page 274 with extra_target_page set to 279. Everyone else is sent
            // to the upgrade page, tagged with the safety-tips event name.
            if (App.getUser_2().isGolden())
            {
                Bundle data = new Bundle();
                data.putInt("extra_target_page", 279);
                mListener.onPageChange(257, 274, data);
            }else{
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            }
        } else if (id == R.id.btvConnections) {
            mListener.onPageChange(257, 265);
        } else if (id == R.id.btvEmailChange) {
            mListener.onPageChange(257, 263);
        } else if (id == R.id.btvFAQ) {
            mListener.onPageChange(257, 277);
        } else if (id == R.id.btvFav) {
            openPage("Fav");
        } else if (id == R.id.btvPasswordChange) {
            mListener.onPageChange(257, 262);
        } else if (id == R.id.btvRateUs) {
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name));
        } else if (id == R.id.btvSignOut) {
            doSignOut();
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned for the fragment to attach
        // rather than being added to container here.
        return inflater.inflate(R.layout.fragment_settings_options_leo, container, false);
    }

    @Override
    protected void viewCreated(final View view, Bundle savedInstanceState) {
    }

    @Override
    protected void doSignOut() {
        // Tapping outside the dialog or pressing cancel only dismisses it. The sign-out work runs
        // only from the positive button.
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
        confirmDialog.builder().setCanceledOnTouchOutside(true)
                .setTitle(R.string.logout_dialog_title)
                .setTitleColor(R.color.black)
                .setTitleBackgorund(null)
                .setMsg(R.string.logout_dialog_message)
                .setMsgColor(R.color.text_subtitle_color)
                .setMsgSize(13)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                }).setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();

                // When a payment service exists and reports an unhandled payment, the user stays
                // signed in. A tips dialog is shown and payment setup is started again.
                PaymentService paymentService = Utils.getPaymentService();
                if (paymentService != null && paymentService.isUnhandPayment()) {

                    showPayingTipsDialog(R.string.tips_paying);
                    paymentService.startSetup();

                } else {
                    // In the normal case the Facebook login session is cleared first. Then
                    // Utils.logout goes to the Login page with disabilitySplash true and
                    // target_tab 1.
                    LoginManager.getInstance().logOut();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("disabilitySplash", true);
                    bundle.putInt("target_tab",1);
                    Utils.logout(mContext, bundle, "Login", true);
                }
            }
        }).show();
        // Divider visibility is changed after show(), on the dialog that has already been built.
        confirmDialog.setDividerVisible(View.GONE);
    }

    /**
     * Empty override, so no options menu items are inflated for this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

    }

}
