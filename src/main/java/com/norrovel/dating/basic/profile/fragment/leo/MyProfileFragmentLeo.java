/*
 * Shows and edits the signed-in user's own profile. It fetches the profile from the server, stores
 * it on the cached user, and fills a column of BeautyEditProfileLayout rows: bio, photo counts,
 * username, age, gender, location, ethnicity, religion and membership state. Each row click goes
 * through onClickEvent to an editor dialog or another page. Edits are written locally first and
 * then sent with RestClient.updateProfile, and the ethnicity, religion and location editors put
 * the old value back when the request fails. Shared state is userProfileBean (the latest server
 * response), myProfileEditBean (birthday, gender and location being edited, seeded from the cached
 * user) and mLastLocationBean (the last location the server accepted). EventBus registration in
 * viewCreated lets events about gold status, photos, verification, notices and refresh requests
 * redraw rows or fetch the profile again.
 */
package com.norrovel.dating.basic.profile.fragment.leo;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.leo.AddPhotoActivityLeo;
import com.norrovel.dating.basic.profile.activity.leo.VerifyPhotoActivityLeo;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.basic.profile.dialog.EditDialogLeo;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBasicsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePersonalinfoBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.leo.LocationChooseDialogLeo;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateGenderEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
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
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.datepicker.DateChooseView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditProfileLayout;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The strings listed in OnClickEvent match the names of the BindViewById row fields and the R.id
 * values tested in onClickEvent, so a row that is added or renamed has to be changed in all three
 * places.
 */
public class MyProfileFragmentLeo extends BaseFragment {

    private static final String TAG = "MyProfileFragmentLeo";

    /**
     * Sent under "ImageSelectorRequestCode" when the verification flow first asks the user to
     * upload a public photo. It is stored with putLong, so a reader of that bundle gets a long,
     * not an int.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;

    /**
     * Holds the birthday, gender and location being edited. It is created eagerly here, and
     * getMyProfileEditBean recreates it if it is ever null.
     */
    private MyProfileEditBean myProfileEditBean = new MyProfileEditBean();
    /**
     * Whether the first profile request has succeeded
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * A single progress dialog shared by the bio save, the username change and the re-login.
     * openLoadingDialog replaces the reference on each call, and closeLoadingDialog clears it
     * after cancelling.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Kept as a field rather than a local so that reLoginIn can cancel the username dialog once
     * the login with the new name succeeds.
     */
    private EditDialogLeo mEditUserNameDialog;

    /**
     * The same singleton that loadMyProfileData fetches into a local variable. Picker state such
     * as selected therefore carries over between the display code and the edit dialogs.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * The most recent profile returned by the server, or null until the first request succeeds.
     * The edit methods read its detail, about and account parts directly, so they expect the first
     * load to have completed.
     */
    private UserProfileBean userProfileBean;

    /**
     * Set only by showVerifiedPhoto. onPhotoUpdateEvent uses it to decide whether removing the
     * last public photo should turn the row back to pending.
     */
    private boolean isPhotoVerified;
    @BindViewById
    private BeautyEditProfileLayout bteVerifyPhoto;
    @BindViewById
    private BeautyEditProfileLayout bteMYBio;
    @BindViewById
    private BeautyEditProfileLayout btePublicPhoto;
    @BindViewById
    private BeautyEditProfileLayout btePrivatePhoto;
    @BindViewById
    private BeautyEditProfileLayout btePrivatePhotoRequest;


    /**
     * Set by showPendingPhoto. While it is true, a click on the verify-photo row returns at once,
     * so no second verification can be started.
     */
    private boolean isPhotoPending = false;

    @BindViewById
    private BeautyEditProfileLayout bteUserName;
    /**
     * The stored password, captured when a username change is sent. It is reused by reLoginIn,
     * which runs several callbacks later.
     */
    private String mConfirmPwd;
    /**
     * The trimmed new username, shared by the change request, reLoginIn and jumpToLogin, because
     * those run in later callbacks after the dialog's click handler has returned.
     */
    private String mNewUsername;
    @BindViewById
    private BeautyEditProfileLayout bteAge;
    @BindViewById
    private BeautyEditProfileLayout bteGender;
    @BindViewById
    private BeautyEditProfileLayout bteSubscribe;
    @BindViewById
    private BeautyEditProfileLayout bteLocation;
    /**
     * Kept so that the cancel listener in showLocationDialog can read isFinished and the picked
     * location from the same dialog instance.
     */
    private LocationChooseDialogLeo locationChooseDialog;
    /**
     * The last location the server accepted. initMyProfileEditBean seeds it, a successful update
     * replaces it, and a failed update copies it back into the edit bean and the user fields.
     */
    private LocationBean mLastLocationBean;
    @BindViewById
    private BeautyEditProfileLayout bteEthnicity;
    @BindViewById
    private BeautyEditProfileLayout bteReligion;
    @BindViewById
    private BeautyEditProfileLayout bteSettings;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Holds the most recent profile request. Each call to requestUserProfileBean overwrites it.
     */
    private Call<UserProfileBean> call1;
    /**
     * Matches one or more ASCII digits. Because matches() tests the whole string, "1990" passes
     * while "19a0" and "-5" fail.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

    /**
     * Guards Integer.parseInt on the birthday strings. null and "" return false through
     * TextUtils.isEmpty, "07" returns true, and " 7" or "7.0" return false.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return NUMBER_PATTERN.matcher(str).matches();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned without being added to container, and the
        // caller is left to attach it.
        return inflater.inflate(R.layout.fragment_my_profile_leo, container, false);
    }

    /**
     * Starts the asynchronous profile request before seeding the edit bean. initMyProfileEditBean
     * reads only the cached user, not the response, so it does not wait for the request.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        setToolBar();

        // The bio row uses the extra text view that loadMyProfileData and doEditAboutMe later fill
        // through setTvCuteText.
        bteMYBio.setTvCuteVisibility(true);

        requestUserProfileBean(true);
        initMyProfileEditBean();
        // Registration here is paired with unregistration in onDestroy. The Subscribe methods
        // below receive events only between those two calls.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onHiddenChanged() {
        // Re-applies the title and removes tabs each time the fragment is shown again, so that a
        // toolbar changed while it was hidden is restored.
        if (isVisible) {
            setToolBar();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus stops calling the handlers on this destroyed fragment.
        EventUtils.unregisterEventBus(this);
    }

    /**
     * isShowLoading marks a load the user watches, such as the first load or a retry, as opposed
     * to a background refresh started by an event. Only watched loads switch the progress view to
     * loading or to the retry view, and only they post NetworkChangeEvent(true) on success.
     */
    private void requestUserProfileBean(final boolean isShowLoading) {
        if (isShowLoading) {
            mProgressCombineView.showLoading();
        }

        call1 = RestClient.getUserProfile(getUser().getUsr_id());
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The field is assigned first because handleGoldEvent, saveUserData and
                // loadMyProfileData all read userProfileBean rather than the response parameter.
                userProfileBean = response;

                handleGoldEvent(response);

                refreshUpgradeState();
                // Must run before loadMyProfileData. saveUserData replaces the cached complete
                // profile with this response, and loadMyProfileData reads photo counts, ethnicity
                // and religion from that cached copy.
                saveUserData();
                loadMyProfileData();
                mProgressCombineView.showContent();
                // The first success on this fragment instance starts RequestMyProfileService, and
                // every later success posts RequestMyProfileSucessEvent instead. Because the flag
                // is an instance field, a recreated fragment starts the service again.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                    }
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
                if (isShowLoading) {
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
            }

            @Override
            public void onError(BaseBean response) {
                // A server-side error shows its message whenever the fragment is attached, but
                // only a watched load replaces the content with the retry view.
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, response.getErrmsg());
                }
                if (isShowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (isShowLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }

                // Unlike the success path, a transport failure posts NetworkChangeEvent(false)
                // whatever isShowLoading is, provided the fragment is still attached.
                if (mActivity == null) {
                    return;
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }
        });
    }


    /**
     * Fills every row from three sources. The bio comes from userProfileBean. Photo counts,
     * username, ethnicity and religion come from the cached complete profile. Age and gender come
     * from App.getUser_2(), and location text comes from StringUtils.getMyBaseRegion.
     */
    private void loadMyProfileData() {
        UserProfileBean cache = getUser().getComplete_profile_info();
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        String about = userProfileBean.getAbout().getAbout_me();
        // An empty bio puts the hint text into the row itself, so the row never shows blank.
        if (TextUtils.isEmpty(about)) {
            about = ViewUtils.getString(R.string.hint_complete_profile_about_me);
        }
        bteMYBio.setTvCuteText(about);
        if (cache != null) {
            LinkedList<PictureBean> linkedList_phones = cache.getPictures();
            LinkedList<PictureBean> linkedList_private = cache.getPrivate_pictures();
            if (null != linkedList_phones) {
                // Only a count above one gets the plural form, so 2 gives "2 photos", while 1
                // gives "1 photo" and 0 gives "0 photo".
                if (linkedList_phones.size() > 1) {
                    btePublicPhoto.showContent(linkedList_phones.size() + " photos");
                } else {
                    btePublicPhoto.showContent(linkedList_phones.size() + " photo");
                }
            }

            if (null != linkedList_private) {
                if (linkedList_private.size() > 1) {
                    btePrivatePhoto.showContent(linkedList_private.size() + " photos");
                } else {
                    btePrivatePhoto.showContent(linkedList_private.size() + " photo");
                }
            }
            // The username row is filled only inside this cache check, so it stays as it was when
            // the cached profile is null.
            bteUserName.showContent(getUser().getUsername());

            final UserProfileDetailBean mUserProfileDetailBean = cache.getDetail();
            if (mUserProfileDetailBean != null) {
                UserProfileBasicsBean basic = mUserProfileDetailBean.getBasics();
                if(basic != null){
                    // selected is set on the shared ethnicity picker before getData is read, and
                    // the same picker object is later opened by doEditEthnicity. When isBlank
                    // reports the stored key as blank, the row is emptied instead of showing
                    // getData.
                    MustacheManager.MustacheEthnicity mustacheEthnicity = mMustacheManager.getEthnicity();
                    mustacheEthnicity.selected = basic.getEthnicity();
                    boolean ic = mustacheEthnicity.isBlank(basic.getEthnicity());
                    String s = mustacheEthnicity.getData();
                    bteEthnicity.showContent(ic?"": s);
                }


                UserProfilePersonalinfoBean persional =  mUserProfileDetailBean.getPersonalinfo();
                if(persional != null){
                    // Works like the ethnicity block above, using the personal-info part and the
                    // shared religion picker.
                    MustacheManager.MustacheReligion mustacheReligion = mMustacheManager.getReligion();
                    mustacheReligion.selected = persional.getReligion();
                    String s = mustacheReligion.getData();
                    boolean ic = mustacheReligion.isBlank(persional.getReligion());
                    bteReligion.showContent(ic?"": s);

                }
            }
        }

        // The count of pending private-album requests comes from the app-wide notice cache. The
        // event handlers refreshAccessAccount and showOrHideRedPoint redraw the row from the same
        // value.
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        btePrivatePhotoRequest.showContent(String.valueOf(num));

        // Age is shown only when all three stored parts are digit strings. For example, "1990",
        // "5" and "20" are passed as calculateAge(1990, 5, 20) and the result is shown as text;
        // any other value leaves the row empty.
        String mAge = "";
        if (isNumeric(App.getUser_2().getAge_year()) &&
                isNumeric(App.getUser_2().getAge_month()) &&
                isNumeric(App.getUser_2().getAge_day())
        ) {
            Integer age = Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year()),
                    Integer.parseInt(App.getUser_2().getAge_month()),
                    Integer.parseInt(App.getUser_2().getAge_day()));

            mAge = mAge + age;
        }
        bteAge.showContent(mAge);

        MustacheManager mm = MustacheManager.getInstance();
        // Passes "" as the second argument to getSourceData when turning the stored gender key
        // into row text.
        String Gender = mm.getGender().getSourceData(App.getUser_2().getGender(), "");
        bteGender.showContent(Gender);

        bteLocation.showContent(StringUtils.getMyBaseRegion());


        VerifyStatus verifyStatus = userProfileBean.getVerify_status();
        // A verified status in the fresh server response takes priority. Otherwise a pending flag
        // saved in CacheUtils for this user id, by onVerifyEvent or onPhotoUpdateEvent, turns the
        // row to pending.
        if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
            showVerifiedPhoto();
        } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2().getUsr_id())) {
            // a verification photo was submitted earlier and is still under review
            showPendingPhoto();
        }
    }

    /**
     * Does nothing when the cached profile already reports photo_verify "1", so a pending flag
     * left in the cache cannot override a verified state.
     */
    private void showPendingPhoto() {



        UserBean mUserBean = App.getUser_2();
        if (mUserBean != null) {
            UserProfileBean mUserProfileBean = mUserBean.getComplete_profile_info();
            if (mUserProfileBean != null) {
                VerifyStatus verifyStatus = mUserProfileBean.getVerify_status();
                if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
                    return;
                }
            }
        }

        // Besides restyling the row, this flag makes later clicks on the verify-photo row do
        // nothing.
        isPhotoPending = true;
        bteVerifyPhoto.setTitle(R.string.Pending);
        bteVerifyPhoto.setTvTitleColor(R.color.color_verify_php_pending);
        bteVerifyPhoto.setIvIcon(ViewUtils.getDrawable(R.drawable.icon_verifyphp_pending));
    }

    private void showVerifiedPhoto() {
        // Records the verified state so that onPhotoUpdateEvent can react if the user later
        // removes every public photo.
        isPhotoVerified = true;
        bteVerifyPhoto.setTitle(R.string.verified);
        bteVerifyPhoto.setTvTitleColor(R.color.color_verify_php);
        bteVerifyPhoto.setIvIcon(ViewUtils.getDrawable(R.drawable.icon_verify_php));
    }

    /**
     * Marks each entry in deleted_pictures as deleted, then stores the whole response as the
     * cached complete profile and persists it with App.saveUser. Other code that reads the cached
     * profile sees this response from then on.
     */
    private void saveUserData() {
        if (userProfileBean != null) {
            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                    pictureBean.setDeleted(true);
                }
            }
            getUser().setComplete_profile_info(userProfileBean);
            App.saveUser();
        }

    }

    /**
     * The gold look is chosen when the user is golden or when the app has no gold product at all.
     * For example, app_has_gold false with a non-golden user still shows the gold state and makes
     * the subscribe row unclickable.
     */
    private void refreshUpgradeState() {
        if (App.getUser_2().isGolden() == true || ViewUtils.getBoolean(R.bool.app_has_gold) == false) {
            showUpgradeStatus(true);

        } else {
            showUpgradeStatus(false);
        }
    }


    private void handleGoldEvent(UserProfileBean response) {
        // isGuest arrives as a string and is parsed to an int here. A value that is not a whole
        // number throws NumberFormatException inside onSuccess, before the rows are filled.
        getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
        UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
        getUser().can_trial_subscription = response.can_trial_subscription;
        // The user counts as gold only when isGuest is exactly "0".
        userGoldServiceEvent.isGold = (userProfileBean.getStatus().getIsGuest()).equals("0");
        // With the refresh flag false, onUserGoldServiceEvent in this fragment only redraws the
        // subscribe row and does not start another profile request, so the success path does not
        // loop.
        userGoldServiceEvent.isNeedRefreshGoldDay = false;
        EventUtils.post(userGoldServiceEvent);
    }

    public void setToolBar() {
        // The cast assumes the host activity is a ToolbarActivity. The null check covers only a
        // fragment that is not attached.
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        if (null != toolbarActivity) {
            toolbarActivity.getToolBar().setVisibility(View.VISIBLE);
            toolbarActivity.removeTab();
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.label_my_profile));
        }
    }

    @OnClickEvent(ids = {
            "bteVerifyPhoto",
            "bteMYBio",
            "btePublicPhoto",
            "btePrivatePhoto",
            "btePrivatePhotoRequest",
            "bteUserName",
            "bteAge",
            "bteGender",
            "bteSubscribe",
            "bteLocation",
            "bteEthnicity",
            "bteReligion",
            "bteSettings",
    })
    public void onClickEvent(View v) {
        // Drops clicks that isFastClick reports as too close together, which keeps a double tap
        // from opening two dialogs or pages.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Verification can start only when nothing is pending, the profile has loaded, and the
        // server status exists and is not "1". Without a public photo the user is first offered an
        // upload; otherwise the verification screen opens directly.
        if (id == R.id.bteVerifyPhoto) {
            //verify photo
            if (isPhotoPending) {
                return;
            }
            if (userProfileBean != null) {
                VerifyStatus verifyStatus = userProfileBean.getVerify_status();
                if (verifyStatus != null && !"1".equals(verifyStatus.getPhoto_verify())) {
                    // Photos are checked on the cached complete profile. After saveUserData this
                    // is the same object as userProfileBean.
                    UserProfileBean mUserProfileBean = App.getUser_2().getComplete_profile_info();
                    if (mUserProfileBean.getPictures() == null || mUserProfileBean.getPictures().size() == 0) {
                        final CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                        String dialogMsg = ViewUtils.getString(R.string.case_no_public_photo);
                        String dialogTitle = ViewUtils.getString(R.string.upload_profile_photo);
                        dialog.builder()
                                .setCanceledOnTouchOutside(true)
                                .setIsThemeSingleButton(true)
                                .setTitleBackgorund(ViewUtils.getDrawable(R.drawable.alert_dialog_single_selector_verify_photo))
                                .setSinglePostiveBackground(ViewUtils.getDrawable(R.drawable.custom_dialog_title_bg_verify_photo))
                                .setSinglePostiveTextColor(R.color.white)
                                .setTitle(dialogTitle)
                                .setTitleColor(R.color.black)
                                .setMsgColor(R.color.gray)
                                .setMsg(dialogMsg)
                                .setPositiveButton(R.string.upload_photo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        // These keys configure the upload dialog opened by
                                        // UploadPhotoUtil and mark the upload as part of photo
                                        // verification.
                                        bundle.putInt("ImageSelectorCallFrom", 2);
                                        bundle.putBoolean("isVerifyPhoto", true);
                                        bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                                        bundle.putBoolean("UploadPhotoWithoutDesc", true);
                                        bundle.putBoolean("needshowcenter", true);
                                        UploadPhotoUtil.showUploadPhotoDialog(mActivity, bundle);

                                        // The alert is dismissed only after the upload dialog has
                                        // been requested, so the two do not overlap in the wrong
                                        // order.
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    } else {
                        // A user who already has public photos skips the upload prompt.
                        startPhotoVerification();
                    }
                }
            }
        } else if (id == R.id.bteMYBio) {
            //My Bio
            doEditAboutMe();
        } else if (id == R.id.btePublicPhoto) {
            //Public Photos
            openAddPhotoActivityLeo(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
        } else if (id == R.id.btePrivatePhoto) {
            //Private Photos
            openAddPhotoActivityLeo(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
        } else if (id == R.id.btePrivatePhotoRequest) {
            //Private Photo Requests
            doEditRequestPrivatePhoto();
        } else if (id == R.id.bteUserName) {
            //User Name
            doEitUsername();
        } else if (id == R.id.bteAge) {
            //Age
            doEditAge();
        } else if (id == R.id.bteGender) {
            //Gender
            doEditGender();
        } else if (id == R.id.bteSubscribe) {
            //Subscription Status
            doSubscribe();
        } else if (id == R.id.bteLocation) {
            //Location
            doEditLocation();
        } else if (id == R.id.bteEthnicity) {
            //Ethnicity
            doEditEthnicity();
        } else if (id == R.id.bteReligion) {
            //Religion
            doEditReligion();
        } else if (id == R.id.bteSettings) {
            //Settings
            openPage("Settings");
        }
    }


    private void startPhotoVerification() {
        // Passes FLAG_ACTIVITY_BROUGHT_TO_FRONT along with the VerifyPhotoActivityLeo class.
        ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivityLeo.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    private void verifyId() {
        Bundle b = new Bundle();
        // verify_type 0 is passed to VerifyIDActivity in the bundle.
        b.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, b, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    /**
     * Opens the upgrade page when the app offers gold and the user is not gold yet
     */
    private void doSubscribe() {
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            Bundle b = new Bundle();
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", b);
        }
    }

    private void openAddPhotoActivityLeo(int enterType) {
        // enterType is passed unchanged under "photo_type" for AddPhotoActivityLeo to read.
        Bundle mBundle = new Bundle();
        mBundle.putInt("photo_type", enterType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityLeo.class, mBundle);
    }

    private void doEditRequestPrivatePhoto() {
        // Opens the "ManageAccess" page by name through ActivityUtils, with no bundle.
        ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
    }

    private void doEditEthnicity() {
        // Captures the stored key and its display text before the dialog opens, so that a failed
        // update can restore both the profile value and the row.
        final String originalValue = userProfileBean.getDetail().getBasics().getEthnicity();
        String mustacheTitle = ViewUtils.getString(R.string.label_ethnicity);
        final MustacheManager.MustacheEthnicity mustacheEthnicity = mMustacheManager.getEthnicity();
        mustacheEthnicity.layoutRes = R.layout.item_mustache_pick_dialog_leo;
        // The picker dialog is sized to the full screen height and uses the leo item layout.
        mustacheEthnicity.dialogHeight = ScreenUtils.getScreenHeight(getContext());
        mMustacheManager.getEthnicity().selected = originalValue;
        String showValue = mustacheEthnicity.getData();
        // This is the text shown again after a failure or an empty pick. It is "" when the
        // original key is blank.
        final String show_content_value = mustacheEthnicity.isBlank(originalValue) ? "" : showValue;
        mMustacheManager.getEthnicity().showDataPickDialog(getFragmentManager(), mustacheTitle, false, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> set, String selectKeys, String selectContent, int type) {
                mustacheEthnicity.selected = selectKeys;

                // An empty pick keeps the original text. A pick whose lowercased text contains the
                // leave_this_blank string empties the row. Anything else is shown as picked.
                if (TextUtils.isEmpty(selectContent)) {
                    bteEthnicity.showContent(show_content_value);
                } else if (selectContent.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                    bteEthnicity.showContent("");
                } else {
                    bteEthnicity.showContent(selectContent);
                }

                // Both calls write the picked key into userProfileBean. getHttpRequestParam also
                // returns "ethnicity", which becomes the field name for the single-field
                // updateProfile call.
                final String str = getHttpRequestParam(mustacheEthnicity, selectKeys);
                updateProfileNewValue(mustacheEthnicity, selectKeys);
                RestClient.updateProfile(str, selectKeys).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Log.i("ErrorMsg", "onSuccess: " + response.toString());
                    }

                    @Override
                    public void onError(BaseBean mErrBean) {
                        // A server rejection restores the original key and row text without a
                        // toast. A transport failure below does the same after a toast.
                        userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
                        bteEthnicity.showContent(show_content_value);
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // The toast resource is chosen from NetworkUtil.isNetworkAvaliable, so
                        // online and offline failures show different messages.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
                        bteEthnicity.showContent(show_content_value);
                    }
                });
            }
        }, false, false);
    }

    private void doEditReligion() {
        // Follows the ethnicity flow step for step, but uses the personal-info religion field and
        // the "religion" request key.
        final String originalValue = userProfileBean.getDetail().getPersonalinfo().getReligion();
        String mustacheTitle = ViewUtils.getString(R.string.label_religion);
        final MustacheManager.MustacheReligion mustacheReligion = mMustacheManager.getReligion();
        mustacheReligion.layoutRes = R.layout.item_mustache_pick_dialog_leo;
        mustacheReligion.dialogHeight = ScreenUtils.getScreenHeight(getContext());
        mustacheReligion.selected = originalValue;
        String showValue = mustacheReligion.getData();
        final String show_content_value = mustacheReligion.isBlank(originalValue) ? "" : showValue;
        mustacheReligion.showDataPickDialog(getFragmentManager(), mustacheTitle, false, false, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> set,
                                             String selectKeys, String selectContent, int type) {
                // The shared picker keeps the new key even if the request fails later; the
                // rollback in the callbacks below restores only the profile field and the row.
                mustacheReligion.selected = selectKeys;
                if (TextUtils.isEmpty(selectContent)) {
                    bteReligion.showContent(show_content_value);
                } else if (selectContent.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                    bteReligion.showContent("");
                } else {
                    bteReligion.showContent(selectContent);
                }

                final String str = getHttpRequestParam(mustacheReligion, selectKeys);
                updateProfileNewValue(mustacheReligion, selectKeys);
                RestClient.updateProfile(str, selectKeys).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Log.i("ErrorMsg", "onSuccess: " + response.toString());
                    }

                    @Override
                    public void onError(BaseBean mErrBean) {
                        userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
                        bteReligion.showContent(show_content_value);
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
                        bteReligion.showContent(show_content_value);
                    }
                });
            }
        }, false, false);
    }


    /**
     * Stores the picked value in the profile and returns the request key for it.
     *
     * @param mustache
     * @param responseValues
     * @return the request key, or "" for other pickers
     */
    private String getHttpRequestParam(MustacheBase mustache, String responseValues) {
        // Only the religion and ethnicity pickers are recognised. Any other picker leaves
        // userProfileBean untouched and returns "".
        String httpApi = "";
        if (mustache instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(responseValues);
            httpApi = "religion";
        } else if (mustache instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(responseValues);
            httpApi = "ethnicity";
        }
        return httpApi;
    }

    /**
     * Writes the picked value into the cached profile.
     *
     * @param mustache
     * @param responseValues - the picked key
     */
    private void updateProfileNewValue(MustacheBase mustache, String responseValues) {
        // Repeats the profile write done in getHttpRequestParam for the same two picker types. Any
        // other picker type changes nothing.
        if (mustache instanceof MustacheManager.MustacheEthnicity) {
            //ethicity
            userProfileBean.getDetail().getBasics().setEthnicity(responseValues);
        }
        if (mustache instanceof MustacheManager.MustacheReligion) {
            //Religion
            userProfileBean.getDetail().getPersonalinfo().setReligion(responseValues);
        }
    }

    private void doEditAboutMe() {
        // The bio editor accepts up to 2000 letters and is pre-filled with the current bio only
        // when that bio is non-empty; otherwise the hint is shown.
        final EditDialogLeo editAboutMeDialogLeo = new EditDialogLeo(mContext);
        editAboutMeDialogLeo.setTitle(R.string.casual_my_bio);
        editAboutMeDialogLeo.setScrollViewMinHeight(200);
        editAboutMeDialogLeo.setLetterMaxCount(2000);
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
                // The text is trimmed and passed through deleteUselessEnter once. That cleaned
                // text is what is sent, stored and shown.
                final String content = StringUtils.deleteUselessEnter(editAboutMeDialogLeo.getContent().trim());
                RestClient.updateProfile("about", content).enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Only success closes the editor. On error or failure it stays open with
                        // the typed text, so the user can try again.
                        Utils.cancelDialog(editAboutMeDialogLeo);
                        userProfileBean.getAbout().setAbout_me(content);
                        bteMYBio.setTvCuteText(content);
                        // Other screens learn of the new bio through ProfileBasicEvent, which
                        // carries the same cleaned text.
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, content));
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtils.textToast(ViewUtils.getString(R.string.network_offline));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        // The loading dialog is closed in onFinish rather than in each outcome
                        // branch.
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean mErrBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                    }
                });
            }
        });

        editAboutMeDialogLeo.show();

    }

    private void doEditLocation() {
        // Asks for fine and coarse location. Any grant callback, and onLessTarget, opens the
        // picker; a denial does nothing. Any exception from the cast or the request is only
        // printed.
        try {
            ((BaseActivity) mActivity).requestRunTimePermission(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    new BasePermissionListener(mContext) {
                        @Override
                        public void onGranted() {
                            showLocationDialog();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {
                            showLocationDialog();
                        }

                        @Override
                        public void onLessTarget() {
                            showLocationDialog();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {

                        }
                    }, PermissionEnum.LOCATION
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showLocationDialog() {
        // The picker starts from the location currently held in the edit bean.
        locationChooseDialog = new LocationChooseDialogLeo(mContext, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissal is the only exit. The choice is applied only when the dialog reports
                // isFinished, so backing out leaves the location unchanged.
                if (locationChooseDialog.isFinished) {
                    LocationBean changedLocationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(changedLocationBean);
                    // updateLocation runs before the row text is built, so the cached user already
                    // holds the new location when the request starts.
                    updateLocation();
                    // The country name is used as a prefix only when the state name is empty, and
                    // a state short name is preferred over the full name. For example, an empty
                    // state name with country name "Kenya" and city "Nakuru" gives
                    // getFullAddressString("Kenya", "", "Nakuru").
                    String city = "";
                    if (TextUtils.isEmpty(changedLocationBean.getState_name())) {
                        city = changedLocationBean.getCountry_name();
                    }
                    if (TextUtils.isEmpty(changedLocationBean.getState_short_name())) {
                        city = StringUtils.getFullAddressString(city, changedLocationBean.getState_name(), changedLocationBean.getCity_name());
                    } else {
                        city = StringUtils.getFullAddressString(city, changedLocationBean.getState_short_name(), changedLocationBean.getCity_name());
                    }
                    bteLocation.showContent(city);
                }
            }
        });
        locationChooseDialog.show();
    }

    /**
     * Updates the cached user first and then sends only the fields that are set. On success the
     * new location becomes the rollback point. On transport failure the edit bean, the user fields
     * and the row go back to mLastLocationBean. UpdateLocationEvent is posted in both cases.
     */
    private void updateLocation() {
        setUserLocation();
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        // The zip code is sent only when it is non-empty; country, state id and city name are sent
        // whenever they are non-null.
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            mHashMap.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            mHashMap.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            mHashMap.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            mHashMap.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }
        updateProfile(mHashMap, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String city = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    city = mLastLocationBean.getCountry_name();
                }
                if (TextUtils.isEmpty(mLastLocationBean.getState_short_name())) {
                    city = StringUtils.getFullAddressString(city, mLastLocationBean.getState_name(), mLastLocationBean.getCity_name());
                } else {
                    city = StringUtils.getFullAddressString(city, mLastLocationBean.getState_short_name(), mLastLocationBean.getCity_name());
                }
                bteLocation.showContent(city);
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    private void setUserLocation() {
        // Nothing is copied unless the location has a country. The city name also goes into the
        // cached profile's account, which must therefore exist.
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

    private void doEditGender() {
        final MustacheManager.MustacheGender mustacheGender = mMustacheManager.getGender();
        mustacheGender.selected = userProfileBean.getAccount().getGender();
        // Opens the gender picker through the child fragment manager, unlike the ethnicity and
        // religion pickers, which use getFragmentManager.
        mustacheGender.showDataPickDialog(getChildFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
            public void back() {
            }

            public void onMustacheDataPicked(Set<Map.Entry<String, String>> dataSet, String selectKeys, String selectContent, int type) {
                mustacheGender.selected = selectKeys;
                // An empty key is ignored. A real pick updates the edit bean and the row, sends
                // the gender, and posts UpdateGenderEvent only when is_show_verify_income_in_sugar
                // is true.
                if (!TextUtils.isEmpty(selectKeys)) {
                    getMyProfileEditBean().setGender(selectKeys);
                    bteGender.showContent(selectContent);
                    updateGender();
                    if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                        UpdateGenderEvent updateGenderEvent = new UpdateGenderEvent();
                        updateGenderEvent.setSelectKeys(selectKeys);
                        EventUtils.post(updateGenderEvent);
                    }
                }
            }
        }, false, false);
    }

    private void updateGender() {
        // Changes the cached user before sending. The overload used passes a null callback, so a
        // failed request leaves the local gender changed.
        getUser().setGender(getMyProfileEditBean().getGender());
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("gender", getMyProfileEditBean().getGender());
        updateProfile(hashMap);
    }


    /**
     * Recreates the bean when it is null, so callers always receive an object.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    private void doEditAge() {
        int year = getMyProfileEditBean().getAge_year();
        // The stored month is lowered by one before it reaches the picker, so a stored 5 opens the
        // picker at 4. The month that onDateSet reports is stored and sent without adjustment.
        int month = getMyProfileEditBean().getAge_month() - 1;
        int day = getMyProfileEditBean().getAge_day();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DateChooseView view, int year, int month, int day) {
                getMyProfileEditBean().setAge_year(year);
                getMyProfileEditBean().setAge_month(month);
                getMyProfileEditBean().setAge_day(day);

                // An age above zero is shown; zero or a negative result empties the row. The value
                // is stored either way.
                Integer age = Utils.calculateAge(year, month, day);
                if (age > 0) {
                    bteAge.showContent(String.valueOf(age));
                } else {
                    bteAge.showContent("");
                }
                getMyProfileEditBean().setAge(age);
                updateBirthday();
            }
        }, year, month, day);

        datePickerDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
        // The selectable range is limited by the age_picker_max_age and age_picker_min_age integer
        // resources.
        datePickerDialog.getDatePicker().setMaxAge(getResources().getInteger(R.integer.age_picker_max_age));
        datePickerDialog.getDatePicker().setMinAge(getResources().getInteger(R.integer.age_picker_min_age));
        datePickerDialog.show();
    }

    private void updateBirthday() {
        // The three parts are written to the cached user as strings before the request. These are
        // the same strings that isNumeric checks in loadMyProfileData and initMyProfileEditBean.
        getUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("age_year", "" + getMyProfileEditBean().getAge_year());
        hashMap.put("age_month", "" + getMyProfileEditBean().getAge_month());
        hashMap.put("age_day", "" + getMyProfileEditBean().getAge_day());
        updateProfile(hashMap);
    }

    private void updateProfile(Map<String, Object> hashMaps) {
        // Sends the map with no callback, so the caller gets no signal on failure.
        updateProfile(hashMaps, null);
    }

    private void updateProfile(Map<String, Object> hashMaps, UpdateProfileSuccessCallback updateProfileSuccessCallback) {
        RestClient.updateProfile(hashMaps).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onError(BaseBean response) {
                // On a server error, only the first entry of errs is shown, and nothing is shown
                // when errs is null.
                List<ErrorBean> errs = response.getErrs();
                if (errs != null) {
                    ErrorBean bean = errs.get(0);
                    if (bean != null) {
                        ToastUtils.textToast(bean.getErrmsg());
                    }
                }
            }

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // Success saves the user, then runs the callback, then posts UpdateMyProfileEvent
                // with action "gender" for every update made through this method. updateMyProfile
                // in this class reacts only to "looking_for", so this post redraws nothing here.
                saveUser();
                if (updateProfileSuccessCallback != null) {
                    updateProfileSuccessCallback.updateProfileSuccess();
                }
                EventUtils.post(new UpdateMyProfileEvent("gender", "changed"));
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // updateProfileFail runs only on a transport failure. A server error answer goes
                // through onError above, which only shows a toast.
                if (updateProfileSuccessCallback != null) {
                    updateProfileSuccessCallback.updateProfileFail();
                }
            }
        });
    }

    private void showPayingTipsDialog(int msgResId) {
        // Shows a message-only alert with a single OK button. doEitUsername uses it while a
        // payment is still unfinished.
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.builder()
                .setMsg(msgResId)
                .setPositiveButton(R.string.label_ok, this)
                .show();
    }

    private void doEitUsername() {
        PaymentService paymentService = Utils.getPaymentService();
        // An unfinished payment blocks the rename. The user sees a tip and the payment service's
        // startSetup is called again.
        if (paymentService != null && paymentService.isUnhandPayment()) {
            showPayingTipsDialog(R.string.tips_paying);
            paymentService.startSetup();
        } else {
            // Golden users, or every user when standard_can_change_username is true, get the edit
            // dialog. Others are logged for analytics and sent to the upgrade page with the same
            // event name as the source.
            if ((App.getUser_2().isGolden() == true) || (ViewUtils.getBoolean(R.bool.standard_can_change_username)) == true) {

                mEditUserNameDialog = new EditDialogLeo(mContext);
                mEditUserNameDialog.setTitle(getString(R.string.edit_user_name));
                if (null != getUser()) {
                    mEditUserNameDialog.setContent(getUser().getUsername());
                }

                mEditUserNameDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenUtils.hideSoftKeyboardIfShow(mEditUserNameDialog);
                        mNewUsername = mEditUserNameDialog.getContent().trim();
                        // The trimmed name must have at least 6 characters. For example, "alex5"
                        // (5 characters) only shows a toast and the dialog stays open.
                        if (mNewUsername.length() < 6) {
                            ToastUtils.textToast(ViewUtils.getString(R.string.tips_username_length_requested));
                        } else {
                            // The stored password is sent as confirmation and kept so that
                            // reLoginIn can log in with the new name.
                            mConfirmPwd = getUser().getPassword();
                            openLoadingDialog();
                            HttpApiClient.changeUsername(mNewUsername, mConfirmPwd).enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    closeLoadingDialog();
                                    // The local username changes as soon as the server accepts it.
                                    // The confirmation dialog cannot be cancelled, and only its OK
                                    // button continues to reLoginIn.
                                    App.getUser_2().setUsername(mNewUsername);
                                    String title = ViewUtils.getString(R.string.change_username_title_when_logged);
                                    String message = ViewUtils.getString(R.string.change_username_tip_when_logged, mNewUsername);
                                    new CustomAlertDialog(mContext).builder()
                                            .setTitle(title)
                                            .setCanceledOnTouchOutside(true)
                                            .setMsg(message)
                                            .setCancelable(false)
                                            .setIsThemeSingleButton(true)
                                            .setPositiveButton(R.string.OK, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    reLoginIn();
                                                }
                                            }).show();


                                }

                                @Override
                                public void onError(BaseBean response) {
                                    ToastUtils.textToast(response.getErrmsg());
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

    }

    private void reLoginIn() {
        openLoadingDialog();
        // A GPS lookup comes first. When it returns no location, the login is sent with empty
        // latitude and longitude.
        final LocationCustomManager locationCustomManager = new LocationCustomManager();
        locationCustomManager.getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int requestCode, LocationBean bean) {
                String latitude = "";
                String longitude = "";
                if (bean != null) {
                    latitude = bean.getGps_latitude();
                    longitude = bean.getGps_longitude();
                }
                RestClient.login(mNewUsername, mConfirmPwd, latitude, longitude).enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean response) {
                        // Password and username are set on the returned user before saving, and
                        // city_name is copied from city. After that the IM connection is closed
                        // and a login is requested with the RESTART service type.
                        response.setPassword(mConfirmPwd);
                        response.setUsername(mNewUsername);
                        response.setCity_name(response.getCity());
                        saveUser(response);
                        ACache.get(FacebookSdk.getApplicationContext()).put("acache_user_name", mNewUsername);
                        RestClient.closeIMConnection();
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        if (mEditUserNameDialog != null) {
                            mEditUserNameDialog.cancel();
                        }
                        bteUserName.showContent(mNewUsername);

                    }

                    @Override
                    public void onError(BaseBean response) {
                        // A rejected login shows the server message and then clears the local
                        // session through jumpToLogin. A transport failure below only shows a
                        // message and keeps the session.
                        showErrorPrompt(response.getErrmsg());
                        jumpToLogin();
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        // onFinish closes the loading dialog that was opened before the GPS
                        // lookup.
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

    /**
     * Clears the local session and opens the login page with the new username
     */
    private void jumpToLogin() {

        // The order matters. Notifications are cleared and activities closed first; then the
        // stored user is emptied apart from the new name; then Facebook and counters are reset;
        // the login page opens with the name filled in; messaging is shut down last.
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        App.removeActivitys();
        ACache.get(FacebookSdk.getApplicationContext()).put("acache_user_name", mNewUsername);
        new UniversalDao(mContext).deleteAllUser();
        App.getUser_2().setUsername(mNewUsername);
        // The password is blanked and saved, so nothing remains to log in with automatically. The
        // new username stays, ready to be filled into the login page.
        App.getUser_2().setPassword("");
        App.saveUser();
        FacebookBean.getInstance().clear();
        LoginManager.getInstance().logOut();

        // Each counter object is reset only when present, while the plain integer counters are
        // always set to zero.
        if (App.getInstance().cache_noticeBean.interested_count != null) {
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        }
        if (App.getInstance().cache_noticeBean.viewed_count != null) {
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
        }

        App.getInstance().cache_noticeBean.message_count = 0;
        App.getInstance().cache_noticeBean.new_meet_count = 0;
        App.getInstance().cache_noticeBean.moment_new_notification_count = 0;
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        Bundle bundle = new Bundle();
        bundle.putCharSequence("loginUsername", mNewUsername);
        bundle.putString("extra_open_from", "Splash");
        bundle.putInt("target_tab", 1);
        // FLAG_ACTIVITY_NEW_TASK is passed because App.removeActivitys has just been called, and
        // "target_tab" 1 and "extra_open_from" are handed to the login page with the username.
        ActivityUtils.getInstance().openPage(mContext, "Login", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);

        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");
        MessageManager messageManager = Utils.getMessageManager();
        if (null != messageManager) {
            messageManager.disconnectServer();
            messageManager.clearCacheGroupChat();
            messageManager.deleteAllUser();
        }
    }

    private void openLoadingDialog() {
        // A new dialog is created on every call and the field is pointed at it.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // The dialog is cancelled and cleared only while it is showing. A call when nothing is
        // open, or a second call, does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * The callback that updateProfile runs after its request. updateProfileSuccess runs after the
     * user is saved; updateProfileFail runs only on a transport failure, not on a server error
     * answer.
     */
    public interface UpdateProfileSuccessCallback {
        void updateProfileSuccess();

        void updateProfileFail();
    }

    private void initMyProfileEditBean() {
        // Without a cached user nothing is seeded, and the edit bean keeps its defaults.
        if (getUser() == null) {
            return;
        }
        // Called for its effect of creating the bean if needed, because the lines below use the
        // field directly.
        getMyProfileEditBean();
        // The stored birthday parts are copied only when all three are plain digit strings, the
        // same isNumeric check used in loadMyProfileData.
        if (isNumeric(getUser().getAge_year()) && isNumeric(getUser().getAge_month())
                && isNumeric(getUser().getAge_day())) {
            int age_year = Integer.parseInt(getUser().getAge_year());
            int age_month = Integer.parseInt(getUser().getAge_month());
            int age_day = Integer.parseInt(getUser().getAge_day());
            myProfileEditBean.setAge_year(age_year);
            myProfileEditBean.setAge_month(age_month);
            myProfileEditBean.setAge_day(age_day);
        }

        // Builds the location in the edit bean's own location object. The country name is looked
        // up by id in the local LocationDao, and the city name comes from the cached profile's
        // account rather than the user's city_name.
        LocationBean locationBean = myProfileEditBean.getLocationBean();
        locationBean.setCountry(getUser().getCountry());
        LocationDao locationDao = new LocationDao(mContext);
        MustacheBean country = locationDao.queryCountryByID(getUser().getCountry());
        if (country != null) {
            locationBean.setCountry_name(country.getValue());
        }
        locationBean.setState(getUser().getState());
        locationBean.setState_name(getUser().getState_name());
        locationBean.setCity(getUser().getCity());

        UserProfileBean cache = getUser().getComplete_profile_info();
        if (cache != null) {
            UserProfileAccountBean accountBean = cache.getAccount();
            if (accountBean != null) {
                locationBean.setCity_name(accountBean.getCity());
            }
        }
        locationBean.setZip_code(getUser().getZip());
        locationBean.setState_short_name(getUser().getState_short_name());
        myProfileEditBean.setLocationBean(locationBean);
        // The rollback point refers to the same object that the edit bean holds, so it is the
        // baseline updateLocation falls back to until the first successful location update.
        mLastLocationBean = locationBean;
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent mUserGoldServiceEvent) {
        // A null event or isGold false makes the subscribe row clickable again. A gold event
        // redraws the row and refreshes the profile in the background only when
        // isNeedRefreshGoldDay is set.
        if (null != mUserGoldServiceEvent && mUserGoldServiceEvent.isGold) {
            showUpgradeStatus(true);
            if (mUserGoldServiceEvent.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    /**
     * @param gold whether the user has gold membership
     */
    private void showUpgradeStatus(boolean gold) {
        // Gold disables clicks on the subscribe row, so doSubscribe cannot be reached from that
        // row. Non-gold only makes it clickable again and leaves icon and text as they were.
        if (gold) {
            showGoldState();
            bteSubscribe.setClickable(false);
        } else {
            bteSubscribe.setClickable(true);
        }

    }

    /**
     * Shows the gold membership title and the remaining days
     */
    public void showGoldState() {
        // Re-checks the same condition as refreshUpgradeState. A gold event for a non-golden user
        // in an app that sells gold therefore leaves the row's look unchanged.
        boolean app_has_gold = App.getUser_2().isGolden() == true || ViewUtils.getBoolean(R.bool.app_has_gold) == false;
        if (app_has_gold) {
            bteSubscribe.setIvIcon(ViewUtils.getDrawable(R.drawable.icon_gold_leo));
            if (App.getInstance().getResources().getBoolean(R.bool.app_is_premium)) {
                bteSubscribe.setTitle(R.string.label_premium);
            } else {
                bteSubscribe.setTitle(R.string.label_recommended);
            }

            try {
                // Expiry days are read from the cached complete profile. For example, "30" shows
                // the gold-expire text with 30 in the theme color; "5" shows it in the expire
                // color; "1" or "0" show the one-day text.
                if (App.getUser_2().getComplete_profile_info() != null && !TextUtils.isEmpty(App.getUser_2().getComplete_profile_info().getExpireDays())) {
                    int exprie = Integer.parseInt(App.getUser_2().getComplete_profile_info().getExpireDays());
                    if (exprie > 7) {
                        bteSubscribe.setTvContentColor(R.color.theme_third_text_color);
                    } else {
                        bteSubscribe.setTvContentColor(R.color.my_profile_gold_expire);
                    }
                    if (exprie <= 1) {
                        bteSubscribe.showContent(ViewUtils.getString(R.string.tips_gold_expire_one));
                    } else {
                        bteSubscribe.showContent(ViewUtils.getString(R.string.tips_gold_expire, exprie));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        // Redraws only the private-album request count from the notice cache, without a server
        // request.
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        btePrivatePhotoRequest.showContent(String.valueOf(num));
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        // A block event triggers a background refresh only when it carries an item.
        if (event.userProfileItemBean != null) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        // Refresh requests are ignored unless realVisible is true.
        if (!realVisible()) {
            return;
        }
        requestUserProfileBean(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Compares the new-comment count in the notice cache with the last loaded profile, using 0
        // when nothing has loaded. For example, 3 against 2 starts a background refresh, while
        // equal counts do not.
        int new_cnt = 0;
        if (userProfileBean != null) {
            new_cnt = userProfileBean.getProfile_comments_cnt_new();
        }
        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != new_cnt) {
            requestUserProfileBean(false);
        }
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        btePrivatePhotoRequest.showContent(String.valueOf(num));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        UserBean mUserBean = App.getUser_2();
        if (mUserBean != null && mUserBean.getComplete_profile_info() != null) {
            UserProfileBean mUserProfileBean = mUserBean.getComplete_profile_info();
            // Code 1 recounts public photos and code 11 recounts private photos; other codes
            // change nothing. The label here is always "N photos".
            if(event.code == 1 ){
                LinkedList<PictureBean> linkedList = mUserProfileBean.getPictures();
                if (null != linkedList) {
                    btePublicPhoto.showContent(linkedList.size() + " photos");
                }
            } else  if(event.code == 11 ){
                LinkedList<PictureBean> linkedList = mUserProfileBean.getPrivate_pictures();
                if (null != linkedList) {
                    btePrivatePhoto.showContent(linkedList.size() + " photos");
                }
            }
        }
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent event) {
        // Only type 0 counts as a submitted photo verification. It stores the pending flag for
        // this user id, so loadMyProfileData shows pending again after a reload.
        if (event.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            showPendingPhoto();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        UserBean mUserBean = App.getUser_2();
        if (mUserBean != null && mUserBean.getComplete_profile_info() != null) {
            UserProfileBean mUserProfileBean = mUserBean.getComplete_profile_info();
            LinkedList<PictureBean> linkedList_phones = mUserProfileBean.getPictures();
            if (null != linkedList_phones) {
                btePublicPhoto.showContent(linkedList_phones.size() + " photos");
            }
            LinkedList<PictureBean> linkedList_private = mUserProfileBean.getPrivate_pictures();
            if (null != linkedList_private) {
                btePrivatePhoto.showContent(linkedList_private.size() + " photos");
            }
            // If a verified user no longer has any public photo, the row is switched to pending
            // and the pending flag is stored, as if a new verification had been submitted.
            if (isPhotoVerified) {
                try {
                    if (mUserProfileBean.getPictures() == null || mUserProfileBean.getPictures().size() == 0) {
                        CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                        showPendingPhoto();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (event == null) {
            return;
        }
        // Only the "looking_for" action redraws the location text. The null check on the row
        // covers events that arrive before the views are bound.
        if (TextUtils.equals(event.action, "looking_for")) {
            if (bteLocation != null) {
                bteLocation.showContent(StringUtils.getMyBaseRegion());
            }
        }
    }

    /**
     * Retries loading the profile after a network error
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries as a watched load, so a repeat failure shows the retry view again with this
            // same listener.
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };



}
