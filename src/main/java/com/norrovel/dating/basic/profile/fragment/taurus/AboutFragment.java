/*
 * Shows the "about" part of a user profile: a basic-info layout and a verification layout, both
 * filled from a UserProfileBean. The bean arrives through the fragment arguments or
 * setUserProfileBean, and initUI hands it to both layouts once the view exists. The fragment
 * registers for bus events in onAttach and forwards profile-edit, gold-service, photo-upload and
 * verify events to the layouts. In onDestroy it cancels any pending edit, unregisters itself from
 * the default EventBus and lets the verify layout drop its own subscription.
 */
package com.norrovel.dating.basic.profile.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.taurus.VerifyLayoutTaurus;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutFragment extends BaseFragment {

    @BindViewById
    private BasicLayout mBasicLayout;


    @BindViewById
    private VerifyLayoutTaurus mVerifyLayout;

    /**
     * Read by initUI only, so a bean set later does not reach layouts that are already built.
     */
    private UserProfileBean mUserProfileBean;


    /**
     * The bean is stored in the argument bundle under "user_profile", which onAttach reads back,
     * so it is still there when the framework recreates the fragment.
     */
    public static AboutFragment newInstance(UserProfileBean userProfileBean) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_profile", userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens before the view is inflated, so events can arrive while the
        // injected layouts are still null, which is why the handlers check mVerifyLayout.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            mUserProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mm_my_profile_about, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }



    public void initUI() {
        mBasicLayout.setUserProfileBean(mUserProfileBean);
        mBasicLayout.mFragmentManager = getFragmentManager();
        mVerifyLayout.showVerify(1, mUserProfileBean);
        // When the can_click_seek resource flag is false, the certified section of the verify
        // layout is hidden.
        if(!ViewUtils.getBoolean(R.bool.can_click_seek))
        {
            mVerifyLayout.HideCertified_Verify();
        }
    }



    /**
     * Only stores the bean and does not refresh views that are already shown.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.mUserProfileBean = userProfileBean;

    }



    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        mBasicLayout.editMyProfile(event);

    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent) {
        // An event with isGold false is ignored, so the gold state is never cleared here.
        if (userGoldServiceEvent.isGold) {
            if (mVerifyLayout != null) {
                mVerifyLayout.showGoldState();
            }
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
        // The verify layout holds its own bus subscription, which has to be released separately
        // from this fragment's.
        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    private void releaseResource() {
        // mBasicLayout is null if the view was never created.
        if (mBasicLayout != null) {
            mBasicLayout.cancelEdit();
        }
        EventBus.getDefault().unregister(this);
    }
}
