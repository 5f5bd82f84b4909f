/*
 * Shows the moments strip of a profile page: a horizontal list holding the first page of a user's
 * activity items from RestClient, plus a new-notification badge on the own profile. Callers pass
 * the profile and type list to getMomentsPicture, which stores them and reruns the load, while
 * initUI sets the frame's visibility and the badge. A non-empty response rebuilds the adapter over
 * momentBeanList, and an empty or failed one hides the frame. Tapping the frame or any item opens
 * MomentsActivity with the user id and the type list used for the request.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.MomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

public class MomentsLayout extends BaseLayout implements MomentsAdapter.OnClickEventListener {

    @BindViewById
    private LinearLayout llMoments;

    @BindViewById
    private RecyclerView rvComments;

    @BindViewById
    private TextView tvNewNotice;

    private MomentsAdapter mMomentsAdapter;

    /**
     * Created on the first load and cleared on each later one, so a reload shows only the newest
     * page instead of appending to the old one.
     */
    private LinkedList<ActivityItemBean> momentBeanList;
    /**
     * Page size sent with getMoments; with pageNum left at 0, only the first 8 items are
     * requested.
     */
    private int offset = 8;
    private int pageNum = 0;
    private String activityType;

    public static final String USER_PROFILE_ACTIVITY_TYPE = "2,53,21";//Profile limits the moments of the acquisition type to 3 types

    /**
     * For the own profile, initMomentsList swaps in this same list without 47 when luxury show
     * support is off.
     */
    public static final String MY_PROFILE_ACTIVITY_TYPE = "2,11,12,21,31,46,47,53";

    public MomentsLayout(Context context) {
        this(context, null);
    }

    public MomentsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_moments, null, false);
    }

    @Override
    protected void initUI() {
        updateView();
        showMomentNoticeCount();
    }

    @Override
    protected void initData() {
        initMomentsList();
    }

    /**
     * activityType is stored before loading, so both the request and the MomentsActivity bundle
     * use the caller's types.
     */
    public void getMomentsPicture(UserProfileBean userProfileBean, String activityType) {
        this.userProfileBean = userProfileBean;
        this.activityType = activityType;
        initData();
    }


    /**
     * Loads the first page of moments for the profile and shows them in a horizontal list.
     */
    private void initMomentsList() {
        // With no profile set yet, no request is made and any earlier list stays as it was.
        if (userProfileBean == null) {
            return;
        }
        if (momentBeanList != null) {
            momentBeanList.clear();
        } else {
            momentBeanList = new LinkedList<>();
        }

        // Without luxury show support, type 47 is left out of the own profile's moments
        if (isMyProfile() && !ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            // This replaces whatever the caller passed, so showAllMoments also forwards the
            // reduced list.
            activityType = "2,11,12,21,31,46,53";
        }

        // The request runs asynchronously, and views are touched only in the callbacks below.
        RestClient.getMoments(userProfileBean.getAccount().getUsr_id(), activityType, "", 4, pageNum, offset, getFilter()).enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean bean) {
                List<ActivityItemBean> res = bean.getRes();
                if (res != null && res.size() > 0) {
                    llMoments.setVisibility(VISIBLE);
                    momentBeanList.addAll(res);
                    // A new adapter and layout manager are attached on every successful load, so
                    // the RecyclerView is rebuilt rather than updated.
                    mMomentsAdapter = new MomentsAdapter(mContext, momentBeanList);
                    LinearLayoutManager momentsManager = new LinearLayoutManager(mContext);
                    momentsManager.setOrientation(LinearLayout.HORIZONTAL);
                    rvComments.setLayoutManager(momentsManager);
                    rvComments.setAdapter(mMomentsAdapter);
                    mMomentsAdapter.setListener(MomentsLayout.this);
                } else {
                    if (!isMyProfile()) {
                        //Own profile keeps the moments frame visible
                        llMoments.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // Unlike an empty result, a failed request hides the frame on the own profile as
                // well.
                llMoments.setVisibility(GONE);
            }
        });
    }

    /**
     * This only sets the frame's visibility from isOwnProfile. A later load may hide it again when
     * no items arrive.
     */
    public void updateView() {
        if (isOwnProfile) {
            initMyProfileView();
        } else {
            initUserProfileView();
        }
    }


    //Mode of others
    private void initUserProfileView() {
        llMoments.setVisibility(GONE);
    }

    //Its own mode
    private void initMyProfileView() {
        llMoments.setVisibility(VISIBLE);
    }

    /**
     * Both the frame click and item clicks lead to showAllMoments, so the item position is never
     * used.
     */
    @OnClickEvent(ids = "llMoments")
    public void onClickEvent(View view) {
        int i = view.getId();
        if (i == R.id.llMoments) {
            showAllMoments();
        }
    }

    private void showAllMoments() {
        if (isMyProfile()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
            // Only the own profile adds EXTRA_FROM_ME = 2. Otherwise both branches send the same
            // id and type list.
            bundle.putInt("EXTRA_FROM_ME", 2);
            bundle.putString("activity_type", activityType);
            ActivityUtils.getInstance().openPage(mContext, "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("activity_type", activityType);
            bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().openPage(mContext, "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        showAllMoments();
    }

    protected MomentsFilterBean getFilter() {
        // The filter's gender is the about section's match gender when it is non-empty, otherwise
        // the account's own match gender. For example, an empty about value falls back to
        // App.getUser_2().getMatch_gender().
        UserProfileAboutBean about = App.getUser_2().getComplete_profile_info().getAbout();
        String gender = !TextUtils.isEmpty(about.getMatch_gender()) ? about.getMatch_gender() : App.getUser_2().getMatch_gender();
        MomentsFilterBean momentsFilterBean = CacheUtils.getInstance().getMomentsFilterBean();
        momentsFilterBean.setGender(gender);
        return momentsFilterBean;
    }

    public void showMomentNoticeCount() {
        if (isOwnProfile) {
            // The count is read from the app-wide cached notice bean. After showRedPointNum fills
            // the badge, it is made visible whatever the count, including zero.
            int moment_new_notification_count = App.getInstance().cache_noticeBean.getMoment_new_notification_count();
            showRedPointNum(tvNewNotice, moment_new_notification_count);
            tvNewNotice.setVisibility(VISIBLE);
        } else {
            tvNewNotice.setVisibility(GONE);
        }

    }
}
