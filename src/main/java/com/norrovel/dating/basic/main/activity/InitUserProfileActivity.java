/*
 * Runs the profile setup flow after registration in one content container, choosing between a
 * photo-upload page and a profile-completion page. initUI reads the about-bean from the intent,
 * builds the completion fragment, and picks the first page. The choice rests on the user, a
 * resource flag and a per-user skip preference. The fragments report back through
 * OnInitUserProfileListener. A skip or upload leads to onPhotoUploadedSuccessful, which opens main
 * or swaps in the completion page; a finished profile leads to onCompletedProfileListener. Back
 * key presses are swallowed, and a timed analytics event spans from initUI to onDestroy.
 */
package com.norrovel.dating.basic.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.basic.main.fragment.UploadPhotoFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import java.util.LinkedList;

@BindLayoutById(layoutId = "activity_init_profile")
public class InitUserProfileActivity extends ToolbarActivity implements OnInitUserProfileListener, IntentExtraDataKeyConfig, ActivityIntentConfig {

    /**
     * Intent extra key; when absent the flag defaults to true, and openMain forwards it to main as
     * EXTRA_NEED_SHOW_FEATURED_CONTENT.
     */
    public static final String SHOW_FEATURED_CONTENT="SHOW_FEATURED_CONTENT";

    private CompleteProfileFragment mCompleteProfileFragment;

    private UserProfileAboutBean aboutBean;
    private boolean isShowFeaturedContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate because window features must be requested before any
        // content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        this.mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            aboutBean = (UserProfileAboutBean) intent.getSerializableExtra("arg_user_profile_about_bean");
            isShowFeaturedContent=intent.getBooleanExtra(SHOW_FEATURED_CONTENT,true);
        }
    }

    @Override
    protected void initUI() {

        // Starts a timed event; onDestroy ends it with the identical string, leading space
        // included, so both must change together.
        AnalyticsHelper.logEvent(" INIT_USER_PROFILE_ACTIVITY_STAY_TIME", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.drawable.activity_background);

        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", aboutBean);
        // Built up front with the about-bean because several branches below and
        // onPhotoUploadedSuccessful may show it.
        mCompleteProfileFragment = (CompleteProfileFragment) CorePageManager.getInstance().getPage("initProfileComplete", bundle, true);

        if (getUser_2() != null) {
            // The photo step applies only when a user exists and the resource asks for a photo;
            // otherwise the completion page is shown directly.
            if (ViewUtils.getBoolean(R.bool.app_user_photo_is_requested)) {
                // The skip flag is stored per user under usr_id followed by "_isSkipped",
                // defaulting to false.
                boolean isSkipped = getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND).getBoolean(getUser_2().getUsr_id() + "_isSkipped", false);
                if (getUser_2() != null) {
                    UserProfileBean userProfileBean = getUser_2().getComplete_profile_info();
                    if (userProfileBean != null) {
                        LinkedList<PictureBean> picturesBeen = userProfileBean.getPictures();
                        // A profile that already has at least one picture counts as skipped, so
                        // the upload page is not shown.
                        if (picturesBeen != null && picturesBeen.size()>0) {
                            isSkipped = true;
                        }
                    }
                }
                if (isSkipped) {
                    // A skip goes through the same decision as an upload and may open main
                    // straight from initUI.
                    onPhotoUploadedSuccessful();
                } else {
                    UploadPhotoFragment uploadPhotoFragment = (UploadPhotoFragment) CorePageManager.getInstance().getPage("initProfilesPhoto", null, true);

                    // commitAllowingStateLoss lets the swap run even after the activity state has
                    // been saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, uploadPhotoFragment).commitAllowingStateLoss();
                }
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSkipClickListener(View v) {
        onPhotoUploadedSuccessful();
    }

    @Override
    public void onPhotoUploadedSuccessful() {
        // When the completion page is turned off by resource, main opens at once.
        if (!ViewUtils.getBoolean(R.bool.need_complete_profile_fragment)) {
            openMain();
        }  else if (ViewUtils.getBoolean(R.bool.app_is_bc) && !TextUtils.isEmpty(aboutBean.getHeadline()) && !TextUtils.isEmpty(aboutBean.getAbout_me()) && !TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
            openMain();
        } else if (!TextUtils.isEmpty(aboutBean.getHeadline()) && !TextUtils.isEmpty(aboutBean.getAbout_me()) && !TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
            openMain();
        } else {
            // Reached only when at least one of the three texts is empty, so the user must
            // complete them.
            getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCompletedProfileListener() {
        AnalyticsHelper.logEvent("Register_Eighth_Information_Successful");
        // With app_is_owd, golden users go to main with the pattern-lock flag, and others go to
        // ShowYear marked as coming from login; other builds use openMain.
        if (ViewUtils.getBoolean(R.bool.app_is_owd)) {
            if (getUser_2().isGolden()) {
                boolean isPassLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, true, isPassLock);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login", true);
                openPage("ShowYear", bundle);
            }
        }  else {
            openMain();
        }
    }

    private void openMain() {

        // The pattern-lock resource becomes the last argument of openPageMain, alongside the
        // featured-content flag read in getExtraData.
        boolean isPassLock = mResources.getBoolean(R.bool.app_support_pattern_lock);

        Bundle bundle=new Bundle();
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT",isShowFeaturedContent);

        ActivityUtils.getInstance().openPageMain(mContext, false, bundle,isPassLock);
        // finish runs after main is launched, so this setup screen is not left behind it.
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so back cannot leave the setup flow.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsHelper.endTimedEvent(" INIT_USER_PROFILE_ACTIVITY_STAY_TIME");
    }
}
