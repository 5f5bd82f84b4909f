/*
 * Shows the signed-in user's own profile (public and private photo tabs, basic info, bio fields
 * and match preferences) and lets each item be edited in place. viewCreated registers the fragment
 * on the event bus, seeds myProfileEditBean from the cached user, and fetches the profile with
 * RestClient.getUserProfile. Each successful fetch is stored in userProfileBean and in the cached
 * user, and then every row is redrawn from it. Most edits write the new value into
 * userProfileBean, the row view and sometimes App.getUser_2() before the request is sent, and put
 * the earlier value back in onError or onFailure. Event bus subscribers refresh hobbies, the
 * upgrade button, the profile and photo toasts until onDestroy unregisters them. A username change
 * ends in a fresh login or a jump to the login page.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.activity.libra.AddPhotoActivityLibra;
import com.norrovel.dating.basic.profile.activity.libra.MyHobbiesActivityLibra;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.basic.profile.dialog.EditDialogChangeUserNameLibra;
import com.norrovel.dating.basic.profile.dialog.EditDialogLibra;
import com.norrovel.dating.basic.profile.fragment.leo.MyProfileFragmentLeo;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyHobbiesSelectEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.datepicker.DateChooseView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditLayout;
import com.norrovel.dating.lib.widget.CustomAgePicker;
import com.norrovel.dating.lib.widget.MyProfileBasicInfoLayout;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Also serves as the EditClickEvent listener for the four editable MyProfileBasicInfoLayout rows,
 * and onEditClick tells them apart only by their title text.
 */
public class MyProfileFragmentLibra extends BaseFragment implements MyProfileBasicInfoLayout.EditClickEvent {
    private static final String TAG = "MyProfileFragmentLibra";
    /**
     * Intent extra key that carries the current kink_type value to MyHobbiesActivityLibra; the
     * edited value returns through UpdateMyHobbiesSelectEvent, not through an activity result.
     */
    public static final String ARG_MY_HOBBIES_KEY = "MYHOBBIES";
    /**
     * Argument key read in viewCreated; when arguments are absent, isToolBarVisibility keeps its
     * default false and the host toolbar is hidden.
     */
    public static final String IS_TOOL_BAR_VISIBILITY = "isToolBarVisibility";
    @BindViewById(id = "vp_photo")
    private ViewPager mPhotoViewPager;
    @BindViewById
    private FixedIndicatorView mIndicatorView;
    private ThemeIndicatorAdapter photoPageAdapter;
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Index 0 is the public tab and index 1 the private tab, matching the fragment order built in
     * initPhotoViewPager and the "photo_type" value sent to AddPhotoActivityLibra.
     */
    private int[] tabNames = {R.string.public_photos, R.string.private_photos};
    private List<Fragment> mFragmentsList = new ArrayList<>(2);

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Stays false until the first successful profile fetch; that first success starts
     * RequestMyProfileService, and every later success posts RequestMyProfileSucessEvent instead.
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * Replaced on each successful fetch and changed in place by the edit handlers, so the rows,
     * the pickers and the rollback code all read and write this one object.
     */
    private UserProfileBean userProfileBean;
    @BindViewById
    private TextView tvRequestPrivatePhoto;
    @BindViewById
    private TextView tvAddPhoto;
    @BindViewById(id = "userName")
    private MyProfileBasicInfoLayout mUserName;
    @BindViewById(id = "age")
    private MyProfileBasicInfoLayout mAge;
    @BindViewById(id = "location")
    private MyProfileBasicInfoLayout mLocation;
    @BindViewById(id = "mySelfSummary")
    private MyProfileBasicInfoLayout mSelfSummary;
    @BindViewById(id = "userGender")
    private MyProfileBasicInfoLayout mGender;
    @BindViewById
    private BeautyEditLayout betEthnicity, betDrinking, betSmoking;
    @BindViewById
    private BeautyEditLayout betLookingForGender, betLookingForAgeRange;
    @BindViewById
    private TextView tvUpgrade;
    /**
     * Matches one or more ASCII digits; isNumeric uses matches(), so the whole string must be
     * digits and values such as "-1" or " 12" are rejected.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");
    /**
     * Loaded from the same resource as dataDefaultStr; shown in colorPrimary as the placeholder
     * for an unset bio field.
     */
    private String editStr;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Compared against picker text to detect that a field still holds the default value, in which
     * case the placeholder is shown instead.
     */
    private String dataDefaultStr;
    private int colorPrimary;
    /**
     * Holds whichever call was started last, either the profile fetch or an age-range update,
     * since both assign it.
     */
    private Call<UserProfileBean> call1;
    /**
     * Set from the username dialog before the change request, then reused by reLoginIn and
     * jumpToLogin after the server accepts the new name.
     */
    private String mNewUsername;
    private EditDialogChangeUserNameLibra mEditUserNameDialog;
    /**
     * Copied from the cached user's password once it matches what was typed; reLoginIn sends it
     * with the new username.
     */
    private String mConfirmPwd;
    private CustomProgressDialog mLoadingDialog = null;
    private MyProfileEditBean myProfileEditBean;
    /**
     * Last location the server accepted, or the one loaded at start; updateLocation restores it
     * when the update request fails.
     */
    private LocationBean mLastLocationBean;
    private LocationChooseDialog locationChooseDialog;

    private Call<UserProfileBean> mUserProfileLookingForGenderBeanCall;
    /**
     * Match age bounds as last shown, clamped to the picker's resource limits; both stay 0 until a
     * profile with both bounds set is shown, so the row reads "0-0" in that case.
     */
    private int mMinAge;
    private int mMaxAge;
    private Call<UserProfileBean> mUserProfileBeanUpdateCall;

    @BindViewById
    protected BeautyEditLayout betHeight;
    @BindViewById
    protected BeautyEditLayout betLivingWith;
    @BindViewById
    protected BeautyEditLayout betPositiverFor;
    @BindViewById
    protected BeautyEditLayout betHobbies;

    /**
     * Read from the arguments in viewCreated and reapplied to the host toolbar whenever the
     * fragment becomes visible again.
     */
    private boolean isToolBarVisibility;
    private List<SubTabBean> subTabList;

    public MyProfileFragmentLibra() {
    }

    /**
     * The flag goes into the arguments Bundle rather than a field, so it is still available if the
     * system recreates the fragment.
     */
    public static MyProfileFragmentLibra newInstance(boolean isToolBarVisibility) {
        MyProfileFragmentLibra fragment = new MyProfileFragmentLibra();
        Bundle args = new Bundle();
        args.putBoolean(IS_TOOL_BAR_VISIBILITY, isToolBarVisibility);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registration happens here and removal in onDestroy, so the subscribers below receive
        // events from view creation until the fragment is destroyed.
        EventUtils.registerEventBus(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isToolBarVisibility = bundle.getBoolean(IS_TOOL_BAR_VISIBILITY, false);
        }
        // setToolBar casts the host activity to ToolbarActivity, so this fragment must be hosted
        // by one.
        setToolBar(isToolBarVisibility);
        editStr = ViewUtils.getString(R.string.mustache_data_default_value);
        colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        // The gender row is display only; it is left out of initMyBasicInfoEdit as well.
        mGender.setTvEdit(false);
        if (betLookingForGender != null) {
            betLookingForGender.setTvContentGravity();
        }
        // The fetch runs asynchronously with the loading view shown, while initMyProfileEditBean
        // below works at once from the cached user, so the age and location dialogs have starting
        // values before the response arrives.
        requestUserProfileBean(true);
        initMyProfileEditBean();
    }

    /**
     * Returns early when there is no cached user. The birthday is copied only when all three parts
     * are non-empty, and Integer.parseInt throws NumberFormatException if a part holds non-digit
     * text. The location bean is reused if present, otherwise created, and filled from the cached
     * user. mLastLocationBean then refers to that same object.
     */
    private void initMyProfileEditBean() {
        if (getUser() == null) {
            return;
        }
        getMyProfileEditBean();
        if (!TextUtils.isEmpty(getUser().getAge_year()) && !TextUtils.isEmpty(getUser().getAge_month()) && !TextUtils.isEmpty(getUser().getAge_day())) {
            int age_year = Integer.parseInt(getUser().getAge_year());
            int age_month = Integer.parseInt(getUser().getAge_month());
            int age_day = Integer.parseInt(getUser().getAge_day());
            myProfileEditBean.setAge_year(age_year);
            myProfileEditBean.setAge_month(age_month);
            myProfileEditBean.setAge_day(age_day);
        }
        LocationBean locationBean = myProfileEditBean.getLocationBean();
        if (locationBean == null) {
            locationBean = new LocationBean();
        }
        locationBean.setCountry(getUser().getCountry());
        LocationDao locationDao = new LocationDao(mContext);
        // Looks up the country name by id in the local LocationDao; when nothing is found,
        // country_name keeps whatever the reused bean already held.
        MustacheBean mCountryChoose = locationDao.queryCountryByID(getUser().getCountry());
        if (mCountryChoose != null) {
            locationBean.setCountry_name(mCountryChoose.getValue());
        }

        locationBean.setState(getUser().getState());
        locationBean.setState_name(getUser().getState_name());
        locationBean.setCity(getUser().getCity());
        // The city name comes from the account part of the complete profile, not from the cached
        // user's own city name field.
        locationBean.setCity_name(getUser().getComplete_profile_info().getAccount().getCity());
        locationBean.setZip_code(getUser().getZip());
        // The state short name is read from App.getUser_2() while the other fields come from
        // getUser().
        locationBean.setState_short_name(App.getUser_2().getState_short_name());
        myProfileEditBean.setLocationBean(locationBean);
        mLastLocationBean = locationBean;
    }

    public void setToolBar(boolean isToolBarVisibility) {
        ((ToolbarActivity) mActivity).getToolBar().setVisibility(isToolBarVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onHiddenChanged() {
        // Each time the fragment is shown again, the shared host toolbar is set back to this
        // fragment's visibility flag.
        if (isVisible) {
            setToolBar(isToolBarVisibility);
        }
    }

    /**
     * isshowLoading is true for the first fetch and for the retry button. In that mode the loading
     * view appears, errors swap in the retry view, and success posts NetworkChangeEvent(true).
     * With false the fetch refreshes in the background and leaves the current content on screen
     * when it fails.
     */
    private void requestUserProfileBean(final boolean isshowLoading) {
        if (isshowLoading) {
            mProgressCombineView.showLoading();
        }
        call1 = RestClient.getUserProfile(getUser().getUsr_id());
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {
                // Must be assigned before handleGoldEvent, which reads the guest status from this
                // field rather than from data.
                userProfileBean = data;
                handleGoldEvent(data);
                refreshUpgradeState();
                // The profile is stored in the cached user before the rows are drawn, so code
                // reading App.getUser_2().getComplete_profile_info() sees the same data.
                saveUserData();
                loadMyProfileData();
                mProgressCombineView.showContent();
                // The first success starts RequestMyProfileService once; later successes only
                // broadcast the new profile to other subscribers.
                if (isRequestMyProfileSuccess) {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                } else {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        Intent startServiceIntent = new Intent(mActivity, RequestMyProfileService.class);
                        mActivity.startService(startServiceIntent);
                    }
                }
                if (isshowLoading) {
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, baseBean.getErrmsg());
                }
                if (isshowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // The superclass handler runs first. NetworkChangeEvent(false) is posted in both
                // modes, but only while the fragment still has an activity.
                super.onFailure(call, t);
                if (isshowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                if (mActivity == null) {
                    return;
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }
        });
    }

    private void loadMyProfileData() {
        int privatePhotoCount = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        // Locale.US keeps the formatted count in ASCII digits whatever the device language is.
        tvRequestPrivatePhoto.setText(String.format(Locale.US, ViewUtils.getString(R.string.request_to_view_private_photo), privatePhotoCount));

        // Rebuilt on every successful fetch, so the photo tabs always receive the latest profile
        // object.
        initPhotoViewPager();
        //Basic info
        initMyBasicInfo();
        //My bio
        initMyBio();
        // Looking For
        initLookingFor();
    }

    private void initLookingFor() {
        //Looking gender
        showLookForGenderContent();
        //Looking age
        showLookForAgeRangeContent();
    }

    private void initMyBio() {
        //Living with
        showLivingWithContent();
        //Been positive for
        showPositiverForContent();
        //Height
        showHeightContent();
        //Ethnicity
        showEthnicityContent();
        //Drinking
        showDrinkingContent();
        //Smoking
        showSmokingContent();
        showMyHobbiesContent();
    }

    /**
     * The username and gold flag are set only when the account part is present. Age is computed
     * only when all three birthday parts in App.getUser_2() are digit strings; for example "1990",
     * "5", "20" becomes Utils.calculateAge(1990, 5, 20), and otherwise the age row is blank.
     */
    private void initMyBasicInfo() {
        UserProfileAccountBean accountBean = userProfileBean.getAccount();
        if (accountBean != null) {
            String user_name = accountBean.getUsername();
            mUserName.setTvContent(user_name);
            if (getUser().isGolden()) {
                mUserName.setGOldFlag();
            }
        }
        String mygender = mMustacheManager.getGender().getSourceData(accountBean.getGender(), "");
        mGender.setTvContent(mygender);

        String age = "";
        if (isNumeric(App.getUser_2().getAge_year()) && isNumeric(App.getUser_2().getAge_month()) && isNumeric(App.getUser_2().getAge_day())) {
            age = Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year()), Integer.parseInt(App.getUser_2().getAge_month()), Integer.parseInt(App.getUser_2().getAge_day())) + "";
        }
        mAge.setTvContent(age);
        String location = StringUtils.getMyBaseRegion();
        mLocation.setTvContent(location);
        String about_me = userProfileBean.getAbout().getAbout_me();
        if (TextUtils.isEmpty(about_me)) {
            // An empty bio shows the hint text; doEditAboutMe loads the dialog only from a
            // non-empty stored bio, so the hint never becomes editable text.
            about_me = ViewUtils.getString(R.string.hint_complete_profile_about_me);
        }
        mSelfSummary.setTvContent(about_me);
        mSelfSummary.setDividerVisibility(false);
        // Basic info edit
        initMyBasicInfoEdit();
    }

    /**
     * All four rows share this fragment as their listener; onEditClick works out which row was
     * tapped from the title string it receives.
     */
    private void initMyBasicInfoEdit() {
        mUserName.setEditClickEvent(this);
        mAge.setEditClickEvent(this);
        mLocation.setEditClickEvent(this);
        mSelfSummary.setEditClickEvent(this);
    }

    /**
     * Returns true only for a non-empty string made entirely of digits: "12" is true, while null,
     * "" and "1a" are false.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Matcher isNum = NUMBER_PATTERN.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * This runs on every successful profile load and replaces the contents of mFragmentsList with
     * two new fragments, so the tab beans at indexes 0 and 1 point at the latest load.
     */
    private void initPhotoViewPager() {
        // getChildFragmentManager and mContext need an attached fragment, so a response that
        // arrives after detachment skips the rebuild.
        if (!isAdded()) {
            return;
        }
        // Both photo fragments are built from the same userProfileBean instance that the rest of
        // this fragment edits.
        PublicPhotoFragmentLibra fragment1 = PublicPhotoFragmentLibra.newInstance(userProfileBean);
        PrivatePhotoFragmentLibra fragment2 = PrivatePhotoFragmentLibra.newInstance(userProfileBean);
        mFragmentsList.clear();
        mFragmentsList.add(fragment1);
        mFragmentsList.add(fragment2);

        // The tab underline uses the text_theme colour and is 1.5 dp thick, converted to pixels
        // for the current screen.
        ColorBar scrollBar = new ColorBar(mContext, ViewUtils.getColor(R.color.text_theme), ScreenUtils.dip2px(mContext, 1.5f));
        mIndicatorView.setScrollBar(scrollBar);
        subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(tabNames[0], mFragmentsList.get(0)));
        subTabList.add(new SubTabBean(tabNames[1], mFragmentsList.get(1)));
        // The adapter uses the child fragment manager, so the photo pages are nested inside this
        // fragment rather than in the activity.
        photoPageAdapter = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList);

        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mPhotoViewPager);
        // An offscreen limit of 2 keeps both photo pages alive when switching tabs.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mIndicatorViewPager.setAdapter(photoPageAdapter);
        // preItem is the page being left, which goes back to the normal text colour, and currentItem is the new
        // page, which gets the theme colour. Item views can be null before layout, hence the
        // checks.
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = mIndicatorViewPager.getIndicatorView();
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    TextView tvSubTab = (TextView) ViewUtils.findViewById(indicator.getItemView(preItem), R.id.tvSubTab);
                    tvSubTab.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                }
                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    TextView tvSubTab = (TextView) ViewUtils.findViewById(indicator.getItemView(currentItem), R.id.tvSubTab);
                    tvSubTab.setTextColor(ViewUtils.getColor(R.color.text_theme));
                }
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            }
        });
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0, "1");
        mIndicatorViewPager.notifyDataSetChanged();
    }

    /**
     * Flags every picture in the deleted list as deleted, skipping a null or empty list, before
     * the whole profile is stored as complete_profile_info and persisted with App.saveUser.
     */
    private void saveUserData() {
        if (userProfileBean != null) {
            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                    bean.setDeleted(true);
                }
            }
            getUser().setComplete_profile_info(userProfileBean);
            App.saveUser();
        }
    }

    /**
     * The guest flag is parsed to an int, which throws when it is not numeric. The event marks the
     * user as gold when isGuest is exactly "0", and isNeedRefreshGoldDay is false so that this
     * fragment's own subscriber only toggles the upgrade button and does not start another fetch
     * from inside this success callback.
     */
    private void handleGoldEvent(UserProfileBean data) {
        getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
        UserGoldServiceEvent goldServiceEvent = new UserGoldServiceEvent();
        getUser().can_trial_subscription = data.can_trial_subscription;
        goldServiceEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
        goldServiceEvent.isNeedRefreshGoldDay = false;
        EventUtils.post(goldServiceEvent);
    }

    /**
     * Retry button shown by the loading view after a failed loading-mode fetch; it repeats the
     * fetch in loading mode.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    @OnClickEvent(ids = {"tvAddPhoto", "tvRequestPrivatePhoto", "imgSettings", "imgContacts", "tvUpgrade", "betLivingWith", "betPositiverFor", "betHeight", "betEthnicity", "betDrinking", "betSmoking", "betHobbies", "betLookingForGender", "betLookingForAgeRange"})
    public void onCkickEvent(View view) {
        // ViewUtils.isFastClick drops taps that come too quickly after the previous one, so a
        // double tap cannot open two dialogs or pages.
        if (ViewUtils.isFastClick()) {
            return;
        }
        final int viewId = view.getId();
        if (viewId == R.id.tvAddPhoto) {
            Bundle bundle = new Bundle();
            // The photo type sent is the current pager index: 0 on the public tab, 1 on the
            // private tab.
            bundle.putInt("photo_type", mIndicatorViewPager.getCurrentItem());
            ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityLibra.class, bundle);
        } else if (viewId == R.id.tvRequestPrivatePhoto) {
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        } else if (viewId == R.id.imgSettings) {
            openPage("Settings");
        } else if (viewId == R.id.imgContacts) {
            openContact();
        } else if (viewId == R.id.tvUpgrade) {
            doSubscribe();
        } else if (viewId == R.id.betLivingWith) {
            String oldLivingWith = userProfileBean.getAbout().getDisability();
            // Living-with is the only picker opened with isDisplayBlank and isTotalData both true,
            // so its request carries the picked position instead of the item id, and the ask-me
            // text is shown when the result is empty.
            setProfileDetails(betLivingWith, R.string.label_living_with, true, mMustacheManager.getDisability(), oldLivingWith, true, ViewUtils.getString(R.string.label_ask_me));
        } else if (viewId == R.id.betPositiverFor) {
            String oldPositive_for = userProfileBean.getAbout().getPositive_for();
            setProfileDetails(betPositiverFor, R.string.label_been_positive_for, false, mMustacheManager.getBeenPositiveFor(), oldPositive_for, false, "");
        } else if (viewId == R.id.betHeight) {
            String oldHeight = userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(betHeight, R.string.label_height, false, mMustacheManager.getHeight(), oldHeight, false, "");
        } else if (viewId == R.id.betEthnicity) {
            String oldEthnicity = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity, R.string.label_ethnicity, false, mMustacheManager.getEthnicity(), oldEthnicity, false, "");
        } else if (viewId == R.id.betDrinking) {
            String oldDrinking = userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(betDrinking, R.string.label_drinking, false, mMustacheManager.getDrinking(), oldDrinking, false, "");
        } else if (viewId == R.id.betSmoking) {
            String oldSmoking = userProfileBean.getDetail().getLifestyle().getSmoking();
            setProfileDetails(betSmoking, R.string.label_smoking, false, mMustacheManager.getSmoking(), oldSmoking, false, "");
        } else if (viewId == R.id.betHobbies) {
            Intent intent = new Intent(mActivity, MyHobbiesActivityLibra.class);
            // Hobbies are edited in a separate activity that receives the current kink_type; the
            // new value comes back through the UpdateMyHobbiesSelectEvent subscriber.
            intent.putExtra(ARG_MY_HOBBIES_KEY, userProfileBean.getDetail().getBasics().getKink_type());
            startActivity(intent);
        } else if (viewId == R.id.betLookingForGender) {
            showGenderPickDialog(userProfileBean.getAbout());
        } else if (viewId == R.id.betLookingForAgeRange) {
            showAgePickDialog();
        }
    }

    private void openContact() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.CONNECTION);
        // Opens the main page with CONNECTION as the target menu item and
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT, then also posts a MainMenuItemClickEvent for the same
        // item.
        CorePageManager.getInstance().openPage(mContext, "Main", bundle,
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.CONNECTION));
    }

    /**
     * The picker range comes from the age_picker min and max resources. The current bounds come
     * from the profile, clamped into that range; for example, with limits 18 and 80, stored "16"
     * and "99" open as 18 and 80. When either stored bound is empty, the values left from
     * showLookForAgeRangeContent are used.
     */
    private void showAgePickDialog() {
        AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_max())) {
            mMinAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_min());
            mMaxAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_max());

            int mMinAge_1 = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int mMaxAge_1 = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (mMinAge < mMinAge_1) {
                mMinAge = mMinAge_1;
            }
            if (mMaxAge > mMaxAge_1) {
                mMaxAge = mMaxAge_1;
            }
        }
        dialog.mAgePicker.setCurrentHighAgeValue(mMaxAge);
        dialog.mAgePicker.setCurrentLowAgeValue(mMinAge);
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker mAgerPicker, final int minAge, final int maxAge) {
                final String tempMatch_age_min = userProfileBean.getAbout().getMatch_age_min();
                final String tempMatch_age_max = userProfileBean.getAbout().getMatch_age_max();
                userProfileBean.getAbout().setMatch_age_min("" + minAge);
                userProfileBean.getAbout().setMatch_age_max("" + maxAge);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + maxAge);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + minAge);

                // For example, picking 25 and 40 shows "25-40".
                String showText = minAge + "-" + maxAge;
                betLookingForAgeRange.showContent(showText, false);
                Map<String, Object> map = new HashMap<>();
                map.put("match_age_min", "" + minAge);
                map.put("match_age_max", "" + maxAge);
                call1 = RestClient.updateProfile(map);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {

                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // A transport failure restores the strings saved before the change,
                        // redraws the row and posts UpdateMyProfileEvent so other screens reload
                        // their looking-for data.
                        userProfileBean.getAbout().setMatch_age_min("" + tempMatch_age_min);
                        userProfileBean.getAbout().setMatch_age_max("" + tempMatch_age_max);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + tempMatch_age_max);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + tempMatch_age_min);

                        String showText = tempMatch_age_min + "-" + tempMatch_age_max;
                        betLookingForAgeRange.showContent(showText, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        // A server error restores the clamped bounds held in mMinAge and mMaxAge
                        // rather than the saved strings, and it does not redraw the row.
                        userProfileBean.getAbout().setMatch_age_min("" + mMinAge);
                        userProfileBean.getAbout().setMatch_age_max("" + mMaxAge);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_max("" + mMaxAge);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_age_min("" + mMinAge);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        dialog.show();
    }

    private void showGenderPickDialog(UserProfileAboutBean aboutBean) {
        // Captured before the picker opens so that both failure paths can restore the previous
        // match gender.
        final String tempGender = aboutBean.getMatch_gender();
        MustacheManager.MustacheMatchGender mustacheMatchGender = mMustacheManager.getMatchGender();
        // MustacheManager holds shared instances, so the layout and full-screen height set here
        // stay on the match-gender picker for later users too.
        mustacheMatchGender.layoutRes = R.layout.item_mustache_pick_dialog_leo;
        mustacheMatchGender.dialogHeight = ScreenUtils.getScreenHeight(getContext());
        mustacheMatchGender.showDataPickDialog(getChildFragmentManager(), R.string.looking_for, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> showResult, String id, String reulstStr, int selectPos) {
                String[] arr = reulstStr.split(",");
                if (arr != null && arr.length > 1) {
                    String showContent = "";
                    for (int index = 0; index < arr.length; index++) {
                        showContent += arr[index];
                        if (index != arr.length - 1) {
                            showContent += ", ";
                        }
                    }
                }
                // The row text is built from the picked id stored in selected, while the profile
                // copies and the request get selectPos as a string.
                mMustacheManager.getMatchGender().selected = id;
                betLookingForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                userProfileBean.getAbout().setMatch_gender("" + selectPos);
                App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender("" + selectPos);
                // Kept in a field that is reassigned on each pick; the callbacks below work only
                // through the captured tempGender and the shared objects.
                mUserProfileLookingForGenderBeanCall = RestClient.updateProfile("match_gender", "" + selectPos);
                mUserProfileLookingForGenderBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {

                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // Both failure paths restore the manager selection, the row, both profile
                        // copies and post UpdateMyProfileEvent; only a transport failure also
                        // shows a network toast.
                        mMustacheManager.getMatchGender().selected = tempGender;
                        betLookingForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        userProfileBean.getAbout().setMatch_gender(tempGender);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(tempGender);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        mMustacheManager.getMatchGender().selected = tempGender;
                        betLookingForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        userProfileBean.getAbout().setMatch_gender(tempGender);
                        App.getUser_2().getComplete_profile_info().getAbout().setMatch_gender(tempGender);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
    }

    /**
     * Picks one of two offline messages according to NetworkUtil.isNetworkAvaliable; textToastOnce
     * is given the application context, so it does not depend on this fragment still being
     * attached.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * Entry point used by the click handler; opens the picker with no initial index (0).
     */
    protected void setProfileDetails(final BeautyEditLayout tvProfile, int mTitleResId, boolean isDisplayBlank, final MustacheBase mustacheBase, String originalValue, boolean isTotalData, String simpleData) {
        setProfileDetails(tvProfile, mTitleResId, isDisplayBlank, mustacheBase, originalValue, isTotalData, simpleData, 0);
    }

    private void setProfileDetails(final BeautyEditLayout tvProfile, int mTitleResId, boolean isDisplayBlank, final MustacheBase mustacheBase, final String originalValue, final boolean isTotalData, final String simpleData, int index) {
        // The picker instance is shared through MustacheManager, so the layout and full-screen
        // height set here persist on it.
        mustacheBase.layoutRes = R.layout.item_mustache_pick_dialog_leo;
        mustacheBase.dialogHeight = ScreenUtils.getScreenHeight(getContext());
        // Only the living-with row asks the picker to scroll to its position.
        final boolean isScrollPostion = tvProfile.getId() == R.id.betLivingWith ? true : false;
        mustacheBase.showDataPickDialog(getChildFragmentManager(), mTitleResId, isDisplayBlank, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> showResult, String id, String reulstStr, int selectPos) {
                // Picking id "1003" on the disability picker shows an extra success-level tip
                // before the normal handling.
                if (mustacheBase instanceof MustacheManager.MustacheDisability && "1003".equals(id)) {
                    ToastUtils.textToast(FacebookSdk.getApplicationContext(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                mustacheBase.selected = id;
                // An empty result shows simpleData, which is the ask-me text for living-with and
                // an empty string for the other pickers.
                if (TextUtils.isEmpty(reulstStr)) {
                    tvProfile.showContent(simpleData, false);
                } else {
                    // A result containing "$" is shown exactly as the picker returned it.
                    if (reulstStr.contains("$")) {
                        tvProfile.showContent(reulstStr, false);
                    } else {
                        if (mustacheBase instanceof MustacheManager.MustacheDisability || mustacheBase instanceof MustacheManager.MustacheHaveChildren || mustacheBase instanceof MustacheManager.MustacheHavePets) {
                            reulstStr = reulstStr.replaceAll("\r|\n", "");
                            // Only the result is lower-cased before contains(), so this matches
                            // only if the leave_this_blank resource text is itself lower case; a
                            // match shows the placeholder in colorPrimary.
                            if (reulstStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                                tvProfile.showContent(editStr, colorPrimary);
                            } else {
                                tvProfile.showContent(reulstStr, false);
                            }
                        } else if (reulstStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(reulstStr, false);
                        }
                    }
                    // Disability and language replace the text set above with all selected entries
                    // for selectPos joined by ";"; disability text also goes through
                    // liveWithNoParenthese.
                    if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                        reulstStr = mMustacheManager.getDisability().getAllMustacheDataSingleLine(selectPos, ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        reulstStr = StringUtils.liveWithNoParenthese(reulstStr);
                        if (reulstStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(reulstStr, false);
                        }
                    } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
                        reulstStr = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(selectPos, ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        if (reulstStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(reulstStr, false);
                        }
                    }
                }

                // Besides returning the server field name (positive_for, disability, height,
                // ethnicity, smoker or drinker), getHttpRequestParam writes the value into
                // userProfileBean. With isTotalData it runs again with selectPos, so the bean ends
                // up holding the position.
                String params = getHttpRequestParam(mustacheBase, id);
                if (isTotalData) {
                    params = getHttpRequestParam(mustacheBase, "" + selectPos);
                }
                // For example, a living-with pick at position 6 sends disability=6, while a height
                // pick sends its id under height.
                String newValue = isTotalData ? "" + selectPos : id;
                // Applies the value to the bean once more, including the hobbies case that
                // getHttpRequestParam does not cover, and broadcasts the updated detail and about
                // parts.
                updateProfileNewValue(mustacheBase, newValue);
                mUserProfileBeanUpdateCall = RestClient.updateProfile(params, newValue);
                mUserProfileBeanUpdateCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {
                        // Success only logs; the bean and the row were already updated before the
                        // request.
                        Log.i("ErrorMsg", data.toString());
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        // A server error restores the original value and broadcasts the restored
                        // profile parts together with the server message.
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), bean.getErrmsg()));
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // The network toast here mirrors showNetWorkTip, but it uses this module's
                        // string resources.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }

                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);

                    }

                });
            }
        }, index, false, isScrollPostion);
    }

    /**
     * Puts the original value back as the selection and redraws the row from getData(). The
     * placeholder is shown when the text is empty, equals the default value, or the original
     * contains the leave-blank text. The bean field is restored for been-positive-for, ethnicity,
     * height, drinking and smoking.
     */
    private void setOriginalProfileValue(BeautyEditLayout tvProfile, MustacheBase mustacheBase, String originalValue) {
        mustacheBase.selected = originalValue;
        String strLooking = mustacheBase.getData();
        if (TextUtils.isEmpty(strLooking) || strLooking.equals(dataDefaultStr) || (!TextUtils.isEmpty(originalValue) && originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            tvProfile.showContent(editStr, colorPrimary);
        } else {
            tvProfile.showContent(strLooking, false);
        }
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        }
    }

    /**
     * Maps the picker type to the server field name and writes newValue into the matching
     * userProfileBean field; any other picker type returns an empty name and changes nothing.
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String newValue) {
        String params = "";
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
            params = "positive_for";
        } else if (mustacheBase instanceof MustacheManager.MustacheDisability) {
            userProfileBean.getAbout().setDisability(newValue);
            params = "disability";
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
            params = "height";
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
            params = "ethnicity";
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
            params = "smoker";
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
            params = "drinker";
        }
        return params;
    }

    /**
     * Writes newValue into the field for the picker type (hobbies included) and always posts
     * UpdateMyProfileDetailEvent, even when the type matches none of the branches.
     */
    private void updateProfileNewValue(MustacheBase mustacheBase, String newValue) {
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMyHobbies) {
            userProfileBean.getDetail().getBasics().setKink_type(newValue);
        }
        EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
    }

    ///////////////////////   Upgrade view part begin   ///////////////////////
    private void doSubscribe() {
        // The upgrade page opens only for users who are not gold, and only when the app_has_gold
        // resource is true; otherwise the tap does nothing.
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            Bundle bundle = new Bundle();
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
        }
    }

    /**
     * Runs on the posting thread (EventBus default mode). It stores the new kink_type in the
     * profile and redraws the hobbies row the same way as showMyHobbiesContent; Integer.parseInt
     * requires a numeric kinkType.
     */
    @Subscribe
    public void UpdateMyHobbiesSelectEvent(UpdateMyHobbiesSelectEvent event) {
        if (event != null) {
            userProfileBean.getDetail().getBasics().setKink_type(event.kinkType);
            String editStrDefault = ViewUtils.getString(R.string.mustache_data_default_value);
            String myHobbies = ViewUtils.getString(R.string.label_edit);
            int color = ViewUtils.getColor(R.color.colorPrimary);
            mMustacheManager.getMyHobbies().selected = event.kinkType;
            if (!TextUtils.isEmpty(mMustacheManager.getMyHobbies().selected)) {
                String reulstStr = mMustacheManager.getMyHobbies().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getMyHobbies().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                reulstStr = StringUtils.liveWithNoParenthese(reulstStr);
                if (!TextUtils.isEmpty(reulstStr) && !reulstStr.equals(editStrDefault)) {
                    betHobbies.showContent(reulstStr, false);
                } else {
                    betHobbies.showContent(myHobbies, color);
                }
            } else {
                betHobbies.showContent(myHobbies, color);
            }
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent) {
        // A gold event hides the upgrade button and triggers a silent refetch only when
        // isNeedRefreshGoldDay is set; a null or non-gold event shows the button.
        if (userGoldServiceEvent != null && userGoldServiceEvent.isGold) {
            showUpgradeStatus(true);
            if (userGoldServiceEvent.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    private void refreshUpgradeState() {
        // The button is shown only for users who are not gold in an app whose app_has_gold
        // resource is true; otherwise it stays hidden.
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }

    private void showUpgradeStatus(boolean isGold) {
        // true hides the upgrade button and false shows it.
        if (isGold) {
            tvUpgrade.setVisibility(View.GONE);
        } else {
            tvUpgrade.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        // The refresh runs on the main thread and only while the fragment is really visible; it
        // fetches without the loading view.
        if (!realVisible()) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in viewCreated.
        EventUtils.unregisterEventBus(this);
    }
    ///////////////////////   Upgrade view part end   ///////////////////////

    ///////////////////////   Edit opertation part begin   ///////////////////////
    @Override
    public void onEditClick(View view, String titleStr) {
        // Taps that come too quickly are ignored; the row is then found by comparing its title
        // with string resources, so a title that matches none of the four does nothing.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (TextUtils.equals(titleStr, ViewUtils.getString(R.string.label_username))) {
            doEitUsername();
        } else if (TextUtils.equals(titleStr, ViewUtils.getString(R.string.label_age))) {
            doEditAge();
        } else if (TextUtils.equals(titleStr, ViewUtils.getString(R.string.label_location))) {
            doEditLocation();
        } else if (TextUtils.equals(titleStr, ViewUtils.getString(R.string.my_self_summary))) {
            doEditAboutMe();
        }
    }

    private void doEditAboutMe() {
        // Text dialog for the bio, capped at the edit_content_limit resource; it is prefilled only
        // when a non-empty bio is stored.
        final EditDialogLibra editAboutMeDialogLeo = new EditDialogLibra(mContext);
        editAboutMeDialogLeo.setTitle(R.string.my_self_summary);
        editAboutMeDialogLeo.setScrollViewMinHeight(200);
        editAboutMeDialogLeo.setLetterMaxCount(ViewUtils.getInteger(R.integer.edit_content_limit));
        editAboutMeDialogLeo.setContentGravity();
        if (userProfileBean.getAbout().getAbout_me() != null && !"".equals(userProfileBean.getAbout().getAbout_me())) {
            editAboutMeDialogLeo.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editAboutMeDialogLeo.setHint(R.string.tips_complete_profile_about_me);
        editAboutMeDialogLeo.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editAboutMeDialogLeo);
                openLoadingDialog();
                // The text is trimmed, then passed through deleteUselessEnter before it is sent as
                // the "about" field.
                String values = editAboutMeDialogLeo.getContent().trim();
                values = StringUtils.deleteUselessEnter(values);
                final String finalValues = values;
                RestClient.updateProfile("about", finalValues).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {
                        // Only success closes the dialog, so after a server error or network
                        // failure the typed text stays open for another try.
                        Utils.cancelDialog(editAboutMeDialogLeo);
                        userProfileBean.getAbout().setAbout_me(finalValues);
                        mSelfSummary.setTvContent(finalValues);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, finalValues));
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        // onFinish closes the loading dialog, while onError and onFailure only
                        // show toasts.
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtils.textToast(ViewUtils.getString(R.string.network_offline));
                    }
                });
            }
        });
        editAboutMeDialogLeo.show();
    }

    private void showPayingTipsDialog(int msgRes) {
        CustomAlertDialog exitDialog = new CustomAlertDialog(mContext).builder()
                .setMsg(msgRes)
                .setPositiveButton(R.string.label_ok, this);
        exitDialog.show();
    }

    private void doEitUsername() {
        // An unfinished payment blocks the change: a tip is shown and payment setup restarts
        // before the method returns.
        PaymentService paymentService = Utils.getPaymentService();
        if (paymentService != null && paymentService.isUnhandPayment()) {
            showPayingTipsDialog(R.string.tips_paying);
            paymentService.startSetup();
            return;
        }
        // Gold users, or any user when the standard_can_change_username resource is true, get the
        // edit dialog; everyone else is logged to analytics and sent to the upgrade page.
        if (App.getUser_2().isGolden() || ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            mEditUserNameDialog = new EditDialogChangeUserNameLibra(mContext);
            mEditUserNameDialog.setTitle(getString(R.string.edit_user_name));
            if (getUser() != null) {
                mEditUserNameDialog.setContent(getUser().getUsername());
            }
            mEditUserNameDialog.setOKOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenUtils.hideSoftKeyboardIfShow(mEditUserNameDialog);
                    mNewUsername = mEditUserNameDialog.getContent().trim();
                    String password = mEditUserNameDialog.getPassword();
                    // The trimmed name must be at least 6 characters: "alice" is rejected and
                    // "alice1" passes.
                    if (mNewUsername.length() < 6) {
                        ToastUtils.textToast(ViewUtils.getString(R.string.tips_username_length_requested));
                        return;
                    }
                    mConfirmPwd = getUser().getPassword();
                    // The typed password must equal the cached user's stored password before any
                    // request is made.
                    if (!TextUtils.equals(mConfirmPwd, password)) {
                        ToastUtils.textToast(ViewUtils.getString(R.string.tips_password_not_match));
                        return;
                    }

                    openLoadingDialog();
                    HttpApiClient.changeRealUsername(mNewUsername, mConfirmPwd).enqueue(new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean data) {
                            closeLoadingDialog();
                            // After the server accepts the change, the cached username is updated,
                            // and a non-cancelable dialog requires OK, which starts reLoginIn.
                            App.getUser_2().setUsername(mNewUsername);
                            String dialogTitle = ViewUtils.getString(R.string.change_username_title_when_logged);
                            String msg = ViewUtils.getString(R.string.change_username_tip_when_logged, mNewUsername);
                            new CustomAlertDialog(mContext).builder()
                                    .setTitle(dialogTitle)
                                    .setCanceledOnTouchOutside(true)
                                    .setMsg(msg)
                                    .setCancelable(false)
                                    .setIsThemeSingleButton(true)
                                    .setPositiveButton(R.string.OK, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reLoginIn();
                                        }
                                    })
                                    .show();
                        }

                        @Override
                        public void onError(BaseBean bean) {
                            ToastUtils.textToast(bean.getErrmsg());
                            closeLoadingDialog();
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            super.onFailure(call, t);
                            ToastUtils.textToast(ViewUtils.getString(R.string.clear_pattern_request_failed));
                            closeLoadingDialog();
                        }
                    });
                }
            });
            // Opens the forgot-password page; when the username field holds text it also sets
            // EXTRA_IS_NEED_SHOW_USERNAME to false, and both branches open the same page.
            mEditUserNameDialog.setForgetOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String preUerName = mEditUserNameDialog.getContent().trim();
                    ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                    Bundle bundle = new Bundle();
                    bundle.putInt("target_tab", 1);
                    bundle.putString("extra_open_from", "Login");
                    bundle.putInt("feedback_topic", 1);
                    if (!TextUtils.isEmpty(preUerName)) {
                        bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", false);
                        openPage("ForgotPsw", bundle);
                    } else {
                        openPage("ForgotPsw", bundle);
                    }

                }
            });
            mEditUserNameDialog.show();
        } else {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
        }
    }

    private void openLoadingDialog() {
        // Each call creates and shows a new dialog in the field; closeLoadingDialog cancels only
        // the dialog currently held there and then clears the field, so a second close does
        // nothing.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    private void reLoginIn() {
        // The loading dialog stays up through the GPS lookup and the login, and the login
        // callback's onFinish closes it.
        openLoadingDialog();
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int checkRequestCode, LocationBean userLocation) {
                String gps_latitude = "";
                String gps_longitude = "";
                // Without a location, empty latitude and longitude strings are sent with the
                // login.
                if (userLocation != null) {
                    gps_latitude = userLocation.getGps_latitude();
                    gps_longitude = userLocation.getGps_longitude();
                }
                RestClient.login(mNewUsername, mConfirmPwd, gps_latitude, gps_longitude).enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean data) {
                        // The returned user is given the new name and confirmed password and a
                        // city name copied from its city before saving, then the name is cached
                        // and the IM connection is closed and restarted with a RESTART login.
                        data.setPassword(mConfirmPwd);
                        data.setUsername(mNewUsername);
                        data.setCity_name(data.getCity());
                        saveUser(data);
                        ACache.get(FacebookSdk.getApplicationContext()).put("acache_user_name", mNewUsername);
                        RestClient.closeIMConnection();
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        if (mEditUserNameDialog != null) {
                            mEditUserNameDialog.cancel();
                        }
                        // update username showing
                        mUserName.setTvContent(mNewUsername);
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        // If the login with the new name is rejected, local data is cleared and
                        // the app goes to the login page; a network failure only shows an error.
                        showErrorPrompt(bean.getErrmsg());
                        jumpToLogin();
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showErrorPrompt(ViewUtils.getString(R.string.request_failed));
                    }
                });
            }
        });
    }

    private void jumpToLogin() {
        // Clears every notification, closes all activities, caches the new username and deletes
        // local users. The cached user keeps the new name with an empty password, Facebook login
        // data is cleared, notice counters are reset, and the login page opens with the new name
        // prefilled.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        App.removeActivitys();             //移除所有页面

        ACache.get(FacebookSdk.getApplicationContext()).put("acache_user_name", mNewUsername);
        // clear local data.
        UniversalDao universalDao = new UniversalDao(mContext);
        universalDao.deleteAllUser();
        App.getUser_2().setUsername(mNewUsername);
        App.getUser_2().setPassword("");
        App.saveUser();

        FacebookBean.getInstance().clear();
        LoginManager.getInstance().logOut();
        // Nested counters are reset only when present; the plain counts below are zeroed directly.
        if (App.getInstance().cache_noticeBean.interested_count != null) {
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        }
        if (App.getInstance().cache_noticeBean.viewed_count != null) {
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
        }

        App.getInstance().cache_noticeBean.message_count = 0;
        App.getInstance().cache_noticeBean.new_meet_count = 0;
        App.getInstance().cache_noticeBean.moment_new_notification_count = 0;
        // Posts MATCH_RESET so subscribers can reset their match data.
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));

        Bundle bundle_login = new Bundle();
        bundle_login.putCharSequence("loginUsername", mNewUsername);
        bundle_login.putString("extra_open_from", "Splash");
        bundle_login.putInt("target_tab", 1);
        // The new username goes to the login page under "loginUsername", with
        // FLAG_ACTIVITY_NEW_TASK.
        ActivityUtils.getInstance().openPage(mContext, "Login", bundle_login, Intent.FLAG_ACTIVITY_NEW_TASK);

        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");
        // The message manager is optional; when present, its server connection is dropped and its
        // cached group chats and users are deleted.
        MessageManager messageManager = Utils.getMessageManager();
        if (messageManager != null) {
            messageManager.disconnectServer();
            messageManager.clearCacheGroupChat();
            messageManager.deleteAllUser();
        }

    }
    ///////////////////////   Edit opertation part end   ///////////////////////

    ///////////////////////   Basic info part begin   ///////////////////////
    private MyProfileEditBean getMyProfileEditBean() {
        // Created on first use, so callers always get a non-null bean, though its location bean
        // may still be null.
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    private void doEditAge() {
        int currentYear = getMyProfileEditBean().getAge_year();
        // The stored month is passed to the dialog reduced by one as its starting month.
        int currentMonth = getMyProfileEditBean().getAge_month() - 1;
        int currentDay = getMyProfileEditBean().getAge_day();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DateChooseView view, int year, int monthOfYear, int dayOfMonth) {
                getMyProfileEditBean().setAge_year(year);
                // The picker reports a 1-based month (DateChooseView.getMonth), the form the
                // server uses, so it is stored as given.
                getMyProfileEditBean().setAge_month(monthOfYear);
                getMyProfileEditBean().setAge_day(dayOfMonth);
                Integer age = Utils.calculateAge(year, monthOfYear, dayOfMonth);
                // An age of zero or less leaves the age row empty, but it is still stored and the
                // birthday is still sent.
                if (age > 0) {
                    mAge.setTvContent(String.valueOf(age));
                } else {
                    mAge.setTvContent("");
                }
                getMyProfileEditBean().setAge(age);
                updateBirthday();
            }
        }, currentYear, currentMonth, currentDay);
        datePickerDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
        datePickerDialog.getDatePicker().setMaxAge(getResources().getInteger(R.integer.age_picker_max_age));
        datePickerDialog.getDatePicker().setMinAge(getResources().getInteger(R.integer.age_picker_min_age));
        datePickerDialog.show();
    }

    private void updateBirthday() {
        // The birthday goes into the cached user as strings first; the request that follows has no
        // callback, so nothing is rolled back if it fails.
        getUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("age_year", "" + getMyProfileEditBean().getAge_year());
        data.put("age_month", "" + getMyProfileEditBean().getAge_month());
        data.put("age_day", "" + getMyProfileEditBean().getAge_day());
        updateProfile(data);
    }

    private void updateProfile(final Map<String, Object> data) {
        updateProfile(data, null);
    }

    /**
     * On success the user is saved and the optional callback is notified. A server error shows
     * only the first message of the error list and leaves the callback uncalled; only a transport
     * failure reaches updateProfileFail.
     */
    private void updateProfile(final Map<String, Object> data, final MyProfileFragmentLeo.UpdateProfileSuccessCallback callback) {
        RestClient.updateProfile(data).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {
                saveUser();
                if (callback != null) {
                    callback.updateProfileSuccess();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                List<ErrorBean> errs = bean.getErrs();
                if (errs != null) {
                    ErrorBean errorBean = errs.get(0);
                    if (errorBean != null) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }

        });
    }

    private void doEditLocation() {
        // Location editing has no extra steps; it goes straight to the chooser dialog.
        showLocationDialog();
    }

    private void showLocationDialog() {
        // The chooser starts from the current edit location and fills the whole screen height.
        locationChooseDialog = new LocationChooseDialog(mContext, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setDialogHeight(ScreenUtils.getScreenHeight(mContext));
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The cancel listener runs however the dialog closes, so isFinished separates a
                // completed choice from a dismissal.
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    String city = "";
                    // The country name is used as the first part only when there is no state name;
                    // the state short name is preferred over the full name. For example, state
                    // "California" with short name "CA" and city "Austin" gives
                    // getFullAddressString("", "CA", "Austin").
                    if (TextUtils.isEmpty(locationBean.getState_name())) {
                        city = locationBean.getCountry_name();
                    }
                    String state = TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name();
                    mLocation.setTvContent(StringUtils.getFullAddressString(city, state, locationBean.getCity_name()));
                }
            }
        });
        locationChooseDialog.show();
    }

    private void updateLocation() {
        setUserLocation();
        final Map<String, Object> map = new HashMap<String, Object>();
        // The cached user is updated before the request. The map includes r_zip only when it is
        // non-empty, and r_country, r_state_id and r_city only when non-null.
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            map.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            map.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            map.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            map.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }
        updateProfile(map, new MyProfileFragmentLeo.UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                // Success records the new bean as the last good location and posts
                // UpdateLocationEvent.
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                // A failure puts the last good location back in the edit bean and the cached user,
                // redraws the row the same way as showLocationDialog, and still posts
                // UpdateLocationEvent.
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String city = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    city = mLastLocationBean.getCountry_name();
                }
                String state = TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name();
                mLocation.setTvContent(StringUtils.getFullAddressString(city, state, mLastLocationBean.getCity_name()));
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    private void setUserLocation() {
        // Nothing is copied unless a location with a country is present; the city name also goes
        // into the complete profile's account, which initMyProfileEditBean reads it back from.
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            getUser().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getUser().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getUser().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getUser().setState(getMyProfileEditBean().getLocationBean().getState());
            getUser().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getUser().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getUser().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
    }
    ///////////////////////   Basic info part end   ///////////////////////

    ///////////////////////   My Bio part begin   ///////////////////////
    private void showLivingWithContent() {
        // The stored disability value must be numeric because it is parsed as a position. The text
        // lists every entry for that position joined by ";" with parentheses removed; empty or
        // default text shows the edit label in the primary colour.
        String editStrDefault = ViewUtils.getString(R.string.mustache_data_default_value);
        String livingWithEdit = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            String reulstStr = mMustacheManager.getDisability().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            reulstStr = StringUtils.liveWithNoParenthese(reulstStr);
            if (!TextUtils.isEmpty(reulstStr) && !reulstStr.equals(editStrDefault)) {
                betLivingWith.showContent(reulstStr, false);
            } else {
                betLivingWith.showContent(livingWithEdit, colorPrimary);
            }
        } else {
            betLivingWith.showContent(livingWithEdit, colorPrimary);
        }
    }

    private void showPositiverForContent() {
        // "0" counts as unset and shows the placeholder; any other value is looked up with
        // getData(value).
        mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
        if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
            betPositiverFor.showContent(editStr, colorPrimary);
        } else {
            String strLooking = mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for());
            if (TextUtils.isEmpty(strLooking) || strLooking.equals(dataDefaultStr)) {
                betPositiverFor.showContent(editStr, colorPrimary);
            } else {
                betPositiverFor.showContent(strLooking, false);
            }
        }
    }

    private void showMyHobbiesContent() {
        // Same rendering as the living-with row, using the stored kink_type as a numeric position
        // into the hobbies list.
        String editStrDefault = ViewUtils.getString(R.string.mustache_data_default_value);
        String myHobbies = ViewUtils.getString(R.string.label_edit);
        int color = ViewUtils.getColor(R.color.colorPrimary);
        mMustacheManager.getMyHobbies().selected = userProfileBean.getDetail().getBasics().getKink_type();
        if (!TextUtils.isEmpty(mMustacheManager.getMyHobbies().selected)) {
            String reulstStr = mMustacheManager.getMyHobbies().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getMyHobbies().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            reulstStr = StringUtils.liveWithNoParenthese(reulstStr);
            if (!TextUtils.isEmpty(reulstStr) && !reulstStr.equals(editStrDefault)) {
                betHobbies.showContent(reulstStr, false);
            } else {
                betHobbies.showContent(myHobbies, color);
            }
        } else {
            betHobbies.showContent(myHobbies, color);
        }
    }

    private void showHeightContent() {
        // The row text comes from getData() on the shared height picker after its selection is set
        // to the stored value.
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        String strLooking = mMustacheManager.getHeight().getData();
        if (TextUtils.isEmpty(strLooking) || strLooking.equals(dataDefaultStr)) {
            betHeight.showContent(editStr, colorPrimary);
        } else {
            betHeight.showContent(strLooking, false);
        }
    }

    private void showEthnicityContent() {
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        String strLooking = mMustacheManager.getEthnicity().getData();
        // Ethnicity, drinking and smoking also show the placeholder when the picker's isBlank
        // reports the stored value as blank.
        if (TextUtils.isEmpty(strLooking) || strLooking.equals(dataDefaultStr) || mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(editStr, colorPrimary);
        } else {
            betEthnicity.showContent(strLooking, false);
        }
    }

    private void showDrinkingContent() {
        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        String strLooking = mMustacheManager.getDrinking().getData();
        if (TextUtils.isEmpty(strLooking) || strLooking.equals(dataDefaultStr) || mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(editStr, colorPrimary);
        } else {
            betDrinking.showContent(strLooking, false);
        }
    }

    private void showSmokingContent() {
        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        String strLooking = mMustacheManager.getSmoking().getData();
        if (TextUtils.isEmpty(strLooking) || strLooking.equals(dataDefaultStr) || mMustacheManager.getSmoking().isBlank(userProfileBean.getDetail().getLifestyle().getSmoking())) {
            betSmoking.showContent(editStr, colorPrimary);
        } else {
            betSmoking.showContent(strLooking, false);
        }
    }

    public void showLookForGenderContent() {
        String looking = userProfileBean.getAbout().getMatch_gender();
        // An empty match gender clears the shared selection and shows the No_preference text.
        if (TextUtils.isEmpty(looking)) {
            mMustacheManager.getMatchGender().selected = "";
            betLookingForGender.showContent(ViewUtils.getString(R.string.No_preference), false);
        } else {
            mMustacheManager.getMatchGender().selected = looking;
            String data = mMustacheManager.getMatchGender().getData(1);
            betLookingForGender.showContent(data, false);
        }
    }

    public void showLookForAgeRangeContent() {
        // Without an about part the row is left as it was. Otherwise the stored bounds are clamped
        // like in showAgePickDialog; for example, with limits 18 and 80, "20" and "95" show as
        // "20-80".
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        if (aboutBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
            mMinAge = Integer.parseInt(aboutBean.getMatch_age_min());
            mMaxAge = Integer.parseInt(aboutBean.getMatch_age_max());

            int mMinAge_1 = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int mMaxAge_1 = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (mMinAge < mMinAge_1) {
                mMinAge = mMinAge_1;
            }
            if (mMaxAge > mMaxAge_1) {
                mMaxAge = mMaxAge_1;
            }
        }
        String showText = mMinAge + "-" + mMaxAge;
        betLookingForAgeRange.showContent(showText, false);
    }
    ///////////////////////   My Bio part end  ///////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Photo uploads always use a non-delete toast; the message depends on whether the photo
        // needs approval.
        if (event != null) {
            showUploadSuccessful(event.needPending, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(AvatarUpdatedEvent event) {
        // Avatar updates share the same toast, which is skipped when the event reports a delete.
        showUploadSuccessful(event.needPending, event.isDelete);
    }

    private void showUploadSuccessful(boolean needPending, boolean isDelete) {
        if (!isDelete) {
            // needPending chooses the wait-for-approval message; otherwise the general
            // upload-success message is used.
            final String finalTopMsg = needPending ? mContext.getResources().getString(R.string.successful_please_wait_for_approval) :
                    mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
            // Show the toast after a one-second delay
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.textToast(App.getInstance(), finalTopMsg, 2, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
            }, 1000);
        }
    }

}
