/*
 * Shows the about section of the user's own profile through two bound layouts, one for basic info
 * and one for verification, both fed from a single UserProfileBean. The bean can arrive through
 * setUserProfileBean at any time. setUserProfileBean and viewCreated both lead into initData,
 * which pushes data only once the bean and both layouts are present. Event bus subscriptions made
 * in onAttach forward profile-edit, photo-upload and verification events to the layouts. onDestroy
 * cancels pending edits and unregisters the fragment and the verification layout.
 */
package com.norrovel.dating.basic.profile.fragment.aqua;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.aquarius.BasicLayoutAquarius;
import com.norrovel.dating.basic.profile.widget.aquarius.VerifyLayoutAquarius;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutFragmentAquarius extends BaseFragment {
    @BindViewById
    private BasicLayoutAquarius mBasicLayout;
    @BindViewById
    private VerifyLayoutAquarius mVerifyLayout;
    /**
     * Latest profile passed to setUserProfileBean; while it is null, initData does nothing.
     */
    private UserProfileBean mUserProfileBean;


    public static AboutFragmentAquarius newInstance() {
        return new AboutFragmentAquarius();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens at attach, before any view exists, so events can arrive while the
        // layouts are still null; the upload and verify handlers check for that.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_aboutaqua, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initData();
    }

    public void initData() {
        // setUserProfileBean may run before or after the view exists. If the layouts are not
        // bound yet, this returns and viewCreated applies the bean later.
        if (mUserProfileBean == null || mBasicLayout == null || mVerifyLayout == null) {
            return;
        }
        mBasicLayout.setUserProfileBean(mUserProfileBean);
        // The basic layout takes the fragment manager through a public field, not a setter; it is
        // reassigned on every initData call.
        mBasicLayout.mFragmentManager = getFragmentManager();
        mVerifyLayout.showVerify(1, mUserProfileBean);
    }

    /**
     * Can be called more than once; each call replaces the bean and re-applies it if the layouts
     * are ready.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        mUserProfileBean = userProfileBean;
        initData();
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        mBasicLayout.EditMyProfile(event);
    }

    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        if (mVerifyLayout != null) {
            mVerifyLayout.onPhotoUploadSuccess(event);
        }

    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent event) {
        if (mVerifyLayout != null) {
            mVerifyLayout.onVerifyEvent(event);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Ends edits and the fragment's own subscription first, then has the verification layout
        // drop its own subscription.
        releaseResource();
        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    private void releaseResource() {
        mBasicLayout.cancelEdit();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the bound field as is, so it is null until the layout fields have been bound.
     */
    public BasicLayoutAquarius getmBasicLayout() {
        return mBasicLayout;
    }
}
