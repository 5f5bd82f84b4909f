/*
 * Shows the current user's own profile tab, with basic info, details, verification state and an
 * optional blog link. The host calls setUserProfileBean once the view is bound; this fills the
 * three widget layouts. After that, EventBus subscriptions keep the layouts current as profile
 * edits, gold-service, photo-upload and verify events arrive. The fragment registers with the
 * default EventBus in viewCreated and unregisters in onDestroy through releaseResource, which also
 * cancels any pending basic edit.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.VerifyLayout;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyProfileAboutFragment extends BaseFragment {
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private VerifyLayout mVerifyLayout;
    @BindViewById
    private LinearLayout lnlViewMyBlog;

    private UserProfileBean mUserProfileBean;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_about, container, false);
    }

    @Override
    protected void viewCreated(View inflatedView, Bundle savedInstanceState) {
        lnlViewMyBlog.setOnClickListener(this);

        EventBus.getDefault().register(this);
    }

    public static MyProfileAboutFragment newInstance(Bundle bundle) {
        MyProfileAboutFragment fragment = new MyProfileAboutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null profile is ignored, so the layouts keep whatever they showed before. The injected
     * layouts must already be bound, which makes viewCreated a precondition for calling this.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        if (userProfileBean == null) {
            return;
        }
        mUserProfileBean = userProfileBean;
        mDetailLayout.setUserProfileBean(userProfileBean);
        mBasicLayout.setUserProfileBean(userProfileBean);
        // BasicLayout gets this fragment's manager through a public field, refreshed every time a
        // profile is set.
        mBasicLayout.mFragmentManager = getFragmentManager();
        mVerifyLayout.showVerify(1, userProfileBean);
        // The certified verification entry stays visible only when the resource flag
        // can_click_seek is true.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            mVerifyLayout.HideCertified_Verify();
        }
        mVerifyLayout.showDivider(false);
        mVerifyLayout.showOrHideVerifyTitle(View.VISIBLE);
        mVerifyLayout.showOrHideVerifyEmail(View.GONE);
        mVerifyLayout.showOrHIdeVerifyPhoneNum(View.GONE);
        mVerifyLayout.setVerifyTitle(ViewUtils.getString(R.string.label_profile_verifications));

        // The blog row shows only when the build allows a blog menu item and getHas_blog returns
        // exactly 1. Any other value, such as 0 or 2, hides it.
        if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item) && (1 == userProfileBean.getHas_blog())) {
            lnlViewMyBlog.setVisibility(View.VISIBLE);
        } else {
            lnlViewMyBlog.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent event) {
        if (event == null) {
            return;
        }
        // Detail and about text are applied before the error check, so the layout still updates
        // when errMsg carries text to toast.
        mDetailLayout.changeProfileShow(event.detail, event.about);
        if (!TextUtils.isEmpty(event.errMsg)) {
            ToastUtils.textToast(mContext, event.errMsg);
        }
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        mBasicLayout.editMyProfile(event);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Non-gold events are ignored; nothing here switches the layout back out of its gold
        // state.
        if (event.isGold) {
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
        // After the fragment's own unregistering, the verify layout's separate EventBus
        // registration is dropped too, so neither keeps receiving events.
        super.onDestroy();
        releaseResource();
        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    private void releaseResource() {
        if (mBasicLayout != null) {
            mBasicLayout.cancelEdit();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only lnlViewMyBlog gets this listener in viewCreated, and super.onClick runs first for
        // every click. The blog page is opened by class name, with the user id passed under the
        // key extra_user_id.
        if (view.getId() == R.id.lnlViewMyBlog) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_user_id", getUser().getUsr_id());
            openPage("OtherUserBlogActivity", bundle);
        }
    }
}
