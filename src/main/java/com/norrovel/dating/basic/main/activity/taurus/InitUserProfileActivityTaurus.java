/*
 * Runs the first-time profile setup flow as a full-screen window with the toolbar hidden. initUI
 * uses the intent extras read in getExtraData to pick the first page. It shows the
 * complete-profile fragment when there is no user or when the photo is required. Otherwise it
 * shows the photo-upload fragment, unless the upload was skipped or the user already has pictures.
 * Fragments report back through the listener callbacks, which either swap in the complete-profile
 * fragment or open the next activity and finish this one. The back key is consumed, so the screen
 * is left only through those callbacks.
 */
package com.norrovel.dating.basic.main.activity.taurus;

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
import com.norrovel.dating.basic.main.activity.FeaturedContentActivity;
import com.norrovel.dating.basic.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.basic.main.fragment.UploadPhotoFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_init_profile")
public class InitUserProfileActivityTaurus extends ToolbarActivity implements OnInitUserProfileListener, IntentExtraDataKeyConfig, ActivityIntentConfig {

    private UserProfileAboutBean aboutBean;
    private boolean isShowFeaturedContent;
    private CompleteProfileFragment mCompleteProfileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //must be requested before super is called
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            aboutBean = (UserProfileAboutBean) intent.getSerializableExtra(ARG_USER_PROFILE_ABOUT_BEAN);
            // A missing extra defaults to true, so featured content is shown unless the caller
            // disables it.
            isShowFeaturedContent = intent.getBooleanExtra(SHOW_FEATURED_CONTENT, true);
        }
    }

    @Override
    protected void initUI() {
        // The translucent status and navigation flags need API 19 (KitKat), so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.drawable.activity_background);

        Bundle args = new Bundle();
        args.putSerializable(ARG_USER_PROFILE_ABOUT_BEAN, aboutBean);

        // Built up front because three different paths show this fragment; it receives the about
        // bean through its arguments.
        mCompleteProfileFragment = (CompleteProfileFragment) CorePageManager.getInstance().getPage("initProfileComplete", args, true);
        if (getUser_2() != null) {

            if (getResources().getBoolean(R.bool.app_user_photo_is_requested)) {
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its instance state, where a plain commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            } else {

                //Get Skip function
                boolean isPhotoSkipped = getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND).
                        getBoolean(getUser_2().getUsr_id() + "_isSkipped", false);
                // If the user has no pictures, the stored flag stands; if the user has at least
                // one picture, the upload page is bypassed as if skipped.
                if (getUser_2() == null || getUser_2().getComplete_profile_info() == null ||
                        getUser_2().getComplete_profile_info().getPictures() == null ||
                        getUser_2().getComplete_profile_info().getPictures().size() <= 0) {

                } else {
                    isPhotoSkipped = true;
                }

                if (isPhotoSkipped) {
                    onPhotoUploadedSuccessful();
                } else {
                    UploadPhotoFragment mUploadPhotoFragment = (UploadPhotoFragment) CorePageManager.getInstance().getPage("initProfilesPhoto", null, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mUploadPhotoFragment).commitAllowingStateLoss();
                }
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onSkipClickListener(View view) {
        onPhotoUploadedSuccessful();
    }

    @Override
    public void onPhotoUploadedSuccessful() {
        if (!ViewUtils.getBoolean(R.bool.need_complete_profile_fragment)) {
            openMain();
        } else {
            // The profile counts as complete only when headline, about me and about my match are
            // all non-empty. For example, an empty headline sends the user to the complete-profile
            // fragment instead of main.
            if (!TextUtils.isEmpty(aboutBean.getHeadline()) && !TextUtils.isEmpty(aboutBean.getAbout_me()) && !TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                openMain();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCompletedProfileListener() {
        // Finishing the profile always leads to the featured content screen, whatever the
        // SHOW_FEATURED_CONTENT extra held.
        openFeaturedContentActivity();
    }

    private void openFeaturedContentActivity() {
        startActivity(new Intent(this, FeaturedContentActivity.class));
        finish();
    }

    private void openMain() {
        // The pattern-lock resource flag is passed through so the main page can decide whether to
        // ask for the lock.
        boolean needPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);

        Bundle bundle = new Bundle();
        // Forwards the caller's featured-content choice to the main page.
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", isShowFeaturedContent);
        ActivityUtils.getInstance().openPageMain(mContext, false, bundle, needPatternLock);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so the activity is not closed by it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Block the back key
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These keys are shared by the launching intent and by the fragment arguments built in initUI.
     */
    public static final String ARG_USER_PROFILE_ABOUT_BEAN = "arg_user_profile_about_bean";
    public static final String SHOW_FEATURED_CONTENT = "SHOW_FEATURED_CONTENT";
}
