/*
 * Builds the settings options screen: it shows or hides rows from boolean resources and the user's
 * gold and suspended state, then sends each row click either to mListener as a page change from
 * source 257 or to a page opened by name. viewCreated registers the fragment on the event bus and
 * onDestroy unregisters it. Between those two calls, gold, notice and suspension events update the
 * upgrade row, the message badge and the suspended layout. isUserSuspended is shared by the
 * options menu and setUserSuspended. The dating-tips request is kept in getDatingTipsCntCall so
 * that clicks, destroy and detach can cancel it.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.DatingTipsCntBean;
import com.norrovel.dating.basic.settings.dialog.EnterPasswordDialog;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.PromoCodeDialog;
import com.norrovel.dating.lib.event.IMSwitchUnReadEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class OptionsFragment extends BaseFragment implements PageConfig {
    @BindViewById
    private BeautyTextView btvRateUs;
    @BindViewById
    private RelativeLayout rl_upgrad_background;
    @BindViewById
    private View vUpgradeDivide;
    @BindViewById
    private LinearLayout lnlNormalSettings;
    @BindViewById
    private BeautyTextView btvPrivacy;
    @BindViewById
    private BeautyTextView btvPasswordChange;
    @BindViewById
    private View btvAccountChange;
    @BindViewById
    private BeautyTextView btvFAQ;
    @BindViewById
    private View btvSignOut;
    @BindViewById
    private BeautyTextView btvPurchases;
    @BindViewById
    private BeautyTextView btvDST;
    @BindViewById
    private BeautyTextView btvPromoCode;
    @BindViewById
    private BeautyTextView btvFav;
    @BindViewById
    private BeautyTextView btvFollowUs;
    @BindViewById
    private FrameLayout flFollowUs;
    @BindViewById
    private LikeView lvFollowUs;
    /**
     * Must be set through setListener before the rows that call onPageChange are clicked, because
     * those branches use it without a null check.
     */
    protected OnPageChangeListener mListener;
    /**
     * refreshRedDot does nothing while this item is null.
     */
    private MenuItem messageMenuItem;
    /**
     * Holds the latest dating-tips request so that cancelHttpRequest can cancel it.
     */
    private Call getDatingTipsCntCall;

    /**
     * A new dialog is stored here on each promo-code click so that onStop can close its keyboard.
     */
    private PromoCodeDialog promoCodeDialog;
    /**
     * True when either the top-level suspended flag or the complete-profile suspended flag equals
     * 1. It is evaluated once when the fragment is constructed and recomputed only in
     * onUserSuspendedEvent.
     */
    protected boolean isUserSuspended = App.getUser_2().getUser_suspended() == 1 || App.getUser_2().getComplete_profile_info().getUser_suspended() == 1;
    /**
     * Starts as true and is overwritten from setting_options_has_connection in viewCreated; it is
     * exposed through isHasConnection.
     */
    protected boolean hasConnection = true;

    public void setListener(OnPageChangeListener mListener) {
        this.mListener = mListener;
    }

    public boolean isHasConnection() {
        return hasConnection;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Suspended users get no message badge refresh.
        if (isUserSuspended) {
            return;
        }
        refreshRedDot();
    }

    /**
     * Takes the message item's action view as a ViewGroup and uses its first child both as the
     * click target and as the anchor for the count badge.
     */
    private void refreshRedDot() {
        if (messageMenuItem == null) {
            return;
        }
        ViewGroup layout = (ViewGroup) MenuItemCompat.getActionView(messageMenuItem);
        View actionView = layout.getChildAt(0);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                bundle.putBoolean("is_ignore_profile_hidden", true);

                // Posts the reset and unread-switch events before opening Main with MESSAGE as the
                // target menu item. The activity is then finished, so the settings screen does not
                // stay behind Main.
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                EventUtils.post(new IMSwitchUnReadEvent());
                openPage("Main", bundle);
                mActivity.finish();
            }
        });
        // The cached notice count goes to the badge only when positive. For example, 4 shows 4,
        // while 0 or a negative count passes 0 so the badge is cleared.
        if (App.getInstance().cache_noticeBean.message_count > 0) {
            showNumRedPoint(actionView, App.getInstance().cache_noticeBean.message_count);
        } else {
            showNumRedPoint(actionView, 0);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_options, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; the subscriber methods below only run
        // between those two calls.
        EventUtils.registerEventBus(this);
        //We will hide the Seek menu when app config this !!!
        if (null != btvPurchases) {
            if (ViewUtils.getBoolean(R.bool.can_click_seek)) {
                btvPurchases.setVisibility(View.VISIBLE);
            } else {
                btvPurchases.setVisibility(View.GONE);
            }
        }

        // Gold users never see the upgrade row. Other users see it only when
        // setting_options_need_upgrade is true, and the divider always follows the row's
        // visibility.
        if (null != App.getUser_2() && App.getUser_2().isGolden()) {
            if (null != rl_upgrad_background) {
                rl_upgrad_background.setVisibility(View.GONE);
                if (null != vUpgradeDivide) {
                    vUpgradeDivide.setVisibility(View.GONE);
                }
            }
        } else {
            if (null != rl_upgrad_background) {
                if (ViewUtils.getBoolean(R.bool.setting_options_need_upgrade)) {
                    rl_upgrad_background.setVisibility(View.VISIBLE);
                    if (null != vUpgradeDivide) {
                        vUpgradeDivide.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_upgrad_background.setVisibility(View.GONE);
                    if (null != vUpgradeDivide) {
                        vUpgradeDivide.setVisibility(View.GONE);
                    }
                }
            }
        }

        //We will hide the upgrade menu when app config this !!!
        if (!ViewUtils.getBoolean(R.bool.app_has_gold)) {
            // This check runs after the gold branch, so a false app_has_gold hides the row and
            // divider even for a non-gold user whose upgrade flag is true.
            if (null != rl_upgrad_background) {
                rl_upgrad_background.setVisibility(View.GONE);
            }
            //we will hide the divide line
            if (null != vUpgradeDivide) {
                vUpgradeDivide.setVisibility(View.GONE);
            }
        }

        if (null != btvDST) {
            if (ViewUtils.getBoolean(R.bool.app_has_dating_advice_and_safety_tips)) {
                btvDST.setVisibility(View.VISIBLE);
            } else {
                btvDST.setVisibility(View.GONE);
            }
        }

        if (null != btvFAQ) {
            if (ViewUtils.getBoolean(R.bool.setting_options_need_faq)) {
                btvFAQ.setVisibility(View.VISIBLE);
            } else {
                btvFAQ.setVisibility(View.GONE);
            }
        }

        // Read from resources so that isHasConnection reflects the app configuration after the
        // view exists.
        hasConnection = ViewUtils.getBoolean(R.bool.setting_options_has_connection);

        // This row is only ever made visible here, so when is_friend is false it keeps whatever
        // visibility the layout gives it.
        if (ViewUtils.getBoolean(R.bool.is_friend)) {
            btvFav.setVisibility(View.VISIBLE);
        }

        if (!ViewUtils.getBoolean(R.bool.app_need_privacy)) {
            btvPrivacy.setVisibility(View.GONE);
        }

        // The follow-us row and its container are hidden, but the LikeView is still set up with
        // facebook_app_url as an Open Graph object.
        btvFollowUs.setVisibility(View.GONE);
        flFollowUs.setVisibility(View.GONE);
        lvFollowUs.setObjectIdAndType(getString(R.string.facebook_app_url),
                LikeView.ObjectType.OPEN_GRAPH);
        lvFollowUs.setLikeViewStyle(LikeView.Style.STANDARD);
        lvFollowUs.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        btvFollowUs.disableArrow();

        // The username is shown on the sign-out row only when that view is a BeautyTextView;
        // btvSignOut is declared as a plain View.
        if (null != App.getUser_2() && btvSignOut instanceof BeautyTextView) {
            ((BeautyTextView) btvSignOut).showContent(App.getUser_2().getUsername(), false, true);
        }

        if (!ViewUtils.getBoolean(R.bool.setting_has_promo_code)) {
            btvPromoCode.setVisibility(View.GONE);
        }

        // Runs last so that the suspended state overrides the visibility chosen above for the
        // normal settings block and the account row.
        setUserSuspended();
    }

    /**
     * Stores the call before enqueuing it so it can be cancelled. On success the tips count is
     * formatted into the DST subtitle through label_settings_dst_with_cnt; on error the subtitle
     * is left as it was.
     */
    private void httpGetDatingTipsCnt() {
        getDatingTipsCntCall = HttpApiClient.getDatingTipsCount();
        getDatingTipsCntCall.enqueue(new CustomCallBack<DatingTipsCntBean>() {
            @Override
            public void onSuccess(Call call, DatingTipsCntBean bean) {
                btvDST.setSubtitleText(ViewUtils.getString(R.string.label_settings_dst_with_cnt, bean.getDating_tips_count()));
            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    /**
     * Hides the normal settings block and the account-change row while suspended and shows them
     * otherwise.
     */
    protected void setUserSuspended() {
        lnlNormalSettings.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        if (btvAccountChange != null) {
            btvAccountChange.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }

        // When suspended, sign-out becomes the only visible row: it is given full width, a 50dp
        // height, a 1px bottom margin and background type 5. When the user is not suspended, these
        // layout params are not restored.
        if (isUserSuspended) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 50.0F));
            layoutParams.bottomMargin = 1;
            btvSignOut.setLayoutParams(layoutParams);
            if (btvSignOut instanceof BeautyTextView) {
                ((BeautyTextView) btvSignOut).setBackgroundType(5);
            }
        }
    }

    @OnClickEvent(ids = {"bt_upgrade", "btvNotification", "btvPrivacy", "btvEmailChange", "btvPasswordChange", "btvConnections", "btvFeedback", "btvDST", "btvFAQ", "btvAccountChange", "btvBlockList", "btvSignOut", "btvAbout", "btvPurchases", "btvPromoCode", "btvFav", "btvRateUs"})
    public void onClickEvent(View view) {
        // Ignores clicks when the fragment has no activity and ignores rapid repeat taps, as
        // judged by ViewUtils.isFastClick.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        // Any pending dating-tips request is cancelled before the screen navigates away.
        cancelHttpRequest();
        int id = view.getId();
        if (id == R.id.bt_upgrade) {
            AnalyticsHelper.logEvent("Upgrade_Setting_Upgrade");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "Upgrade_Setting_Upgrade");
            UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
            // The half-price page is chosen only when all three conditions hold: can_discount is
            // 1, discount_countdown is above 0 and has_half_price_activity is true. For example,
            // can_discount 1 with a countdown of 0 opens Upgrade instead.
            if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                openPage("HalfPricePayment", bundle);
            } else {
                openPage("Upgrade", bundle);
            }
        } else if (id == R.id.btvNotification) {
            // Each of these rows maps to a fixed target code, always passed with source 257.
            mListener.onPageChange(257, 258);
        } else if (id == R.id.btvPrivacy) {
            mListener.onPageChange(257, 260);
        } else if (id == R.id.btvEmailChange) {
            mListener.onPageChange(257, 263);
        } else if (id == R.id.btvPasswordChange) {
            mListener.onPageChange(257, 262);
        } else if (id == R.id.btvConnections) {
            mListener.onPageChange(257, 265);
        } else if (id == R.id.btvFeedback) {
            onFeedbackBtnClick();
        } else if (id == R.id.btvDST) {
            // Gold users go to target 274 with extra_target_page 279. Others follow the same
            // half-price or Upgrade choice as bt_upgrade, but under their own analytics tag and
            // through ActivityUtils.
            if (App.getUser_2().isGolden()) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_target_page", 279);
                mListener.onPageChange(257, 274, bundle);
            } else {
                AnalyticsHelper.logEvent("Setting_Dating_Advice_Safety_Tip_Upgrade");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Setting_Dating_Advice_Safety_Tip_Upgrade");
                UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
                if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
                } else {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                }
            }
        } else if (id == R.id.btvFAQ) {
            mListener.onPageChange(257, 277);
        } else if (id == R.id.btvAccountChange) {
            // Changing the account requires re-entering the password. The validated password is
            // forwarded to the next page as EXTRA_ENTER_PASSWORD, and a failed validation leaves
            // the user on this screen.
            final EnterPasswordDialog dialog = new EnterPasswordDialog(mContext);
            dialog.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
                @Override
                public void onSuccess(String password) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_ENTER_PASSWORD", password);
                    mListener.onPageChange(257, 264, bundle);
                }

                @Override
                public void onFailed() {
                }
            });
            dialog.show();
        } else if (id == R.id.btvBlockList) {
            mListener.onPageChange(257, 259);
        } else if (id == R.id.btvSignOut) {
            doSignOut();
        } else if (id == R.id.btvAbout) {
            mListener.onPageChange(257, 261);
        } else if (id == R.id.btvPurchases) {
            openPage("Purchase");
        } else if (id == R.id.btvFav) {
            openPage("Fav");
        } else if (id == R.id.btvRateUs) {
            // Opens the rate dialog with the store prompt and app name taken from string
            // resources.
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name));
        } else if (id == R.id.btvPromoCode) {
            // The soft keyboard is requested before the dialog is shown; onStop closes it through
            // the stored dialog.
            promoCodeDialog = new PromoCodeDialog(mActivity);
            ScreenUtils.showSoftKeyboard(getActivity());
            promoCodeDialog.show();
        }
    }

    protected void onFeedbackBtnClick() {
        mListener.onPageChange(257, 276);
    }

    protected void doSignOut() {
        // Sign-out first asks for confirmation; tapping outside or pressing cancel just dismisses
        // the dialog.
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
        confirmDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.logout_dialog_title)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_sign_out,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // If the payment service reports an unhandled payment, sign-out is
                                // abandoned: a paying tip is shown and payment setup restarts, so
                                // the user has to confirm sign-out again later.
                                PaymentService mPaymentService = Utils.getPaymentService();
                                if (mPaymentService != null) {
                                    if (mPaymentService.isUnhandPayment()) {
                                        showPayingTipsDialog(R.string.tips_paying);
                                        mPaymentService.startSetup();
                                        return;
                                    }
                                }
                                // Logs out of the Facebook SDK session before the app logout. The
                                // app logout then goes to Login with the splash disabled and
                                // target_tab 1.
                                LoginManager.getInstance().logOut();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("disabilitySplash", true);
                                bundle.putInt("target_tab", 1);
                                Utils.logout(mContext, bundle, "Login", true);
                            }
                        }).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the keyboard opened for the promo dialog so it does not stay up after the screen
        // stops.
        if (null != promoCodeDialog) {
            promoCodeDialog.closeKeyBoard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in viewCreated. The request is cancelled here and also in
        // onDetach, so whichever callback arrives first stops the dating-tips request.
        EventUtils.unregisterEventBus(this);
        cancelHttpRequest();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelHttpRequest();
    }

    private void cancelHttpRequest() {
        if (getDatingTipsCntCall != null) {
            getDatingTipsCntCall.cancel();
        }
    }

    /**
     * Shows a message dialog with a single OK button whose click listener is this fragment.
     */
    protected void showPayingTipsDialog(int msg) {
        new CustomAlertDialog(
                mContext).builder()
                .setMsg(msg).setPositiveButton(
                R.string.label_ok, this).show();
    }

    /**
     * Applies the upgrade-row rule from viewCreated using the event's isGold flag instead of the
     * stored user. It runs on the posting thread because no thread mode is set.
     */
    @Subscribe
    public void updateStatus(UserGoldServiceEvent event) {
        if (event.isGold) {
            if (null != rl_upgrad_background) {
                rl_upgrad_background.setVisibility(View.GONE);
                vUpgradeDivide.setVisibility(View.GONE);
            }
        } else {
            if (null != rl_upgrad_background) {
                if (ViewUtils.getBoolean(R.bool.setting_options_need_upgrade)) {
                    rl_upgrad_background.setVisibility(View.VISIBLE);
                    vUpgradeDivide.setVisibility(View.VISIBLE);
                } else {
                    rl_upgrad_background.setVisibility(View.GONE);
                    vUpgradeDivide.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Delivered on the main thread because refreshRedDot changes views and attaches click
     * listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        refreshRedDot();
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        // Recomputes the flag with the same two-field rule as the field initializer. It then
        // invalidates the options menu so onPrepareOptionsMenu reruns with the new value, and
        // reapplies the suspended layout.
        UserBean userBean = App.getUser_2();
        this.isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
        getActivity().invalidateOptionsMenu();
        setUserSuspended();
    }
}
