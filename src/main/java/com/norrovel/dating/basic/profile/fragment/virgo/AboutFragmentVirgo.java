/*
 * Shows the "about" part of a user profile, built from two layouts: one for basic info and one for
 * verification, both fed from a UserProfileBean. newInstance stores the bean in the fragment
 * arguments, onAttach reads it back and registers with the event bus, and viewCreated then pushes
 * it into the layouts through initUI. Profile-edit, gold-service, photo-upload and verification
 * events are forwarded to the matching layout. On destroy the fragment cancels pending edits and
 * unregisters both itself and the verify layout.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.VerifyLayoutTaurus;
import com.norrovel.dating.basic.profile.widget.virgo.BasicLayoutVirgo;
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

public class AboutFragmentVirgo extends BaseFragment {


    @BindViewById
    private BasicLayoutVirgo mBasicLayout;

    @BindViewById
    private VerifyLayoutTaurus mVerifyLayout;

    private UserProfileBean mUserProfileBean;

    public static AboutFragmentVirgo newInstance(UserProfileBean userProfileBean) {
        AboutFragmentVirgo fragment = new AboutFragmentVirgo();
        Bundle bundle = new Bundle();
        // The "user_profile" key must match the one read in onAttach, and the bean travels as a
        // Serializable.
        bundle.putSerializable("user_profile", userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens before any view exists, which is why the verify-layout handlers
        // check mVerifyLayout for null.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            // With no arguments the bean stays null unless setUserProfileBean supplies one before
            // initUI runs.
            mUserProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdm_my_profile_about, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    public void initUI() {
        mBasicLayout.setUserProfileBean(mUserProfileBean);
        mBasicLayout.mFragmentManager = getFragmentManager();
        mVerifyLayout.showVerify(1, mUserProfileBean);
        // When the can_click_seek resource flag is false, the certified verification part is
        // hidden.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            mVerifyLayout.HideCertified_Verify();
        }
    }


    /**
     * initUI reads this field only once, so a bean set afterwards does not refresh the layouts.
     */
    public void setUserProfileBean(UserProfileBean bean) {
        mUserProfileBean = bean;
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent profileBasicEvent) {
        mBasicLayout.editMyProfile(profileBasicEvent);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent userGoldServiceEvent) {
        // Only events with isGold true change the display; a false event leaves the current state
        // as it is.
        if (userGoldServiceEvent.isGold) {
            if (mVerifyLayout != null) {
                mVerifyLayout.showGoldState();
            }
        }
    }

    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event){
        if (mVerifyLayout != null) {
            mVerifyLayout.onPhotoUploadSuccess(event);
        }
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        if (mVerifyLayout != null) {
            mVerifyLayout.onVerifyEvent(verifyEvent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
        // The verify layout keeps its own event-bus registration, which is released separately
        // after this fragment's.
        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    /**
     * Cancels pending edits and unregisters this fragment from the event bus.
     */
    private void releaseResource() {
        // Runs after super.onDestroy; mBasicLayout is null if the view was never created.
        if (mBasicLayout != null) {
            mBasicLayout.cancelEdit();
        }
        EventBus.getDefault().unregister(this);
    }

}
