/*
 * Shows the member's privacy switches, loads their current values from the server, and sends each
 * change back as its own request. initUI hides rows according to app resource flags, then calls
 * httpRequestPrivacy. Its success handler copies the server fields into boolean fields, switch
 * states and LockSharedpreferences, and setClickListener then attaches the switch handlers. Six
 * visibility rules (hide from all, favorites, country, recommended, city, state) are exclusive:
 * turning one on clears the others locally and in preferences, and its change method keeps the
 * earlier flags to restore them if the request fails. The pattern-lock switch follows the lock
 * stored by LockPatternUtils and is re-synced whenever the page is shown, while EventBus cancel
 * events reset switches from preferences.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.PrivacyGenderBean;
import com.norrovel.dating.basic.settings.adapter.HideFromGenderAdapter;
import com.norrovel.dating.basic.settings.dialog.ClearPatternDialog;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BaseEvent;
import com.norrovel.dating.lib.event.CancelHideFromAllDialogEvent;
import com.norrovel.dating.lib.event.CancelLivingWithDialogEvent;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.event.CancelShowFavOnlyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.NoScrollListView;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * mListener is used in onClickEvent without a null check, so setListener must be called before the
 * block-list or disable-account rows can be tapped.
 */
public class PrivacyFragment extends BaseFragment implements PageConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private BeautifulSlipButton bsbBrowsingAnonymously;
    /**
     * Turning this on overrides every other visibility rule, so it is confirmed in a dialog and
     * clears the other five exclusive switches.
     */
    @BindViewById
    private BeautifulSlipButton bsbHideFromAll;
    @BindViewById
    private BeautifulSlipButton bsbMessageWinks;
    /**
     * Has no local preference. Only isMessageWink and the switch record its state, and its row is
     * hidden by initUI.
     */
    @BindViewById
    private BeautifulSlipButton bsbHideToOnlineStatus;
    /**
     * Independent of the exclusive rules. The switch and the hide-online preference are its only
     * local record, with no boolean field.
     */
    @BindViewById
    private BeautifulSlipButton bsbHideLivingWith;
    /**
     * Shown only while the app does not allow hiding living-with and the rule is on, or when both
     * resource flags allow it. Once it is turned off in that case it disappears.
     */
    @BindViewById
    private BeautifulSlipButton bsbHideFromMyCity;
    /**
     * The on state is the inverse of the server's hide_gps_info: "1" shows this switch off and
     * stores true in the location preference.
     */
    @BindViewById
    private BeautifulSlipButton bsbShowLocation; //位置
    /**
     * The favorites, country, recommended, city and state switches share one handler shape: guest
     * redirect, confirm dialog, exclusive reset, and a turn-off gated by isCloseSelf.
     */
    @BindViewById
    private BeautifulSlipButton bsbShowToFavoriteOnly;
    @BindViewById
    private BeautifulSlipButton bsbShowToCountryOnly;
    /**
     * Stored under the premium-and-favorites preference and read from hidden_account_from_guest,
     * not from a field named after recommendations.
     */
    @BindViewById
    private BeautifulSlipButton bsbShowToRecommendedOnly;
    @BindViewById
    private BeautifulSlipButton bsbShowToStateOnly;
    /**
     * Mirrors whether LockPatternUtils holds a saved pattern. updatePatternLockStatus re-syncs it
     * each time the page becomes visible.
     */
    @BindViewById
    private BeautifulSlipButton bsbPatternLock;//图案锁
    /**
     * Switches between loading, content and a network-error view with a retry listener during the
     * privacy load.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Visible only while a pattern is saved. Tapping it asks for the current pattern before
     * opening the set-pattern page.
     */
    @BindViewById
    private BeautyTextView tvChangePattern;//改变图案
    @BindViewById
    private LinearLayout lnlPatternLock;
    @BindViewById
    private LinearLayout ll_wink_message;

    /**
     * Passed to changeHideLivingWith, which sends "1" for true and "0" for false.
     */
    private final boolean OPEN_HIDE = true; // 打开隐藏
    private final boolean CLOSE_HIDE = !OPEN_HIDE; // 关闭隐藏

    /**
     * Guards the pattern switch, so that a switch state that already matches the saved pattern
     * neither opens the set page nor shows the clear dialog.
     */
    private boolean isPatternLockSetted = false; // 图案锁是否被设置
    /**
     * Written from the server value, and on failure by changeBrowsingStatus. Its only other use is
     * the early return in the guest branch.
     */
    private boolean isBrowsingAnonymously;
    private boolean isHideLivingWith = false;
    /**
     * These flags mirror the exclusive switches. The change methods receive their values as the
     * rollback snapshot, and the handlers use them to ignore a switch event that repeats the
     * current state.
     */
    private boolean isHideFromAll = false;
    // 显示给好友或公开
    private boolean isShowToFavoriteOnly = false;
    // 显示于我所在国家
    private boolean isShowToCountryOnly = false;
    /**
     * Cleared by every other exclusive rule's confirm button except the gender dialog, whose reset
     * leaves it as it is.
     */
    private boolean isShowToRecommendedOnly = false;
    private boolean isShowToStateOnly = false;
    private boolean isHideFromMyCity = false;//我所在城市

    /**
     * Built at field initialisation with the application instance, so it does not depend on the
     * fragment's own context.
     */
    private LockPatternUtils mLockPatternUtils = new LockPatternUtils(App.getInstance());
    /**
     * Set from not_accepting_flirting on load and reverted by changeMessageWinkStatus on failure.
     * It stops a guest from being redirected while the switch is already on.
     */
    private boolean isMessageWink;

    /**
     * Dialog for the change-pattern link. It is kept in a field so that onPause and
     * onHiddenChanged can close its soft keyboard, and it is separate from clearPatternDialog,
     * which serves the switch's turn-off path.
     */
    private ClearPatternDialog mClearPatternDialog;

    /**
     * Raw server values from the privacy load. String fields are compared with "1" and int fields
     * with 1, following the types PrivacyBean returns.
     */
    private String tempOnlyFavoriteCanSee = "0"; //仅好友可见
    private String tempLocation = "0";//位置
    private int tempOnlyCountryCanSee = 0;//仅于我所在国家
    private int tempHideonlinestatus = 0;//隐藏在线状态
    /**
     * Unlike its neighbours this int has no temp prefix, but it is used the same way, only inside
     * the load's success handler.
     */
    private int hideFromAll = 0;//隐藏于所有人
    private String tempOnlyRecommendedStatus = "0";
    private String tempHideFromMyCity = "0";
    private int tempShowMyStateOnly=0;//仅州可见
    private String tempHideLivingWith = "0";
    private int anonymous = 0;//匿名浏览
    private String winkMessages="0";//私聊或眨眼

    /**
     * One flag shared by the favorites, country, recommended, city and state switches and reset by
     * the gender dialog. When false, the next turn-off of any of those five switches sends no
     * request, and every such turn-off sets it back to true, so only one event is skipped.
     */
    private boolean isCloseSelf = true;

    private OnPageChangeListener mListener;
    /**
     * Holds the gender privacy selection as a single total of selected keys. initGenderPrivacy
     * fills it from the server, and changeGenderPrivacy sends it back.
     */
    private HideFromGenderAdapter hideFromGenderAdapter;

    @BindViewById
    private NoScrollListView lvHideFromGender;

    /**
     * Must be called before onClickEvent runs, since that method calls the listener directly.
     */
    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_privacy, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // All setup, including the first server request, happens in initUI once the view exists.
        initUI();
    }

    private void initUI() {
        // Registered here and unregistered in onDestroy and onDetach. updateState receives the
        // cancel events on the main thread.
        EventBus.getDefault().register(this); //注册事件
        // Switch changes made from code, such as loading server values or clearing exclusive
        // rules, are applied without animation.
        setAnimation(false); // 不带动画
        // This flag and isAppShowLivingWith are fields declared near updatePatternLockStatus. They
        // are set once here and only decide row visibility.
        isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock); // 图案锁
        if (!isAppSupportPatternLock) {   //判断图案锁
            lnlPatternLock.setVisibility(View.GONE);
        }

        // The living-with switch can also be removed later by the load or by a turn-off, depending
        // on can_hide_living.
        isAppShowLivingWith = ViewUtils.getBoolean(R.bool.profile_living_with);
        if (!isAppShowLivingWith) {
            bsbHideLivingWith.setVisibility(View.GONE);
        }
        if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)) {
            ll_wink_message.setVisibility(View.GONE);
        } else {
            ll_wink_message.setVisibility(View.GONE);
        }

        // app_is_gfet and has_hide_from_my_city choose the background type of each visible switch.
        // The numbers are passed to BeautifulSlipButton unchanged.
        if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
            bsbHideFromAll.setBackgroundType(5);
        }

        // With the city row present, the favorites and city switches take types 5 and 3. Without
        // it, favorites alone takes 3 and the city row is removed.
        if (ViewUtils.getBoolean(R.bool.has_hide_from_my_city)) {
            if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
                bsbShowToFavoriteOnly.setBackgroundType(5);
                bsbHideFromMyCity.setBackgroundType(3);
            }
            bsbHideFromMyCity.setVisibility(View.VISIBLE);
        } else {
            if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
                bsbShowToFavoriteOnly.setBackgroundType(3);
            }
            bsbHideFromMyCity.setVisibility(View.GONE);
        }
        // Each remaining row is shown or removed by its own resource flag. Hidden rows still get
        // handlers and server values.
        if (ViewUtils.getBoolean(R.bool.has_hide_show_to_only)) {
            bsbShowToFavoriteOnly.setVisibility(View.VISIBLE);
        } else {
            bsbShowToFavoriteOnly.setVisibility(View.GONE);
        }
        if (!ViewUtils.getBoolean(R.bool.has_hide_from_my_country)) {
            bsbShowToCountryOnly.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.has_hide_from_my_state)) {
            bsbShowToStateOnly.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
            bsbShowToRecommendedOnly.setBackgroundType(5);
        }
        // The same switch is titled premium-only or recommended-only according to app_is_premium.
        // Its logic does not change.
        if (ViewUtils.getBoolean(R.bool.app_is_premium)) {
            bsbShowToRecommendedOnly.setTitleText(R.string.label_premium_members_only);
        } else {
            bsbShowToRecommendedOnly.setTitleText(R.string.label_recommended_members_only);
        }
        if (ViewUtils.getBoolean(R.bool.has_hide_recommended_only)) {
            bsbShowToRecommendedOnly.setVisibility(View.VISIBLE);
        } else {
            bsbShowToRecommendedOnly.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
            bsbHideToOnlineStatus.setBackgroundType(3);
        }

        if (!ViewUtils.getBoolean(R.bool.has_hide_online_status)) {
            bsbHideToOnlineStatus.setVisibility(View.GONE);
        }

        // The adapter must exist before httpRequestPrivacy, because the load's success path calls
        // initGenderPrivacy on it.
        hideFromGenderAdapter = new HideFromGenderAdapter(mContext);
        lvHideFromGender.setAdapter(hideFromGenderAdapter);
        // The adapter reports each option toggle with the total before the change and the toggled
        // switch, so a failed request or a cancelled dialog can put it back.
        hideFromGenderAdapter.setListener(new HideFromGenderAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(boolean isOn, final int oldSelectedTotal, final BeautifulSlipButton bsiOption) {
                // Turning an option off sends the new total at once. The current flags, unchanged
                // here, are the rollback snapshot, and the total is stored before any reply.
                if (!isOn) {
                    changeGenderPrivacy(oldSelectedTotal, isHideFromAll, isShowToFavoriteOnly, isHideFromMyCity, isShowToStateOnly, isShowToCountryOnly);
                    LockSharedpreferences.saveGenderPrivacy(hideFromGenderAdapter.getSelectedKeysTotal());
                } else {
                    // Turning an option on is confirmed first, because hiding by gender clears the
                    // other exclusive visibility rules.
                    new CustomAlertDialog(mContext)
                            .builder()
                            .setTitle(R.string.hide_profile_dialog_title)
                            .setMsg(R.string.hide_profile_dialog_message)
                            .setMsgAppearance(R.style.Theme_TitleText)
                            .setMsgAppearance(R.style.Theme_TitleText)
                            .setNegativeButton(R.string.label_cancel,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel turns only the triggering option back off and
                                            // re-arms isCloseSelf. No request is sent from this
                                            // dialog.
                                            bsiOption.updateSwichState(false);
                                            isCloseSelf =true;
                                        }
                                    }).setPositiveButton(R.string.label_hide,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // changeGenderPrivacy is called before the flags below are
                                    // cleared, so its arguments are the earlier values it restores
                                    // if the request fails.
                                    changeGenderPrivacy(oldSelectedTotal, isHideFromAll, isShowToFavoriteOnly, isHideFromMyCity, isShowToStateOnly, isShowToCountryOnly);
                                    LockSharedpreferences.saveGenderPrivacy(hideFromGenderAdapter.getSelectedKeysTotal());
                                    // Preferences, flags and switches are then reset to match.
                                    // Recommended-only is not part of this reset.
                                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                    LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                    LockSharedpreferences.saveMyStateOnly(App.getInstance(), false); //仅限州市显示
                                    isHideFromAll = false;
                                    isShowToFavoriteOnly = false;
                                    isHideFromMyCity = false;
                                    isShowToStateOnly = false;   //仅限州市显示为false
                                    isShowToCountryOnly = false;
                                    bsbHideFromAll.updateSwichState(false);
                                    bsbShowToFavoriteOnly.updateSwichState(false);
                                    bsbHideFromMyCity.updateSwichState(false);
                                    bsbShowToStateOnly.updateSwichState(false);   //仅限州市显示为false
                                    bsbShowToCountryOnly.updateSwichState(false);
                                }
                            }).setCanceledOnTouchOutside(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Dismissing the dialog turns the gender option that opened
                                    // it back off, like the cancel button.
                                    bsiOption.updateSwichState(false);
                                    isCloseSelf=true;
                                }
                            })
                            .show();
                }

            }
        });

        // The gender list gets its listener even when hidden, so a load can still fill it.
        if (ViewUtils.getBoolean(R.bool.has_hide_from_gender)) {
            lvHideFromGender.setVisibility(View.VISIBLE);
        } else {
            lvHideFromGender.setVisibility(View.GONE);
        }

        // The location row shows only when the map resource flag is on.
        if (ViewUtils.getBoolean(R.bool.app_google_map__enable)) {
            bsbShowLocation.setVisibility(View.VISIBLE);
        } else {
            bsbShowLocation.setVisibility(View.GONE);
        }

        // send request to get privacy's status
        // 发请求去获取隐私的状态
        httpRequestPrivacy();
    }

    /**
     * changeGenderPrivacy 修改性别隐私
     *
     * @param oldSelectedTotal     原来选中的总数
     * @param isHideFromAll        是否设置隐私 on /off isHideFromAll
     * @param isShowToFavoriteOnly 收藏开关 on/off
     * @param isHideFromMyCity     我的城市切换 on/off
     * @param isShowToStateOnly    我所在州切换 on/off
     * @param isShowToCountryOnly  我的国家切换 on/off
     */
    private void changeGenderPrivacy(final int oldSelectedTotal, final boolean isHideFromAll, final boolean isShowToFavoriteOnly,
                                     final boolean isHideFromMyCity, final boolean isShowToStateOnly, final boolean isShowToCountryOnly) {
        // Sends the adapter's current total as a decimal string. For example, a total of 5 is sent
        // as "5" under the GenderPrivacy type.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.GenderPrivacy.toString(), hideFromGenderAdapter.getSelectedKeysTotal() + "").enqueue(new CustomCallBack<BaseBean>() {

            // Nothing is done on success, because the adapter and flags already hold the new
            // state.
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // On failure every captured value is written back, true or false, and the adapter
                // returns to oldSelectedTotal. From the turn-off path these are the values that
                // were already current.
                super.onFailure(call, t);
                showNetWorkTip();
                hideFromGenderAdapter.setSelectedKeysTotal(oldSelectedTotal);
                PrivacyFragment.this.isHideFromAll = isHideFromAll;
                bsbHideFromAll.updateSwichState(isHideFromAll);
                PrivacyFragment.this.isShowToFavoriteOnly = isShowToFavoriteOnly;
                bsbShowToFavoriteOnly.updateSwichState(isShowToFavoriteOnly);
                PrivacyFragment.this.isHideFromMyCity = isHideFromMyCity;
                bsbHideFromMyCity.updateSwichState(isHideFromMyCity);

                PrivacyFragment.this.isShowToStateOnly = isShowToStateOnly;
                bsbShowToStateOnly.updateSwichState(isShowToStateOnly);

                PrivacyFragment.this.isShowToCountryOnly = isShowToCountryOnly;
                bsbShowToCountryOnly.updateSwichState(isShowToCountryOnly);
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * Applies the same animation setting to each of the twelve switches. initUI passes false so
     * that the loaded states appear without movement.
     */
    private void setAnimation(boolean isAnimate) {
        bsbHideLivingWith.setSwichStateEnableAnimation(isAnimate);
        bsbHideFromAll.setSwichStateEnableAnimation(isAnimate);
        bsbBrowsingAnonymously.setSwichStateEnableAnimation(isAnimate);
        bsbMessageWinks.setSwichStateEnableAnimation(isAnimate);
        bsbShowLocation.setSwichStateEnableAnimation(isAnimate);
        bsbShowToFavoriteOnly.setSwichStateEnableAnimation(isAnimate);
        bsbShowToCountryOnly.setSwichStateEnableAnimation(isAnimate);
        bsbShowToRecommendedOnly.setSwichStateEnableAnimation(isAnimate);
        bsbHideToOnlineStatus.setSwichStateEnableAnimation(isAnimate);
        bsbPatternLock.setSwichStateEnableAnimation(isAnimate);
        bsbHideFromMyCity.setSwichStateEnableAnimation(isAnimate);
        bsbShowToStateOnly.setSwichStateEnableAnimation(isAnimate);
    }

    private void httpRequestPrivacy() {
        // The loading view stays until one of the three callbacks replaces it with content or with
        // the retry view.
        mProgressCombineView.showLoading();
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {

            @Override
            public void onSuccess(Call<PrivacyBean> call, final PrivacyBean bean) {
                // Each server value is copied to a field, then mapped to a flag, a switch and a
                // matching preference. Later reads of LockSharedpreferences, such as those in the
                // change methods' "0" branches, then see the loaded state.
                tempOnlyFavoriteCanSee = bean.getOnly_favorite_cansee();
                tempLocation = bean.getHide_gps_info(); //位置
                tempOnlyCountryCanSee = bean.getOnly_same_country_can_see();//于我所在国家
                tempHideonlinestatus = bean.getHidden_online();//在线状态
                hideFromAll = bean.getHidden_from_all();//隐藏于所有人
                tempHideLivingWith = bean.getIs_hide_living_with();
                tempHideFromMyCity = bean.getHide_from_same_city();
                anonymous = bean.getAnonymous();
                winkMessages = bean.getNot_accepting_flirting();
                tempShowMyStateOnly=bean.getOnly_same_state_can_see();

                // A null living-with value counts as not hidden.
                if (tempHideLivingWith != null && tempHideLivingWith.equals("1")) { //是否隐藏你生活和居住功能状态切换
                    isHideLivingWith = true;
                    bsbHideLivingWith.updateSwichState(true);
                    LockSharedpreferences.saveHideLiving(App.getInstance(), true);//是否可以隐藏你生活和居住功能的状态
                } else {
                    isHideLivingWith = false;
                    // Where hiding living-with is not allowed, an off rule removes the row, so the
                    // switch is visible only while the rule is on.
                    if (!ViewUtils.getBoolean(R.bool.can_hide_living)) {
                        bsbHideLivingWith.setVisibility(View.GONE); //是否隐藏你生活和居住功能
                    }
                    bsbHideLivingWith.updateSwichState(false);
                    LockSharedpreferences.saveHideLiving(App.getInstance(), false);
                }

                // The string fields are checked for "1" with null-safe comparisons, so a missing
                // field counts as off.
                if (tempOnlyFavoriteCanSee != null && tempOnlyFavoriteCanSee.equals("1")) {//只有朋友才能看见我
                    isShowToFavoriteOnly = true;
                    bsbShowToFavoriteOnly.updateSwichState(true);
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), true);
                } else {
                    isShowToFavoriteOnly = false;
                    bsbShowToFavoriteOnly.updateSwichState(false);
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                }

                // The recommended rule is read from hidden_account_from_guest and stored under the
                // premium-and-favorites preference.
                if (bean.getHidden_account_from_guest() == 1) {
                    isShowToRecommendedOnly = true;
                    bsbShowToRecommendedOnly.updateSwichState(true);
                    LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), true);
                } else {
                    isShowToRecommendedOnly = false;
                    bsbShowToRecommendedOnly.updateSwichState(false);
                    LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                }

                // int fields compare directly with 1. Any other value, including 0, turns the rule
                // off.
                if (tempOnlyCountryCanSee == 1) {//于我所在国家
                    isShowToCountryOnly = true;
                    bsbShowToCountryOnly.updateSwichState(true);
                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), true);
                } else {
                    isShowToCountryOnly = false;
                    bsbShowToCountryOnly.updateSwichState(false);
                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                }

                if ("1".equals(tempHideFromMyCity)) {
                    isHideFromMyCity = true;
                    bsbHideFromMyCity.updateSwichState(true);
                    LockSharedpreferences.saveHideMyCity(App.getInstance(), true);
                } else {
                    isHideFromMyCity = false;
                    bsbHideFromMyCity.updateSwichState(false);
                    LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                }

                if (1 == tempShowMyStateOnly) {
                    isShowToStateOnly = true;
                    bsbShowToStateOnly.updateSwichState(true);
                    LockSharedpreferences.saveMyStateOnly(App.getInstance(),true);
                } else {
                    isShowToStateOnly = false;
                    bsbShowToStateOnly.updateSwichState(false);
                    LockSharedpreferences.saveMyStateOnly(App.getInstance(),false);
                }
                // Online status only sets the switch and preference, since there is no boolean
                // field for it.
                if (tempHideonlinestatus == 1) {
                    bsbHideToOnlineStatus.updateSwichState(true);
                    LockSharedpreferences.saveHideonlinestatus(App.getInstance(), true);
                } else {
                    bsbHideToOnlineStatus.updateSwichState(false);
                    LockSharedpreferences.saveHideonlinestatus(App.getInstance(), false);
                }

                if (hideFromAll == 1) {
                    isHideFromAll = true;
                    bsbHideFromAll.updateSwichState(true);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else {
                    isHideFromAll = false;
                    bsbHideFromAll.updateSwichState(false);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                }

                // Browsing anonymously is stored as a preference as well as a flag. The request
                // path, changeBrowsingStatus, does not write that preference.
                if (anonymous == 1) {
                    isBrowsingAnonymously = true;
                    bsbBrowsingAnonymously.updateSwichState(true);
                    LockSharedpreferences.saveBrowsinganonymously(App.getInstance(), true);
                } else {
                    isBrowsingAnonymously = false;
                    bsbBrowsingAnonymously.updateSwichState(false);
                    LockSharedpreferences.saveBrowsinganonymously(App.getInstance(), false);
                }

                // The wink switch has no preference. Only its flag and switch are set.
                if ("1".equals(winkMessages)) {
                    isMessageWink = true;
                    bsbMessageWinks.updateSwichState(true);
                } else {
                    isMessageWink = false;
                    bsbMessageWinks.updateSwichState(false);
                }

                // Location is inverted: hide_gps_info "1" turns the switch off and saves true, and
                // any other value, including null, turns it on and saves false.
                if (tempLocation != null && tempLocation.equals("1")) {
                    bsbShowLocation.updateSwichState(false);
                    LockSharedpreferences.saveLocation(App.getInstance(), true);
                } else {
                    bsbShowLocation.updateSwichState(true);
                    LockSharedpreferences.saveLocation(App.getInstance(), false);
                }

                // Gender privacy arrives as a JSON string and is reduced to one total for the
                // adapter.
                initGenderPrivacy(bean.getPrivacy());

                // set click listener
                // 设置点击事件
                setClickListener();
                // On the first successful load the handlers are attached just above, after every
                // switch already holds its server value, and only then is the content shown.
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PrivacyBean> call, Throwable t) {
                // A failed load still attaches the handlers, so the switches work from their
                // defaults, and offers a retry through mNetworkErrorClickListener. Each retry
                // attaches them again.
                super.onFailure(call, t);
                setClickListener();
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A server-side error is handled like a failure, but without the offline toast.
                setClickListener();
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }
        });
    }

    /**
     * Null or empty input leaves both the adapter and the stored gender total unchanged.
     */
    private void initGenderPrivacy(String privacy) {
        if (TextUtils.isEmpty(privacy)) {
            return;
        }
        int privacyTotal = 0;
        // Each key must be an integer string, since Integer.parseInt throws on anything else.
        JSONObject jsonObject = JSONObject.parseObject(privacy);
        for (String key : jsonObject.keySet()) {
            PrivacyGenderBean bean = jsonObject.getObject(key, PrivacyGenderBean.class);
            // Keys whose profile_hidden is 1 are summed. For example, keys "1" and "4" hidden with
            // "2" not hidden give 1 + 4 = 5.
            if (bean.getProfile_hidden() == 1) {
                privacyTotal += Integer.parseInt(key);
            }
        }
        // The total goes both to the adapter and to preferences, so later gender changes start
        // from it.
        hideFromGenderAdapter.setSelectedKeysTotal(privacyTotal);
        LockSharedpreferences.saveGenderPrivacy(privacyTotal);
    }


    /**
     * Dialog shown when the pattern switch is turned off. onDestroy and onDetach dismiss it if it
     * was created.
     */
    private ClearPatternDialog clearPatternDialog; // 清除图案


    private void setClickListener() {
        // Changing the pattern first asks for the current one through ClearPatternDialog. Only a
        // successful check opens SetLockPattern, with the help flag off.
        tvChangePattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //修改图案
                mClearPatternDialog = new ClearPatternDialog(mContext);
                mClearPatternDialog.setTitle(R.string.label_change_pattern);
                mClearPatternDialog.setCanceledOnTouchOutside(true);
                mClearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                    @Override
                    public void onSuccess() {
                        Bundle extra = new Bundle();
                        extra.putBoolean("SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP", false);
                        openPage("SetLockPattern", extra);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
                mClearPatternDialog.show();

            }
        });

        // The pattern switch acts only when its new state differs from isPatternLockSetted, which
        // updatePatternLockStatus keeps in step with the stored pattern.
        bsbPatternLock.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isChecked) {
                // Turning on with a pattern already saved is ignored. Otherwise the set-pattern
                // page opens, and the switch is re-synced by updatePatternLockStatus when this
                // page is shown again.
                if (isChecked) {
                    if (isPatternLockSetted) {
                        return;
                    }
                    Bundle extra = new Bundle();
                    extra.putBoolean("SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP", false);
                    openPage("SetLockPattern", extra);
                } else {
                    // Turning off without a saved pattern is ignored. With one, the current
                    // pattern must be confirmed before it is cleared.
                    if (!isPatternLockSetted) {
                        return;
                    }
                    clearPatternDialog = new ClearPatternDialog(mContext);
                    clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                        @Override
                        public void onSuccess() {
                            // set Text box background
                            // 设置文本框背景
                            bsbPatternLock.setBackgroundResource(R.drawable.textbox_background);
                            // After a confirmed clear, the change link is hidden, the flag drops,
                            // and clearLock removes the stored pattern. isPatternLockSetted is
                            // cleared first so the switch update meets a matching flag.
                            tvChangePattern.setVisibility(View.GONE);
                            bsbPatternLock.setBackgroundDefault();
                            isPatternLockSetted = false;
                            bsbPatternLock.updateSwichState(false);
                            mLockPatternUtils.clearLock();
                        }

                        @Override
                        public void onFailed() {
                            // A failed check puts the switch back on with the change link and
                            // shows the offline prompt. The stored pattern is untouched.
                            isPatternLockSetted = true;
                            bsbPatternLock.updateSwichState(true);
                            bsbPatternLock.setBackgroundTop();
                            tvChangePattern.setVisibility(View.VISIBLE);
                            showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                        }
                    });
                    // The dialog is shown only while the host activity exists and is not
                    // finishing.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        clearPatternDialog.show();
                    }
                }
            }
        });

        bsbHideLivingWith.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // Turning on asks for confirmation. The request goes out only after Hide is
                // pressed, and cancel or dismissal turns the switch back off.
                if (isChecked) {
                    if (isHideLivingWith) {
                        return;
                    }
                    new CustomAlertDialog(mContext)
                            .builder()
                            .setTitle(R.string.hide_disability_dialog_title)
                            .setMsg(R.string.tips_hid_living_with)
                            .setMsgAppearance(R.style.Theme_TitleText)
                            .setNegativeButton(R.string.label_cancel,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            isHideLivingWith = false;
                                            bsbHideLivingWith.updateSwichState(false);
                                        }
                                    }).setPositiveButton(R.string.label_hide,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The flag is set as soon as the request is queued.
                                    // changeHideLivingWith reverts only the switch if the request
                                    // fails.
                                    changeHideLivingWith(OPEN_HIDE);
                                    isHideLivingWith = true;
                                }
                            }).setCanceledOnTouchOutside(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isHideLivingWith = false;
                                    bsbHideLivingWith.updateSwichState(false);
                                }
                            })
                            .show();
                } else {
                    // Turning off sends the request at once, and where hiding is not allowed the
                    // row disappears once the rule is off.
                    changeHideLivingWith(CLOSE_HIDE);
                    isHideLivingWith = false;
                    if (!ViewUtils.getBoolean(R.bool.can_hide_living)) {
                        bsbHideLivingWith.setVisibility(View.GONE);
                    }
                }
            }
        });

        bsbHideFromAll.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // An event that repeats the current on state is ignored, so the dialog appears
                // only for a real change.
                if (isChecked) {
                    if (isHideFromAll) {
                        return;
                    }
                    new CustomAlertDialog(mContext)
                            .builder()
                            .setTitle(R.string.hide_profile_dialog_title)
                            .setMsg(R.string.hide_profile_dialog_message)
                            .setMsgAppearance(R.style.Theme_TitleText)
                            .setNegativeButton(R.string.label_cancel,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Cancel also writes false to the stored hide-to-all
                                            // state, the value that CancelHideFromAllDialogEvent
                                            // later restores from.
                                            LockSharedpreferences.saveHideToAll(mContext, false);
                                            isHideFromAll = false;
                                            bsbHideFromAll.updateSwichState(false);
                                        }
                                    }).setPositiveButton(R.string.label_hide,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The request is built before the flags below are cleared, so
                                    // changeProfileStatus gets the earlier favorites, city,
                                    // recommended, country and state values to restore on failure.
                                    changeProfileStatus("1", isShowToFavoriteOnly,
                                            isHideFromMyCity, isShowToRecommendedOnly, isShowToCountryOnly,isShowToStateOnly);
                                    // Preferences are written before the reply. On failure
                                    // changeProfileStatus resets the flags and switches, but not
                                    // these preferences.
                                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                    LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                    LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                    LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);
                                    isShowToFavoriteOnly = false;
                                    isHideFromMyCity = false;
                                    isShowToRecommendedOnly = false;
                                    isShowToCountryOnly = false;
                                    isShowToStateOnly = false; //仅限于我所在州或城市为false
                                    isHideFromAll = true;
                                    // Hiding from everyone also drops all gender selections, to a
                                    // total of 0.
                                    hideFromGenderAdapter.setSelectedKeysTotal(0);

                                    bsbShowToStateOnly.updateSwichState(false);//仅我所在州或城市为false
                                    bsbShowToFavoriteOnly.updateSwichState(false);
                                    bsbShowToCountryOnly.updateSwichState(false);
                                    bsbHideFromMyCity.updateSwichState(false);
                                    bsbShowToRecommendedOnly.updateSwichState(false);
                                    // These switches change without animation, so turning them
                                    // off here calls none of their listeners; isCloseSelf is left
                                    // as it is, and the member's next turn-off of a rule sends its
                                    // request.
                                }
                            }).setCanceledOnTouchOutside(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Dismissing the dialog has the same effect as its cancel
                                    // button.
                                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);//隐藏所有
                                    isHideFromAll = false;
                                    bsbHideFromAll.updateSwichState(false);
                                }
                            }).show();
                } else {
                    // Turning off sends "0" at once. The flags passed only matter for the "1"
                    // branch of the failure path, so here a failure just turns hide-all back on.
                    changeProfileStatus("0", isShowToFavoriteOnly,
                            isHideFromMyCity, isShowToRecommendedOnly, isShowToCountryOnly,isShowToStateOnly);
                    isHideFromAll = false;
                }
            }
        });

        bsbShowToFavoriteOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // Guests cannot turn this rule on. The switch goes back off and isCloseSelf is
                // cleared before the analytics event and the upgrade page.
                if (isChecked && App.getUser_2().getIsGuest() == 1) {
                    // A rule already on is left as it is, even for a guest.
                    if (isShowToFavoriteOnly) {
                        return;
                    }
                    isShowToFavoriteOnly = false;
                    bsbShowToFavoriteOnly.updateSwichState(false);
                    isCloseSelf =false;

                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY");
                    showUpgradeDialog("EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY");
                } else {
                    if (isChecked) {
                        // A repeated on event is ignored before the confirm dialog is built.
                        if (isShowToFavoriteOnly) {
                            return;
                        }

                        new CustomAlertDialog(mContext)
                            .builder()
                            .setTitle(R.string.hide_profile_dialog_title)
                            .setMsg(R.string.hide_profile_dialog_message)
                            .setMsgAppearance(R.style.Theme_TitleText)
                            .setNegativeButton(R.string.label_cancel,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            isShowToFavoriteOnly = false;
                                            bsbShowToFavoriteOnly.updateSwichState(false);
                                            isCloseSelf =true;
                                        }
                                    }).setPositiveButton(R.string.label_hide,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Captured before the reset: changeShowToFavOnlyStatus gets
                                    // the earlier hide-all, city, recommended, country and state
                                    // values.
                                    changeShowToFavOnlyStatus("1", isHideFromAll, isHideFromMyCity
                                            , isShowToRecommendedOnly, isShowToCountryOnly,isShowToStateOnly);
                                    // The favorites-only preference is stored true here and again
                                    // by the change method on success.
                                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), true);
                                    LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                    LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                    LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);
                                    isHideFromAll = false;
                                    isHideFromMyCity = false;
                                    isShowToRecommendedOnly = false;
                                    isShowToCountryOnly = false;
                                    isShowToStateOnly = false; //仅限于我所在州或城市显示为false
                                    isShowToFavoriteOnly = true;
                                    // Favorites-only also drops all gender selections, to a total
                                    // of 0.
                                    hideFromGenderAdapter.setSelectedKeysTotal(0);
                                    bsbHideFromAll.updateSwichState(false);
                                    bsbHideFromMyCity.updateSwichState(false);
                                    bsbShowToRecommendedOnly.updateSwichState(false);
                                    bsbShowToCountryOnly.updateSwichState(false);
                                    bsbShowToStateOnly.updateSwichState(false);
                                }
                            }).setCanceledOnTouchOutside(true)

                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isShowToFavoriteOnly = false;
                                    bsbShowToFavoriteOnly.updateSwichState(false);
                                    isCloseSelf =true;
                                }
                            }).show();

                    } else {
                        // The same isCloseSelf gate as the city switch. It is false after a guest
                        // upgrade redirect, so that programmatic turn-off does not send a second
                        // request.
                        if (isCloseSelf){
                            changeShowToFavOnlyStatus("0", isHideFromAll, isHideFromMyCity
                                    , isShowToRecommendedOnly, isShowToCountryOnly,isShowToStateOnly);
                        }
                        // Whether or not a request went out, the gate is re-armed and the rule is
                        // recorded as off, locally and in preferences, before any reply.
                        isCloseSelf =true;
                        isShowToFavoriteOnly = false;
                        LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                    }
                }
            }
        });

        bsbShowToCountryOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isChecked) {
                // The same guest redirect as the favorites switch, with its own analytics event
                // name.
                if (isChecked && App.getUser_2().getIsGuest() == 1) {
                    if (isShowToCountryOnly) {
                        return;
                    }
                    isShowToCountryOnly = false;
                    bsbShowToCountryOnly.updateSwichState(false);
                    isCloseSelf =false;
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_COUNTRY_ONLY");
                    showUpgradeDialog("EVENT_UPGRADE_SETTING_PRIVACY_COUNTRY_ONLY");
                } else {
                    if (isChecked) {
                        if (isShowToCountryOnly) {
                            return;
                        }

                        // The confirm dialog for country-only uses the same title and message as
                        // the other exclusive rules.
                        new CustomAlertDialog(mContext)
                                .builder()
                                .setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message)
                                .setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isShowToCountryOnly = false;
                                                bsbShowToCountryOnly.updateSwichState(false);
                                                isCloseSelf =true;
                                            }
                                        }).setPositiveButton(R.string.label_hide,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Favorites comes fifth here, following the parameter
                                        // order of changeShowToCountryOnlyStatus. The values are
                                        // captured before the reset below.
                                        changeShowToCountryOnlyStatus("1", isHideFromAll, isHideFromMyCity
                                                , isShowToRecommendedOnly, isShowToFavoriteOnly,isShowToStateOnly);
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                        LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                        LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                        LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                        LockSharedpreferences.saveMyCountryOnly(App.getInstance(), true);
                                        LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);
                                        isHideFromAll = false;
                                        isShowToFavoriteOnly = false;
                                        isShowToRecommendedOnly = false;
                                        isHideFromMyCity = false;
                                        isShowToStateOnly = false; //仅限于我所在州市或城市显示为false
                                        isShowToCountryOnly = true;
                                        // Country-only also drops all gender selections, to a
                                        // total of 0.
                                        hideFromGenderAdapter.setSelectedKeysTotal(0);
                                        bsbHideFromAll.updateSwichState(false);

                                        bsbShowToFavoriteOnly
                                                .updateSwichState(false);
                                        bsbShowToRecommendedOnly
                                                .updateSwichState(false);
                                        bsbHideFromMyCity.updateSwichState(false);
                                        bsbShowToStateOnly.updateSwichState(false);
                                    }
                                }) .setCanceledOnTouchOutside(true)
                                 .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isShowToCountryOnly = false;
                                    bsbShowToCountryOnly.updateSwichState(false);
                                    isCloseSelf =true;
                                }
                            }).show();

                    } else {
                        // Gated by isCloseSelf like the other exclusive switches, then re-armed
                        // below.
                        if (isCloseSelf){
                            changeShowToCountryOnlyStatus("0", isHideFromAll, isHideFromMyCity
                                    , isShowToRecommendedOnly, isShowToFavoriteOnly,isShowToStateOnly);
                        }
                        isCloseSelf =true;
                        isShowToCountryOnly = false;
                        isHideFromAll = false;
                        // Only the country preference is written here. The others keep whatever
                        // the last reset stored.
                        LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                    }
                }
            }
        });

        bsbShowToRecommendedOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // The same guest redirect, logged under the recommend-only event name.
                if (isChecked && App.getUser_2().getIsGuest() == 1) {
                    if (isShowToRecommendedOnly) {
                        return;
                    }
                    isShowToRecommendedOnly = false;
                    bsbShowToRecommendedOnly.updateSwichState(false);
                    isCloseSelf =false;
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_RECOMMEND_ONLY");
                    showUpgradeDialog("EVENT_UPGRADE_SETTING_PRIVACY_RECOMMEND_ONLY");
                } else {
                    if (isChecked) {
                        if (isShowToRecommendedOnly) {
                            return;
                        }

                        new CustomAlertDialog(mContext)
                                .builder()
                                .setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message)
                                .setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                isShowToRecommendedOnly = false;
                                                bsbShowToRecommendedOnly.updateSwichState(false);
                                                isCloseSelf =true;
                                            }
                                        }).setPositiveButton(R.string.label_hide,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Here the favorites flag comes before the city flag, the
                                        // order that changeShowToRecommendedOnlyStatus declares.
                                        changeShowToRecommendedOnlyStatus("1", isHideFromAll,
                                                isShowToFavoriteOnly, isHideFromMyCity, isShowToCountryOnly,isShowToStateOnly);
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                        LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                        LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                        // Only the premium-and-favorites preference is set true.
                                        // This branch does not touch the gender total.
                                        LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), true);
                                        LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                        LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);
                                        isHideFromAll = false;
                                        isShowToFavoriteOnly = false;
                                        isHideFromMyCity = false;
                                        isShowToCountryOnly = false;
                                        isShowToStateOnly = false; //仅限于我所在州或城市显示为false
                                        isShowToRecommendedOnly = true;
                                        bsbShowToStateOnly.updateSwichState(false);//仅我所在州或城市为false
                                        bsbHideFromAll.updateSwichState(false);
                                        bsbShowToFavoriteOnly
                                                .updateSwichState(false);
                                        bsbHideFromMyCity.updateSwichState(false);
                                        bsbShowToCountryOnly
                                                .updateSwichState(false);
                                    }
                                }).setCanceledOnTouchOutside(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isShowToRecommendedOnly = false;
                                        bsbShowToRecommendedOnly.updateSwichState(false);
                                        isCloseSelf =true;
                                    }
                                }).show();

                    } else {
                        // Gated by isCloseSelf, then re-armed, with the preference stored as off
                        // before the reply.
                        if (isCloseSelf){
                            changeShowToRecommendedOnlyStatus("0", isHideFromAll,
                                    isShowToFavoriteOnly, isHideFromMyCity, isShowToCountryOnly,isShowToStateOnly);
                        }
                        isCloseSelf =true;
                        isShowToRecommendedOnly = false;
                        LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                    }
                }
            }
        });


        //我所在城市
        bsbHideFromMyCity.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // The same guest redirect, logged under the hide-from-my-city event name.
                if (isChecked && App.getUser_2().getIsGuest() == 1) {
                    if (isHideFromMyCity) {
                        return;
                    }
                    isHideFromMyCity = false;
                    bsbHideFromMyCity.updateSwichState(false);
                    isCloseSelf =false;
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_HIDE_FROM_MY_CITY");
                    showUpgradeDialog("EVENT_UPGRADE_SETTING_PRIVACY_HIDE_FROM_MY_CITY");
                } else {
                    if (isChecked) {
                        if (isHideFromMyCity) {
                            return;
                        }

                        new CustomAlertDialog(mContext)
                                .builder()
                                .setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message)
                                .setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                isHideFromMyCity = false;
                                                bsbHideFromMyCity.updateSwichState(false);
                                                isCloseSelf =true;
                                            }
                                        }).setPositiveButton(R.string.label_hide,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Captured before the reset: changeHideFromMyCity gets the
                                        // earlier hide-all, favorites, recommended, country and
                                        // state values.
                                        changeHideFromMyCity("1", isHideFromAll
                                                , isShowToFavoriteOnly, isShowToRecommendedOnly, isShowToCountryOnly,isShowToStateOnly);
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                        LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                        LockSharedpreferences.saveHideMyCity(App.getInstance(), true);
                                        LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                        LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                        LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);
                                        isShowToStateOnly = false; //仅限于我所在州或城市显示为false
                                        isHideFromAll = false;
                                        isShowToFavoriteOnly = false;
                                        isShowToRecommendedOnly = false;
                                        isShowToCountryOnly = false;
                                        isHideFromMyCity = true;
                                        // Hiding from the member's own city also drops all gender
                                        // selections, to a total of 0.
                                        hideFromGenderAdapter.setSelectedKeysTotal(0);
                                        bsbShowToStateOnly.updateSwichState(false);//仅我所在州或城市为false
                                        bsbHideFromAll
                                                .updateSwichState(false);
                                        bsbShowToFavoriteOnly
                                                .updateSwichState(false);
                                        bsbShowToRecommendedOnly
                                                .updateSwichState(false);
                                        bsbShowToCountryOnly
                                                .updateSwichState(false);
                                    }
                                }).setCanceledOnTouchOutside(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isHideFromMyCity = false;
                                        bsbHideFromMyCity.updateSwichState(false);
                                        isCloseSelf =true;
                                    }
                                }).show();

                    } else {
                        // Sends "0" only when isCloseSelf is true. For example, after a guest
                        // tapped the country switch isCloseSelf is false, so the next turn-off
                        // here skips the request and sets it back to true.
                        if (isCloseSelf){
                            changeHideFromMyCity("0", isHideFromAll
                                    , isShowToFavoriteOnly, isShowToRecommendedOnly, isShowToCountryOnly,isShowToStateOnly);
                        }
                        isCloseSelf =true;
                        isHideFromMyCity = false;
                        LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                    }
                }
            }
        });
        //我所在州
        bsbShowToStateOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isChecked) {
                // The same guest redirect, logged under the show-to-state-only event name.
                if (isChecked && App.getUser_2().getIsGuest() == 1) {
                    if (isShowToStateOnly) {
                        return;
                    }
                    isShowToStateOnly = false;
                    bsbShowToStateOnly.updateSwichState(false);
                    isCloseSelf =false;

                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_SHOW_TO_STATE_ONLY");
                    showUpgradeDialog("EVENT_UPGRADE_SETTING_PRIVACY_SHOW_TO_STATE_ONLY");
                } else {
                    if (isChecked) {
                        if (isShowToStateOnly) {
                            return;
                        }

                        new CustomAlertDialog(mContext)
                                .builder()
                                .setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message)
                                .setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                isShowToStateOnly = false;
                                                bsbShowToStateOnly
                                                        .updateSwichState(false);
                                                isCloseSelf =true;
                                            }
                                        }).setPositiveButton(R.string.label_hide,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The city flag is the last argument here, since the state
                                        // rule itself is the one being set.
                                        changeShowStateOnly("1", isHideFromAll,
                                                isShowToFavoriteOnly, isShowToRecommendedOnly, isShowToCountryOnly,isHideFromMyCity);
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                        LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                        LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                        LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                        LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                        LockSharedpreferences.saveMyStateOnly(App.getInstance(), true);
                                        isHideFromAll = false;
                                        isShowToFavoriteOnly = false;
                                        isShowToRecommendedOnly = false;
                                        isShowToCountryOnly = false;
                                        isHideFromMyCity = false;
                                        isShowToStateOnly = true;
                                        // State-only also drops all gender selections, to a total
                                        // of 0.
                                        hideFromGenderAdapter.setSelectedKeysTotal(0);
                                        bsbHideFromAll
                                                .updateSwichState(false);
                                        bsbShowToFavoriteOnly
                                                .updateSwichState(false);
                                        bsbShowToRecommendedOnly
                                                .updateSwichState(false);
                                        bsbShowToCountryOnly
                                                .updateSwichState(false);
                                        bsbHideFromMyCity.updateSwichState(false);
                                    }
                                }).setCanceledOnTouchOutside(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isShowToStateOnly = false;
                                        bsbShowToStateOnly.updateSwichState(false);
                                        isCloseSelf =true;
                                    }
                                }).show();

                    } else {
                        // Gated by isCloseSelf like the others, then re-armed, with the state
                        // preference stored as off before the reply.
                        if (isCloseSelf){
                            changeShowStateOnly("0", isHideFromAll,
                                    isShowToFavoriteOnly, isShowToRecommendedOnly, isShowToCountryOnly,isHideFromMyCity);
                        }
                        isCloseSelf =true;
                        isShowToStateOnly = false;
                        LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);
                    }
                }
            }
        });

        bsbHideToOnlineStatus.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // Guests are redirected on every turn-on. There is no early return for an
                // already-on state, because no flag exists for this rule.
                if (isChecked && App.getUser_2().getIsGuest() == 1) {
                    bsbHideToOnlineStatus.updateSwichState(false);
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY");
                    showUpgradeDialog("EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY");
                } else {
                    if (isChecked) {
                        // The preference is written before the reply. changeHideOnlineStatus
                        // writes it again on success and reverts only the switch on failure.
                        changeHideOnlineStatus("1");
                        LockSharedpreferences.saveHideonlinestatus(App.getInstance(), true);
                    } else {
                        changeHideOnlineStatus("0");
                        LockSharedpreferences.saveHideonlinestatus(App.getInstance(), false);
                    }
                }
            }
        });

        bsbBrowsingAnonymously.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // Guests turning it on go to the upgrade flow unless the flag says it is already
                // on.
                if (App.getUser_2().getIsGuest() == 1 && isChecked) {
                    if (isBrowsingAnonymously) {
                        return;
                    }
                    isBrowsingAnonymously = false;
                    bsbBrowsingAnonymously.updateSwichState(false);
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_BROWSE_ANONYMOUS");
                    showUpgradeDialog("EVENT_UPGRADE_SETTING_PRIVACY_BROWSE_ANONYMOUS");
                } else {
                    // Requests go through changeAnonymousBrowse rather than changeProfilePrivacy.
                    if (isChecked) {
                        changeBrowsingStatus("1");
                    } else {
                        changeBrowsingStatus("0");
                    }
                }
            }
        });

        bsbMessageWinks.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // The same guest redirect for winks, guarded by isMessageWink.
                if (App.getUser_2().getIsGuest() == 1 && isChecked) {
                    if (isMessageWink) {
                        return;
                    }
                    isMessageWink = false;
                    bsbMessageWinks.updateSwichState(false);
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_MESSAGE_WINKS");
                    showUpgradeDialog("EVENT_UPGRADE_SETTING_PRIVACY_MESSAGE_WINKS");
                } else {
                    // The status "1" or "0" follows the switch directly, with no preference
                    // written.
                    if (isChecked) {
                        changeMessageWinkStatus("1");
                    } else {
                        changeMessageWinkStatus("0");
                    }
                }
            }
        });

        bsbShowLocation.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean isChecked) {
                // The mapping is inverted: switch on sends "0" and switch off sends "1", matching
                // how the load reads hide_gps_info.
                if (isChecked) {
                    changeLocationStatus("0");
                } else {
                    changeLocationStatus("1");
                }
            }
        });
    }

    /**
     * changeShowToRecommendedOnlyStatus   状态仅限推荐切换
     *
     * @param status               切换状态
     * @param isHideFromAll        是否隐私设置
     * @param isShowToFavoriteOnly 收藏切换开关
     * @param isHideFromMyCity     我所在城市切换开关
     * @param isShowToCountryOnly  我所在国家切换开关
     * @param isShowToStateOnly     我所在州切换开关
     */
    private void changeShowToRecommendedOnlyStatus(final String status, final boolean isHideFromAll, final boolean isShowToFavoriteOnly,
                                                   final boolean isHideFromMyCity, final boolean isShowToCountryOnly,
                                                   final boolean isShowToStateOnly) {
        // Sends the recommended-only rule. On success with "0", the cached user is marked as
        // having no hidden profile unless hide-to-all is stored true.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.RecommendOnly.toString(), status).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                // Nothing is stored for "1", because the confirm handler already wrote the
                // preferences.
                if ("1".equals(status)) {

                } else if ("0".equals(status)) {
                    if (!LockSharedpreferences
                            .getHideToAll(App.getInstance())) {
                        // getUser and saveUser are inherited. The cached user's privacy object is
                        // updated and saved back.
                        UserBean user = getUser();
                        user.getComplete_profile_info().getPrivacy()
                                .setProfile_any_hidden("0");
                        saveUser(user);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // A failed turn-on switches this rule back off and restores only the captured
                // flags that were true, since those captured as false are already false after the
                // reset. For example, with city on before, a failed request turns city back on and
                // leaves the others off.
                if ("1".equals(status)) {
                    bsbShowToRecommendedOnly.updateSwichState(false);
                    isShowToRecommendedOnly = false;
                    if (isHideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        PrivacyFragment.this.isHideFromAll = true;
                    }
                    if (isShowToFavoriteOnly) {
                        bsbShowToFavoriteOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToFavoriteOnly = true;
                    }
                    if (isHideFromMyCity) {
                        bsbHideFromMyCity.updateSwichState(true);
                        PrivacyFragment.this.isHideFromMyCity = true;
                    }
                    if (isShowToCountryOnly) {
                        bsbShowToCountryOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToCountryOnly = true;
                    }
                    if (isShowToStateOnly) {
                        bsbShowToStateOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToStateOnly = true;
                    }
                } else {
                    // A failed turn-off puts the rule back on.
                    bsbShowToRecommendedOnly.updateSwichState(true);
                    isShowToRecommendedOnly = true;
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * @param status               切换状态
     * @param isShowToRecommend    是否显示推荐好友
     * @param isHideFromAll        是否隐藏所有人
     * @param isShowToFavoriteOnly 收藏切换开关
     * @param isShowToCountryOnly  我所在国家切换开关
     * @param isShowToStateOnly    我所在州切换开关
     * @description 隐藏我所在城市
     */
    private void changeHideFromMyCity(final String status, final boolean isHideFromAll, final boolean isShowToFavoriteOnly,
                                      final boolean isShowToRecommend, final boolean isShowToCountryOnly,
                                      final boolean isShowToStateOnly) {
        // The same pattern for the city rule: success with "0" may clear profile_any_hidden, and
        // failure restores from the snapshot.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromMyCity.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                if ("1".equals(status)) {
                } else if ("0".equals(status)) {
                    if (!LockSharedpreferences
                            .getHideToAll(App.getInstance())) {
                        UserBean user = getUser();
                        user.getComplete_profile_info().getPrivacy()
                                .setProfile_any_hidden("0");
                        saveUser(user);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // A failed "1" turns the city rule back off and restores each captured rule that
                // was on.
                if ("1".equals(status)) {
                    bsbHideFromMyCity.updateSwichState(false);
                    isHideFromMyCity = false;
                    if (isHideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        PrivacyFragment.this.isHideFromAll = true;
                    }
                    if (isShowToFavoriteOnly) {
                        bsbShowToFavoriteOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToFavoriteOnly = true;
                    }
                    if (isShowToRecommend) {
                        bsbShowToRecommendedOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToRecommendedOnly = true;
                    }
                    if (isShowToCountryOnly) {
                        bsbShowToCountryOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToCountryOnly = true;
                    }
                    if (isShowToStateOnly) {
                        bsbShowToStateOnly.updateSwichState(true);//仅我所在州市显示为true
                        PrivacyFragment.this.isShowToStateOnly = true;
                    }
                } else {
                    // A failed "0" turns the city rule back on.
                    bsbHideFromMyCity.updateSwichState(true);
                    isHideFromMyCity = true;
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * 仅限州市
     * @param status               切换状态
     * @param isHideFromAll        是否隐藏所有人
     * @param isShowToFavoriteOnly 收藏切换开关
     * @param isShowToRecommend    是否显示好友
     * @param isShowToCountryOnly   是否显示国家
     * @param isHideFromMyCity     隐藏我所在城市
     */
    private void changeShowStateOnly(final String status, final boolean isHideFromAll, final boolean isShowToFavoriteOnly,
                                   final boolean isShowToRecommend, final boolean isShowToCountryOnly,
                                   final boolean isHideFromMyCity) {
        // Sends the state-only rule. Success and failure follow the same pattern as the other
        // exclusive change methods.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyMyStateCanSee.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                if ("1".equals(status)) {
                } else if ("0".equals(status)) {
                    // profile_any_hidden is cleared only when hide-to-all is stored false.
                    if (!LockSharedpreferences.getHideToAll(App.getInstance())) {
                        UserBean user = getUser();
                        user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(user);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // On a failed "1", each of the five other rules captured as on is restored, and
                // this one goes back off.
                if ("1".equals(status)) {
                    bsbShowToStateOnly.updateSwichState(false);
                    isShowToStateOnly = false;
                    if (isHideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        PrivacyFragment.this.isHideFromAll = true;
                    }
                    if (isShowToFavoriteOnly) {
                        bsbShowToFavoriteOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToFavoriteOnly = true;
                    }
                    if (isShowToRecommend) {
                        bsbShowToRecommendedOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToRecommendedOnly = true;
                    }
                    if (isShowToCountryOnly) {
                        bsbShowToCountryOnly.updateSwichState(true);
                        PrivacyFragment.this.isShowToCountryOnly = true;
                    }
                    if (isHideFromMyCity){
                        bsbHideFromMyCity.updateSwichState(true);
                        PrivacyFragment.this.isHideFromMyCity = true ;
                    }
                } else {
                    bsbShowToStateOnly.updateSwichState(true);
                    isShowToStateOnly = true;
                }
            }
            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * 修改是否隐藏【你生活和居住的地方】功能状态
     */
    private void changeHideLivingWith(final boolean isHide) {
        // Maps the boolean to "1" or "0". The preference is written only on success, and a failure
        // flips the switch back to !isHide.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.LivingWith.toString(),
                isHide ? "1" : "0").enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                LockSharedpreferences.saveHideLiving(App.getInstance(), isHide);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();

                bsbHideLivingWith.updateSwichState(!isHide);
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * 修改资料状态
     *
     * @param status               状态
     * @param showToFavoriteOnly   是否显示成朋友
     * @param hideFromMyCity       隐藏我的城市
     * @param showToRecommendOnly  显示推荐
     * @param showToCountryOnly    显示国家
     * @param showStateOnly         仅限于我所在州显示
     */
    private void changeProfileStatus(final String status, final boolean showToFavoriteOnly, final boolean hideFromMyCity
            , final boolean showToRecommendOnly, final boolean showToCountryOnly,final  boolean showStateOnly) {
        // Sends hide-from-all. On success it stores the hide-to-all preference, and for "0" it
        // checks the favorites-only preference, not hide-to-all, before clearing
        // profile_any_hidden.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), status).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                if ("1".equals(status)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else if ("0".equals(status)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);

                    if (!LockSharedpreferences.getShowtofavoriteonly(App.getInstance())) {
                        UserBean user = getUser();
                        user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(user);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // Views are touched only while the fragment is still attached to an activity.
                if (getActivity() != null && isAdded()) {
                    showNetWorkTip();
                    // On a failed "1", hide-all goes back off and each rule captured as on is
                    // restored. A failed "0" turns hide-all back on.
                    if ("1".equals(status)) {
                        bsbHideFromAll.updateSwichState(false);
                        isHideFromAll = false;
                        if (showToFavoriteOnly) {
                            bsbShowToFavoriteOnly.updateSwichState(true);
                            isShowToFavoriteOnly = true;
                        }
                        if (hideFromMyCity) {
                            bsbHideFromMyCity.updateSwichState(true);
                            isHideFromMyCity = true;
                        }
                        if (showToRecommendOnly) {
                            bsbShowToRecommendedOnly.updateSwichState(true);
                            isShowToRecommendedOnly = true;
                        }
                        if (showToCountryOnly) {
                            bsbShowToCountryOnly.updateSwichState(true);
                            isShowToCountryOnly = true;
                        }
                        if (showStateOnly){
                            bsbShowToStateOnly.updateSwichState(true);
                            isShowToStateOnly = true;
                        }
                    } else {
                        bsbHideFromAll.updateSwichState(true);
                        isHideFromAll = true;
                    }
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * @param payFrom 请求的action
     * @description 显示升级界面
     */
    private void showUpgradeDialog(String payFrom) {
        // Does nothing once the activity is gone or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            Bundle bundle = new Bundle();
            // payFrom, the analytics event name, travels to the payment page under this bundle
            // key.
            bundle.putString("masonPayItFrom", payFrom);
            // App.getUser_2 must hold complete profile info, since the chain has no null checks.
            UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
            // The half-price page is chosen only when can_discount is 1, the countdown is above
            // zero and the half-price resource flag is on. For example, can_discount 1 with
            // countdown 0 opens Upgrade.
            if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0
                    && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                openPage("HalfPricePayment", bundle);
            } else {
                openPage("Upgrade", bundle);
            }
        }
    }


    /**
     * Retry target for the error view. It reruns the whole load, which shows the loading view
     * again.
     */
    private View.OnClickListener mNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            httpRequestPrivacy();
        }
    };

    /**
     * @description 改变朋友显示状态
     */
    private void changeShowToFavOnlyStatus(final String status,  final boolean isHideFromAll,
                                           final boolean isHideFromMyCity, final boolean isShowToRecommended,
                                           final boolean isShowToCountryOnly,final boolean isShowToStateOnly) {
        // Like the other exclusive change methods, but it also stores the favorites-only
        // preference on success.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                if ("1".equals(status)) {
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), true);
                } else if ("0".equals(status)) {
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                    if (!LockSharedpreferences
                            .getHideToAll(App.getInstance())) {
                        UserBean user = getUser();
                        user.getComplete_profile_info().getPrivacy()
                                .setProfile_any_hidden("0");
                        saveUser(user);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // A failed "1" turns favorites back off and restores each captured rule that was
                // on.
                if ("1".equals(status)) {
                    bsbShowToFavoriteOnly.updateSwichState(false);
                    isShowToFavoriteOnly = false;
                    if (isHideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        PrivacyFragment.this.isHideFromAll = true;
                    }
                    if (isHideFromMyCity) {
                        bsbHideFromMyCity.updateSwichState(true);
                        PrivacyFragment.this.isHideFromMyCity = true;
                    }
                    if (isShowToRecommended) {
                        PrivacyFragment.this.isShowToRecommendedOnly = true;
                        bsbShowToRecommendedOnly.updateSwichState(true);
                    }
                    if (isShowToCountryOnly) {
                        PrivacyFragment.this.isShowToCountryOnly = true;
                        bsbShowToCountryOnly.updateSwichState(true);
                    }
                    if (isShowToStateOnly){
                        PrivacyFragment.this.isShowToStateOnly = true;
                        bsbShowToStateOnly.updateSwichState(true);
                    }
                } else {
                    // A failed "0" turns favorites back on.
                    bsbShowToFavoriteOnly.updateSwichState(true);
                    isShowToFavoriteOnly = true;
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * @param status               对应的状态
     * @param isHideFromAll        是否隐藏所有人
     * @param isHideFromMyCity     是否隐藏我的城市
     * @param isShowToRecommended  是否显示推荐好友
     * @param isShowToFavoriteOnly 是否显示朋友
     * @description 改变我所在国家切换状态
     */
    private void changeShowToCountryOnlyStatus(final String status,  final boolean isHideFromAll,
                                               final boolean isHideFromMyCity, final boolean isShowToRecommended,
                                               final boolean isShowToFavoriteOnly,final boolean isShowToStateOnly) {
        // Sends the country-only rule. A successful "0" may clear profile_any_hidden, and failure
        // restores from the snapshot.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlySameCountryCanSee.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                if ("1".equals(status)) {
                } else if ("0".equals(status)) {
                    if (!LockSharedpreferences
                            .getHideToAll(App.getInstance())) {
                        UserBean user = getUser();
                        user.getComplete_profile_info().getPrivacy()
                                .setProfile_any_hidden("0");
                        saveUser(user);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // A failed "1" turns country back off and restores hide-all, city, recommended,
                // favorites and state where they were captured as on.
                if ("1".equals(status)) {
                    bsbShowToCountryOnly.updateSwichState(false);
                    isShowToCountryOnly = false;
                    if (isHideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        PrivacyFragment.this.isHideFromAll = true;
                    }
                    if (isHideFromMyCity) {
                        bsbHideFromMyCity.updateSwichState(true);
                        PrivacyFragment.this.isHideFromMyCity = true;
                    }
                    if (isShowToRecommended) {
                        PrivacyFragment.this.isShowToRecommendedOnly = true;
                        bsbShowToRecommendedOnly.updateSwichState(true);
                    }
                    if (isShowToFavoriteOnly) {
                        PrivacyFragment.this.isShowToFavoriteOnly = true;
                        bsbShowToFavoriteOnly.updateSwichState(true);
                    }
                    if (isShowToStateOnly){
                        PrivacyFragment.this.isShowToStateOnly = true;
                        bsbShowToStateOnly.updateSwichState(true);
                    }
                } else {
                    bsbShowToCountryOnly.updateSwichState(true);
                    isShowToCountryOnly = true;
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * Unlike the exclusive rules, a successful "0" always resets profile_any_hidden, with no
     * preference check.
     */
    private void changeHideOnlineStatus(final String status) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideOnline.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                if ("1".equals(status)) {
                    LockSharedpreferences
                            .saveHideonlinestatus(App.getInstance(), true);
                } else if ("0".equals(status)) {
                    LockSharedpreferences
                            .saveHideonlinestatus(App.getInstance(), false);
                    UserBean user = getUser();
                    user.getComplete_profile_info().getPrivacy()
                            .setProfile_any_hidden("0");
                    saveUser(user);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // Failure returns the switch to the opposite of the requested status.
                if ("1".equals(status)) {
                    bsbHideToOnlineStatus.updateSwichState(false);
                } else {
                    bsbHideToOnlineStatus.updateSwichState(true);
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    private void changeBrowsingStatus(final String status) {
        // The flag and switch are written only on failure, where they return to the opposite of
        // status.
        RestClient.changeAnonymousBrowse(status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                if ("1".equals(status)) {
                    bsbBrowsingAnonymously.updateSwichState(false);
                    isBrowsingAnonymously = false;
                } else {
                    bsbBrowsingAnonymously.updateSwichState(true);
                    isBrowsingAnonymously = true;
                }
            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    private void changeMessageWinkStatus(final String status) {
        // Uses the BlockWinkMessage privacy type. On failure the switch and flag are set to the
        // opposite of status.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.BlockWinkMessage.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();

                if ("1".equals(status)) {
                    bsbMessageWinks.updateSwichState(false);
                    isMessageWink = false;
                } else {
                    bsbMessageWinks.updateSwichState(true);
                    isMessageWink = true;
                }
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

        });

    }

    private void changeLocationStatus(final String status) {
        // "1" means hidden, so a failed "1" turns the switch back on and a failed "0" turns it
        // off.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.ShowLocation.toString(), status).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                if ("1".equals(status)) {
                    bsbShowLocation.updateSwichState(true);
                } else {
                    bsbShowLocation.updateSwichState(false);
                }
            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    @OnClickEvent(ids = {"btvBlockList", "lnlDisableAccount"})
    public void onClickEvent(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btvBlockList) {
            // manage Block list
            // 管理阻止列表
            mListener.onPageChange(260, 259);
        } else if (id == R.id.lnlDisableAccount) {
            // Disable my profile
            // 禁用我的资料
            mListener.onPageChange(260, 264);
        }
    }

    /**
     * Runs on the main thread for each BaseEvent delivered. Four cancel events each re-sync one
     * switch, and any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateState(BaseEvent event) {
        if (event instanceof CancelPatternDialogEvent) {
            // A cancelled pattern dialog leaves the pattern in place, so the switch goes back on.
            isPatternLockSetted = true;
            bsbPatternLock.updateSwichState(true);
        } else if (event instanceof CancelHideFromAllDialogEvent) {
            // The other three read their preference, so the switch shows the last stored value.
            // For example, hide-to-all saved false by the cancel button turns the switch off.
            if (LockSharedpreferences.getHideToAll(App.getInstance())) {
                isHideFromAll = true;
                bsbHideFromAll.updateSwichState(true);
            } else {
                isHideFromAll = false;
                bsbHideFromAll.updateSwichState(false);
            }
        } else if (event instanceof CancelLivingWithDialogEvent) {
            if (LockSharedpreferences.getHideLiving(App.getInstance())) {
                isHideLivingWith = true;
                bsbHideLivingWith.updateSwichState(true);
            } else {
                isHideLivingWith = false;
                bsbHideLivingWith.updateSwichState(false);
            }
        } else if (event instanceof CancelShowFavOnlyEvent) {
            if (LockSharedpreferences.getShowtofavoriteonly(App.getInstance())) {
                isShowToFavoriteOnly = true;
                bsbShowToFavoriteOnly.updateSwichState(true);
            } else {
                isShowToFavoriteOnly = false;
                bsbShowToFavoriteOnly.updateSwichState(false);
            }
        }
    }


    // 图案锁，事件触发处理
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown again after a hide transaction, and re-syncs the pattern
        // switch.
        if (!hidden) {
            updatePatternLockStatus();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager visibility path to the same pattern re-sync.
        if (isVisibleToUser) {
            updatePatternLockStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also re-syncs after returning from the SetLockPattern page.
        updatePatternLockStatus();
    }

    /**
     * Assigned from resources in initUI and read only there.
     */
    private boolean isAppSupportPatternLock = true;// 图案锁
    private boolean isAppShowLivingWith = true; // 居住

    protected void updatePatternLockStatus() {
        // The saved pattern decides the state: the flag, switch, backgrounds and change link all
        // follow savedPatternExists.
        if (mLockPatternUtils.savedPatternExists()) {
            isPatternLockSetted = true;
            bsbPatternLock.updateSwichState(true);
            bsbPatternLock.setBackgroundType(5);
            tvChangePattern.setVisibility(View.VISIBLE);
            tvChangePattern.setBackgroundType(4);
        } else {
            isPatternLockSetted = false;
            bsbPatternLock.updateSwichState(false);
            bsbPatternLock.setBackgroundType(4);
            bsbPatternLock.setBackgroundDefault();
            tvChangePattern.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onHiddenChanged() {
        // BaseFragment's own hidden callback. Once the page is not visible, the change-pattern
        // dialog's keyboard is closed.
        if (!isVisible) {
            if (mClearPatternDialog != null) {
                mClearPatternDialog.hidSoftKeyboard();
            }
        }
    }

    @Override
    public void onPause() {
        // Only the change-pattern dialog's keyboard is closed on pause. The turn-off dialog is
        // handled in onDestroy and onDetach.
        if (mClearPatternDialog != null) {
            mClearPatternDialog.hidSoftKeyboard();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Unregisters the subscriber registered in initUI and dismisses the turn-off dialog if one
        // was created.
        EventBus.getDefault().unregister(this); //注销事件

        if (clearPatternDialog != null) {
            clearPatternDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Runs the same cleanup as onDestroy, on detach.
        EventBus.getDefault().unregister(this); //注销事件

        if (clearPatternDialog != null) {
            clearPatternDialog.dismiss();
        }

        super.onDetach();
    }

    protected void showNetWorkTip() {
        // Chooses between two offline messages according to current connectivity.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }
}
