/*
 * Shows the signed-in user's own profile summary: avatar, name, age and region, gold state,
 * rating, verification status and moments. viewCreated registers with EventBus, styles the host
 * toolbar, draws the avatar from the cached user and starts requestUserProfileBean; a successful
 * response is copied into the cached user and then drives the view setters and loadMyProfile.
 * EventBus handlers redraw parts of the screen or start new requests when the avatar, gold
 * service, verification, notices or login change. userProfileBean, isFemale and isSessionExpired
 * carry state from the network callbacks to later click and event handlers.
 */
package com.norrovel.dating.basic.profile.fragment.cancer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.FAQActivity;
import com.norrovel.dating.basic.profile.activity.VerifyBeautyActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.cancer.MyProfileActivityCancer;
import com.norrovel.dating.basic.profile.widget.MomentsLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyProfileFragmentCancer extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    @BindViewById
    private LinearLayout llGold;

    @BindViewById
    private TextView tvGoldAccess;

    @BindViewById
    private LinearLayout llRatingBar;

    @BindViewById
    private SimpleDraweeView sdvPhoto;

    @BindViewById
    private TextView tvGold;

    @BindViewById(id = "rtb")
    private RatingBar ratingBar;

    @BindViewById
    private TextView itvAgeAndRegion;

    @BindViewById
    private BeautyTextView btvVerifyBeauty;

    /**
     * Holds only the most recent profile request, because each requestUserProfileBean call
     * overwrites it; onDetach cancels this one.
     */
    private Call<UserProfileBean> call1;

    /**
     * Set by loadMyProfile and read by onClickEvent; it stays false until the first successful
     * load, so an earlier click opens VerifyPhotoActivity.
     */
    private boolean isFemale;

    @BindViewById
    private TextView tvUsername;
    @BindViewById
    private MomentsLayout mMomentsLayout;

    private UserProfileBean userProfileBean;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Set in onError when errcode is "100" and cleared in getNewSession, so a ReLoginEvent
     * refetches only when the last request failed that way.
     */
    private boolean isSessionExpired;
    /**
     * Used with matches(), so the whole string must be ASCII digits: "12" passes, while "-1",
     * "1.5" and " 7" fail.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

    public static MyProfileFragmentCancer newInstance(String param1, String param2) {
        MyProfileFragmentCancer fragment = new MyProfileFragmentCancer();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_profile_fragment_cancer, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setToolBar(false);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The same avatar setup runs again in onUpdateAvatarEvent, so changes here should be
        // mirrored there.
        RoundingParams roundingParams = getRoundingParams(sdvPhoto);
        PhotoLoader.setUserAvatarWithTag(sdvPhoto, App.getUser_2().getGender(), getMyAvatarUrl(), 0, roundingParams, App.getUser_2().getUsername(), false, false);
        requestUserProfileBean(true);
    }

    /**
     * Returns the icon of the first cached picture only when the list is non-null and non-empty,
     * that picture's getPicture() is non-null and it is not marked deleted; otherwise it returns
     * null. Example: a first picture flagged deleted by saveUserProfileData gives null, even if
     * later pictures exist.
     */
    public static String getMyAvatarUrl() {
        return (App.getUser_2().getComplete_profile_info().getPictures() != null && App.getUser_2().getComplete_profile_info().getPictures().size() >= 1
                && App.getUser_2().getComplete_profile_info().getPictures().get(0).getPicture() != null && !App.getUser_2().getComplete_profile_info().getPictures().get(0).isDeleted()
        ) ? App.getUser_2().getComplete_profile_info().getPictures().get(0).getIcon() : null;
    }

    /**
     * Changes the RoundingParams object already held by the view's hierarchy, setting a 23dp
     * corner radius converted to pixels, and returns that same object to the caller.
     */
    public RoundingParams getRoundingParams(SimpleDraweeView header) {
        RoundingParams roundingParams = header.getHierarchy().getRoundingParams();
        roundingParams.setCornersRadius(ScreenUtils.dip2px(App.getInstance(), 23));
        return roundingParams;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cached user on every resume, so values stored by saveUserProfileData
        // are shown without waiting for a new request.
        if (getUser() != null) {
            setAgeAndRegion();
            setGoldState();
            ratingBar.setRating(getUser().getComplete_profile_info().getRate());
        }
        showPrivatePhotoAcceptedDot();
        mMomentsLayout.showMomentNoticeCount();
    }

    /**
     * isNeedErrorState chooses whether a failure replaces the content with the network error view;
     * background refreshes pass false so content already shown stays.
     */
    private void requestUserProfileBean(final boolean isNeedErrorState) {
        call1 = RestClient.getUserProfile(getUser().getUsr_id());
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean responseBean) {
                userProfileBean = responseBean;
                // isGuest arrives as a string and is parsed into the cached user, so a non-numeric
                // value makes Integer.parseInt throw here before anything else is updated.
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getUser().can_trial_subscription = responseBean.can_trial_subscription;
                // A guest flag of "0" means gold: "0" gives isGold true, and "1" gives false.
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                // With this false, the event makes onUserGoldServiceEvent restyle the gold row
                // only and start no new request if it reaches that handler, so the two handlers do
                // not loop.
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                // The profile is stored in the cached user before the setters below run, because
                // setAgeAndRegion and setGoldState read the cached user and not responseBean.
                saveUserProfileData();
                setAgeAndRegion();
                setGoldState();
                ratingBar.setRating(userProfileBean.getRate());

                loadMyProfile();

                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (isNeedErrorState) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                // The error view above may already be shown, but the NetworkChangeEvent is posted
                // only while the fragment is attached.
                if (mActivity == null) {
                    return;
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean responseBean) {

                // Code "100" returns with no toast and no error view; the retry comes from
                // getNewSession when a ReLoginEvent arrives.
                if ("100".equals(responseBean.errcode)) {
                    isSessionExpired = true;
                    return;
                }

                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, responseBean.getErrmsg());
                }
                if (isNeedErrorState) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }

    @Subscribe
    public void getNewSession(ReLoginEvent responseBean) {
        if (responseBean != null) {
            // The flag is cleared before acting, so repeated ReLoginEvents cause at most one
            // refetch per flagged failure.
            if (isSessionExpired) {
                isSessionExpired = false;
                if (responseBean.getLoginResult()) {
                    // Refetches without the error state, so the screen is not replaced if this
                    // retry fails too.
                    requestUserProfileBean(false);
                } else {
                    if (mProgressCombineView != null) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
            }
        }
    }

    private void loadMyProfile() {
        isFemale = MustacheManager.getInstance().getGender().isFemale(getUser().getGender());
        if (isFemale) {
            btvVerifyBeauty.setTitleText(R.string.verify_beauty);
        } else {
            btvVerifyBeauty.setTitleText(R.string.label_verify_photo);
        }
        // A server photo_verify of "1" takes priority over the local pending flag saved by
        // onPhotoUpdateEvent; with neither, the button keeps its default state.
        if (TextUtils.equals(userProfileBean.getVerify_status().getPhoto_verify(), "1")) {
            showPhotoVerified();
        } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2().getUsr_id())) {
            showPendingPhoto();
        }

        mMomentsLayout.getMomentsPicture(userProfileBean, "2,11,12,21,31,46,47,53");

        // The rating row is shown only when the resource flag is on and the rate is positive; a
        // rate of 0 hides it even when the flag is on.
        if (ViewUtils.getBoolean(R.bool.app_has_rate_profile) && userProfileBean.getRate() > 0) {
            if (llRatingBar != null) {
                llRatingBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (llRatingBar != null) {
                llRatingBar.setVisibility(View.GONE);
            }
        }
    }

    private void showPendingPhoto() {
        // Both state methods also make the button not clickable, so the verify page is no longer
        // opened from a pending or verified state.
        btvVerifyBeauty.showContent(ViewUtils.getString(R.string.Pending), true);
        btvVerifyBeauty.setContentColor(R.color.theme_secondary_text_color);
        btvVerifyBeauty.setClickable(false);
    }

    private void showPhotoVerified() {
        btvVerifyBeauty.showContent(ViewUtils.getString(R.string.label_verified), true);
        btvVerifyBeauty.setContentColor(R.color.text_theme);
        btvVerifyBeauty.setClickable(false);
    }

    private void setGoldState() {
        if (getUser().isGolden()) {
            llGold.setBackground(ViewUtils.getDrawable(R.drawable.shape_owd_grade));
            tvGold.setTextColor(ViewUtils.getColor(R.color.white));
            tvGoldAccess.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            llGold.setBackground(ViewUtils.getDrawable(R.drawable.shape_owd_upgrade));
            tvGold.setTextColor(ViewUtils.getColor(R.color.text_theme));
            tvGoldAccess.setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    /**
     * Pictures in the deleted list are flagged before the profile is stored, which lets
     * getMyAvatarUrl skip a deleted first picture.
     */
    private void saveUserProfileData() {
        if (userProfileBean != null) {
            // The size check is not needed for the loop; an empty list only skips it, while null
            // would fail the for-each.
            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                    pictureBean.setDeleted(true);
                }
            }
            getUser().setComplete_profile_info(userProfileBean);
            App.saveUser();
        }
    }

    private void setAgeAndRegion() {
        tvUsername.setText(getUser().getUsername());
        StringBuilder stringBuilder = new StringBuilder();
        // Age is computed only when year, month and day are all digit strings; otherwise it is
        // empty and the text becomes " . " plus the region. A digit string too large for an int
        // passes isNumeric but makes Integer.parseInt throw.
        String age = isNumeric(App.getUser_2().getAge_year()) && isNumeric(App.getUser_2().getAge_month()) && isNumeric(App.getUser_2().getAge_day()) ?
                String.valueOf(Utils.calculateAge(Integer.parseInt(App.getUser_2().getAge_year()), Integer.parseInt(App.getUser_2().getAge_month()), Integer.parseInt(App.getUser_2().getAge_day()))) : "";
        String myBaseRegion = StringUtils.getMyBaseRegion();
        stringBuilder.append(age).append(" . ").append(myBaseRegion);
        itvAgeAndRegion.setText(stringBuilder);
    }

    /**
     * Null and empty strings return false before the pattern is tried.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return NUMBER_PATTERN.matcher(str).matches();
    }

    @Override
    protected void onHiddenChanged() {
        if (mActivity == null) {
            return;
        }
        // The toolbar belongs to the host ToolbarActivity, so its title, tabs and colors are set
        // again each time this fragment becomes visible.
        if (isVisible) {
            setToolBar(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Does nothing when the fragment has no activity; the cast assumes that any host is a
     * ToolbarActivity. Every call in this class passes false, which gives the theme colors.
     */
    public void setToolBar(boolean isDarkIcon) {
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        if (toolbarActivity != null) {
            toolbarActivity.getToolBar().setVisibility(View.VISIBLE);
            toolbarActivity.removeTab();
            toolbarActivity.setCenterTitle(ViewUtils.getString(R.string.my_profile_fragment_cancer_title));
            toolbarActivity.getTabLayout().setVisibility(View.GONE);
            if (isDarkIcon) {
                toolbarActivity.setCenterTitleColor(R.color.white);
                toolbarActivity.getToolBar().setBackgroundResource(R.color.colorPrimary);
            } else {
                toolbarActivity.setCenterTitleColor(R.color.theme_tool_bar_center_text_color);
                toolbarActivity.getToolBar().setBackgroundResource(R.color.theme_tool_bar_bg);
            }
        }
    }

    @OnClickEvent(ids = {"llGold", "llRatingBar", "btvVerifyBeauty", "btvVerifyBeauty", "btvContactUs", "btvFAQ", "btvSetting", "ll_user_basic_info", "sdvPhoto"})
    public void onClickEvent(View v) {
        // library module R.id values are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.ll_user_basic_info || id == R.id.sdvPhoto) {
            ActivityUtils.getInstance().switchActivity(mContext, MyProfileActivityCancer.class);
        } else if (id == R.id.llGold) {
            // Gold users stay on this page; others open the "Upgrade" page with an empty Bundle.
            if (App.getUser_2() != null && App.getUser_2().isGolden()) {
                return;
            }
            openPage("Upgrade", new Bundle());
        } else if (id == R.id.btvVerifyBeauty) {
            // The destination depends on isFemale from the last successful loadMyProfile, matching
            // the button title set there.
            if (isFemale) {
                ActivityUtils.getInstance().switchActivity(mContext, VerifyBeautyActivity.class, 4194304);
            } else {
                ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivity.class, 4194304);
            }
        } else if (id == R.id.btvContactUs) {
            openPage("Feedback");
        } else if (id == R.id.btvFAQ) {
            ActivityUtils.getInstance().switchActivity(mContext, FAQActivity.class, 4194304);
        } else if (id == R.id.btvSetting) {
            openPage("Settings");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        showPrivatePhotoAcceptedDot();
    }

    /**
     * The red dot on the avatar follows the private album request count in the cached notice data,
     * and showRedPoint gets that count directly.
     */
    public void showPrivatePhotoAcceptedDot() {
        int count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showRedPoint(sdvPhoto, count);
    }


    /**
     * A count of 0 clears the dot right away; any other value is ignored, and the dot is redrawn
     * from the cached count.
     */
    public void showPrivatePhotoAcceptedDot(int count) {

        if (count == 0) {
            showRedPoint(sdvPhoto, 0);
        } else {
            showPrivatePhotoAcceptedDot();
        }
    }


    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        if (event != null) {
            // Only private no-photo events clear the dot; other NoPhotoEvents are ignored.
            if (event.isPrivateNoPhoto()) {
                showPrivatePhotoAcceptedDot(0);
            }
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // Redraws the avatar from the cached user, then refetches with the error state so the
        // stored pictures match the server.
        RoundingParams roundingParams = getRoundingParams(sdvPhoto);
        PhotoLoader.setUserAvatarWithTag(sdvPhoto, App.getUser_2().getGender(), getMyAvatarUrl(), 0, roundingParams, App.getUser_2().getUsername(), false, false);
        requestUserProfileBean(true);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null) {
            // Only events that ask for a gold-day refresh refetch in the background; every
            // non-null event restyles the gold row from the cached user.
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
            setGoldState();
        }
    }

    @Subscribe
    public void onPhotoUpdateEvent(VerifyEvent responseBean) {
        // Type 0 saves a pending flag keyed by user id so that later loadMyProfile runs show
        // "Pending" until the server reports "1"; other types change nothing.
        if (responseBean.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            showPendingPhoto();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops a late response from reaching views after detach; requests replaced
        // earlier in call1 are not cancelled.
        if (call1 != null) {
            call1.cancel();
        }
    }

    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the loading state before retrying; the retry keeps the error state, so another
            // failure brings this view back.
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
}
