/*
 * Runs a three-step sign-up inside one container. registerStep (1 to 3) decides which step
 * fragment is visible, the progress-bar weights, the title, the button label and the navigation
 * icon. onRegisterProgress redraws all of these from registerStep. The Continue button asks the
 * current fragment to validate, and registerStep moves forward only from that fragment's success
 * callback. Step three opens a photo-upload dialog. The flow ends when a matching
 * PhotoUploadSuccessEvent arrives over EventBus, which is registered in initUI and unregistered in
 * onDestroy.
 */
package com.norrovel.dating.basic.sign.activity.aries;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.fragment.aries.StepOneFragmentAries;
import com.norrovel.dating.basic.sign.fragment.aries.StepThreeFragmentAries;
import com.norrovel.dating.basic.sign.fragment.aries.StepTwoFragmentAries;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_register_aries")
public class RegisterActivityAries extends ToolbarActivity implements ActivityIntentConfig
{
    /**
     * Steps count upward from 1. setProgress also uses the step number as the progress weight:
     * step n gives the progress view weight n and the blank view 3 − n.
     */
    private static final int REGISTER_STEP_PROFILE_PHOTO = 3;
    private static final int REGISTER_STEP_BASIC_INFO = 2;
    private static final int REGISTER_STEP_ACCOUNT = 1;

    /**
     * Only the Continue callbacks and onBackPressed change this field. onRegisterProgress reads it
     * to decide what to show.
     */
    private int registerStep = REGISTER_STEP_ACCOUNT;

    /**
     * This is the single step fragment left visible after each onRegisterProgress transaction.
     */
    private BaseFragment currPage;
    private StepOneFragmentAries mStepOneFragment;
    private StepTwoFragmentAries mStepTwoFragment;
    private StepThreeFragmentAries mStepThreeFragment;

    @BindViewById private LinearLayout lnlProgress;
    @BindViewById private View vProgress;
    @BindViewById private View vBlank;
    @BindViewById private TextView btnContinue;


    /**
     * The toolbar navigation arrow goes through the same step-back rules as the hardware back
     * button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar()
    {
        setStatusBarColor();

        mToolbar.setBackgroundResource(R.color.white);
        mToolbar.setNavigationIcon(R.drawable.ic_register_nav);
        mToolbar.setTitle("");
        setCenterTitleColor(R.color.theme_primary_text_color);
        setCenterTitle(R.string.label_sign_up);
    }

    protected void initUI()
    {
        // All three step fragments are added to one container once. Later steps only hide and show
        // them, so entered input survives moving between steps. Ones the fragment manager restored
        // are not added again.
        mStepOneFragment = (StepOneFragmentAries) getSupportFragmentManager().findFragmentByTag(StepOneFragmentAries.class.getSimpleName());
        mStepTwoFragment = (StepTwoFragmentAries) getSupportFragmentManager().findFragmentByTag(StepTwoFragmentAries.class.getSimpleName());
        mStepThreeFragment = (StepThreeFragmentAries) getSupportFragmentManager().findFragmentByTag(StepThreeFragmentAries.class.getSimpleName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mStepOneFragment == null)
        {
            mStepOneFragment = new StepOneFragmentAries();
            transaction.add(R.id.flPageContext, mStepOneFragment, StepOneFragmentAries.class.getSimpleName());
        }
        if (mStepTwoFragment == null)
        {
            mStepTwoFragment = new StepTwoFragmentAries();
            transaction.add(R.id.flPageContext, mStepTwoFragment, StepTwoFragmentAries.class.getSimpleName());
        }
        if (mStepThreeFragment == null)
        {
            mStepThreeFragment = new StepThreeFragmentAries();
            transaction.add(R.id.flPageContext, mStepThreeFragment, StepThreeFragmentAries.class.getSimpleName());
        }
        transaction.commit();
        // This draws step one with no animation. It relies on all three fragment fields being
        // non-null, because onRegisterProgress hides every one of them.
        onRegisterProgress(false, false);
        EventUtils.registerEventBus(this);
    }

    /**
     * Defaults are set first: the "complete profile" title, the Continue label and the navigation
     * icon. Each step then overrides what it needs. Step one sets the sign-up title. Step three
     * removes the navigation icon and relabels the button to "Upload photo". Going forward slides
     * pages in from the right with the push_left animations, and going backward uses push_right.
     */
    private void onRegisterProgress(boolean needAnim, boolean isBackward)
    {
        setProgress();
        setCenterTitle(R.string.label_complete_profile);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        btnContinue.setText(ViewUtils.getString(R.string.label_continue));
        mToolbar.setNavigationIcon(R.drawable.ic_register_nav);
        if (registerStep == REGISTER_STEP_ACCOUNT)
        {
            setCenterTitle(R.string.label_sign_up);
            if (mStepOneFragment == null)
                mStepOneFragment = new StepOneFragmentAries();
            currPage = mStepOneFragment;
        } else if (registerStep == REGISTER_STEP_BASIC_INFO)
        {
            if (mStepTwoFragment == null)
                mStepTwoFragment = new StepTwoFragmentAries();
            currPage = mStepTwoFragment;
        } else if (registerStep == REGISTER_STEP_PROFILE_PHOTO)
        {
            if (mStepThreeFragment == null)
                mStepThreeFragment = new StepThreeFragmentAries();
            currPage = mStepThreeFragment;
            mToolbar.setNavigationIcon(null);
            btnContinue.setText(ViewUtils.getString(R.string.Upload_photo));
        }

        if (needAnim)
        {
            if (!isBackward)
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            else
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        }

        // Hiding all three fragments and then showing currPage leaves exactly one visible,
        // whatever was visible before.
        transaction.hide(mStepOneFragment)
                .hide(mStepTwoFragment)
                .hide(mStepThreeFragment)
                .show(currPage)
                .commit();
    }

    /**
     * Example: at step two the weights become 2 and 1, so the progress view takes two thirds of
     * the width the two views share. At step three they become 3 and 0, so it fills all of it.
     */
    private void setProgress()
    {
        LinearLayout.LayoutParams progressLayoutParam = (LinearLayout.LayoutParams) vProgress.getLayoutParams();
        LinearLayout.LayoutParams blankLayoutParam = (LinearLayout.LayoutParams) vBlank.getLayoutParams();
        if (registerStep == REGISTER_STEP_ACCOUNT)
        {
            progressLayoutParam.weight = 1;
            blankLayoutParam.weight = 2;
        } else if (registerStep == REGISTER_STEP_BASIC_INFO)
        {
            progressLayoutParam.weight = 2;
            blankLayoutParam.weight = 1;
        } else if (registerStep == REGISTER_STEP_PROFILE_PHOTO)
        {
            progressLayoutParam.weight = 3;
            blankLayoutParam.weight = 0;
        }
        // Setting the params back on the views is what makes the changed weights take effect in
        // layout.
        vProgress.setLayoutParams(progressLayoutParam);
        vBlank.setLayoutParams(blankLayoutParam);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setStatusBarColor();
    }

    private void setStatusBarColor()
    {
        int statusBarColor = ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.white : R.color.status_bar_bg);
        StatusBarCompat.setStatusBarColor(this, statusBarColor, true);
    }

    @OnClickEvent(ids = "btnContinue")
    public void onClickEvent(View v)
    {
        // Taps that follow too closely are dropped, so one press cannot start two account checks
        // or two network calls.
        if (ViewUtils.isFastClick())
            return;

        if (registerStep == REGISTER_STEP_ACCOUNT)
        {
            // Local validation runs first. The account check is asynchronous, and only its success
            // callback moves the flow to step two. Nothing here handles failure, so the step stays
            // at one.
            if (!mStepOneFragment.canContinue())
                return;

            mStepOneFragment.checkAccount(new StepOneFragmentAries.CheckAccountCallBack()
            {
                @Override
                public void onCheckAccountSuccess()
                {
                    registerStep = REGISTER_STEP_BASIC_INFO;
                    onRegisterProgress(true, false);
                }
            });

        } else if (registerStep == REGISTER_STEP_BASIC_INFO)
        {
            if (!mStepTwoFragment.canContinue())
                return;

            // Only onSuccess moves to step three. After an error, a failure or onFinish,
            // registerStep stays at two, so the user can press Continue again.
            AccountController.NewWorkCallback callback = new AccountController.NewWorkCallback()
            {
                @Override
                public void onSuccess()
                {
                    registerStep = REGISTER_STEP_PROFILE_PHOTO;
                    onRegisterProgress(true, false);
                }

                @Override
                public void onError()
                {

                }

                @Override
                public void onFailure()
                {

                }

                @Override
                public void onFinish()
                {

                }
            };
            mStepTwoFragment.doNetWork(callback);
        } else if (registerStep == REGISTER_STEP_PROFILE_PHOTO)
        {
            Bundle args = new Bundle();
            args.putInt("ImageSelectorCallFrom", 2);
            args.putBoolean("UploadPhotoWithoutDesc", true);
            // onPhotoUploaded acts only on events that carry this same "uploadPhoto" source
            // string, so uploads started from anywhere else are ignored.
            args.putString("UploadPhotoFrom", "uploadPhoto");
            UploadPhotoUtil.showUploadPhotoDialog(this, args);
        }
    }

    @Override
    public void onBackPressed()
    {
        // At step three, back does nothing. The navigation icon is also removed at that step, so
        // the user cannot return after step two's network call has succeeded.
        if (registerStep == REGISTER_STEP_PROFILE_PHOTO)
        {
            return;
        } else if (registerStep == REGISTER_STEP_BASIC_INFO)
        {
            registerStep = REGISTER_STEP_ACCOUNT;
        } else if (registerStep == REGISTER_STEP_ACCOUNT)
        {
            // At step one, back leaves the sign-up flow for Splash and closes the keyboard before
            // finishing.
            openPage("Splash");
            closeKeyBoard();
            finish();
            return;
        }
        // Only the step-two case reaches this line, and it goes back to step one with the backward
        // animation.
        onRegisterProgress(true, true);
    }

    /**
     * The handler runs on the main thread. Besides the source string, it requires a non-null
     * event, a non-null picturesBean and code 2 before doing anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event)
    {
        if (event != null && event.picturesBean != null
                && event.code == 2
                && !TextUtils.isEmpty(event.uploadPhotoFrom) && "uploadPhoto".equals(event.uploadPhotoFrom))
        {
            // With the app_has_most_blog_owners flag set, the next screen is InitUserProfile and
            // this activity finishes. Otherwise the main page opens and this activity is not
            // finished here.
            if (ViewUtils.getBoolean(R.bool.app_has_most_blog_owners))
            {
                openInitUserProfileActivity();
                finish();
            } else
            {
                openMain();
            }
        }
    }

    private void openInitUserProfileActivity()
    {
        // InitUserProfile receives a newly constructed bean under "arg_user_profile_about_bean".
        UserProfileAboutBean userProfileAboutBean = new UserProfileAboutBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", userProfileAboutBean);
        openPage("InitUserProfile", bundle);
    }

    private void openMain()
    {
        // The pattern-lock resource flag is passed through to openPageMain.
        boolean supportPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);
        ActivityUtils.getInstance().openPageMain(mContext, supportPatternLock);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This pairs with the registration in initUI, so a destroyed activity no longer receives
        // upload events.
        EventUtils.unregisterEventBus(this);
    }
}
