/*
 * Shows the detail section of the user's own profile through one bound layout and keeps it in step
 * with profile-detail update events. setUserProfileBean and viewCreated both call initData, which
 * hands the current bean, possibly still null, to the layout once it is bound. The fragment is
 * subscribed to the default EventBus from onAttach until onDetach. Each update event redraws the
 * detail and about text, and shows the event's error message as a toast when it has one.
 */
package com.norrovel.dating.basic.profile.fragment.aqua;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.aquarius.DetailLayoutAquarius;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetailFragmentAquarius extends BaseFragment {
    @BindViewById
    private DetailLayoutAquarius mDetailLayout;

    private UserProfileBean mUserProfileBean;

    public static DetailFragmentAquarius newInstance() {
        return new DetailFragmentAquarius();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_detailaqua, container, false);
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        mUserProfileBean = userProfileBean;
        initData();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initData();
    }

    /**
     * Only the layout is null-checked, so if viewCreated runs before setUserProfileBean, a null
     * bean is passed to the layout.
     */
    public void initData() {
        if (mDetailLayout != null) {
            mDetailLayout.setUserProfileBean(mUserProfileBean);
        }
    }

    /**
     * With no thread mode given, this runs on the posting thread, and the layout is redrawn even
     * when the event also carries an error message.
     */
    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent event) {
        if (event == null) {
            return;
        }
        mDetailLayout.changeProfileShow(event.detail, event.about);
        // A null or empty errMsg counts as no error, so no toast is shown.
        if (!TextUtils.isEmpty(event.errMsg)) {
            ToastUtils.textToast(mContext, event.errMsg);
        }
    }

    /**
     * Pairs with the registration in onAttach, so events reach this fragment only while it is
     * attached.
     */
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
