/*
 * Shows a profile's About section through a basic layout and a detail layout, and keeps them in
 * step with profile events. The profile bean can arrive before or after the view exists, and
 * initData binds it once both are present. The event handlers pass edits and detail updates on to
 * the layouts, and on destroy the fragment cancels editing and unregisters from the bus.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.capricorn.BasicLayoutCapricorn;
import com.norrovel.dating.basic.profile.widget.capricorn.DetailLayoutCapr;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutFragmentCapr extends BaseFragment {

    @BindViewById
    private BasicLayoutCapricorn mBasicLayout;
    @BindViewById
    private DetailLayoutCapr mDetailLayout;

    /**
     * -1 means no custom layout was set, so createView inflates the default About layout.
     * setLayoutId only has an effect if it is called before the view is inflated.
     */
    private int layoutId = -1;
    private UserProfileBean mUserProfileBean;

    public static AboutFragmentCapr newInstance() {

        AboutFragmentCapr fragment = new AboutFragmentCapr();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration on attach is paired with the unregister in releaseResource on destroy, so
        // the handlers below only receive events between the two.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (layoutId == -1) {
            return inflater.inflate(R.layout.fragment_myprofile_aboutcapr, container, false);
        } else {
            return inflater.inflate(layoutId, container, false);
        }

    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        initData();

    }


    private void initData() {
        // Called from both viewCreated and setUserProfileBean. The null checks let the later of
        // the two calls do the binding, so their order does not matter.
        if (mUserProfileBean != null && mBasicLayout != null && mDetailLayout != null) {
            mBasicLayout.mFragmentManager = getFragmentManager();
            mBasicLayout.setUserProfileBean(mUserProfileBean);

            mDetailLayout.setUserProfileBean(mUserProfileBean);
        }
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.mUserProfileBean = userProfileBean;
        initData();
    }

    public BasicLayoutCapricorn getmBasicLayout() {
        return mBasicLayout;
    }

    public DetailLayoutCapr getmDetailLayout() {
        return mDetailLayout;
    }

    /**
     * No threadMode is given, so EventBus delivers the event on the posting thread. The event is
     * dropped if the layout was never bound.
     */
    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        if (AboutFragmentCapr.this.mBasicLayout == null) return;
        AboutFragmentCapr.this.mBasicLayout.EditMyProfile(event);
    }

    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent event) {

        if (event == null) return;

        // The layout update and the error toast are independent: an event that carries detail data
        // and a non-empty errMsg updates the layout and also shows the message.
        if (mDetailLayout != null) {
            mDetailLayout.changeProfileShow(event.detail, event.about);
        }

        if (!TextUtils.isEmpty(event.errMsg)){
            ToastUtils.textToast(mContext, event.errMsg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
    }

    private void releaseResource() {
        mBasicLayout.cancelEdit();
        EventBus.getDefault().unregister(this);
    }
}
