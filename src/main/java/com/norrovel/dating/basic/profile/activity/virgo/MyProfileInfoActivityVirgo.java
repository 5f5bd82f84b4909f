/*
 * Shows the signed-in user's profile on two pages, details and about, first filled from the cached
 * complete profile and then refreshed from the server. initUI builds the pager and starts the
 * request. On success the new profile goes to both fragments, is stored on the user and saved, and
 * the user's gold status is posted as an event. The first success in this activity starts
 * RequestMyProfileService, and later ones post a profile event instead. The showLoading extra
 * decides whether a progress view covers the content during the request and whether a retry screen
 * appears on failure.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.virgo.FragmentPagerAdapterVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.AboutFragmentVirgo;
import com.norrovel.dating.basic.profile.fragment.virgo.DetailsFragmentVirgo;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.FreezeViewPager;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_profile_info_virgo")
public class MyProfileInfoActivityVirgo extends ToolbarActivity {

    @BindViewById
    private FreezeViewPager mViewPager;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    //记录用户首次点击的tab的下标
    private int tabIndex;
    private FragmentPagerAdapterVirgo mPagerAdapter;
    private List<String> titles;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private UserProfileBean userProfileBean;
    private DetailsFragmentVirgo mDetailsFragment;
    private AboutFragmentVirgo mAboutFragment;
    private int type;

    /**
     * Set per activity instance: false until the first successful load, so the service is started
     * only once.
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * Defaults to true, so the loading view appears when the intent carries no extras.
     */
    private boolean mShowLoading = true;

    @Override
    protected void initTopBar() {
        setToolBar(true);
    }

    @Override
    protected void initUI() {
        Intent intent = getIntent();
        if (intent != null) {
        	Bundle bundle = intent.getExtras();
        	if (bundle != null) {
                // If extras exist but lack this key, getBoolean returns false, so a caller that
                // passes any extras must also pass true to get the loading view.
                mShowLoading = bundle.getBoolean("showLoading");
        	}
        }
        
        // Both fragments start from the cached profile, so the pages have data before the request
        // returns.
        userProfileBean = getUser_2().getComplete_profile_info();
        mDetailsFragment = DetailsFragmentVirgo.newInstance(userProfileBean);
        mAboutFragment = AboutFragmentVirgo.newInstance(userProfileBean);
        mFragmentList.add(mDetailsFragment);
        mFragmentList.add(mAboutFragment);
        mPagerAdapter = new FragmentPagerAdapterVirgo(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        getTabLayout().setupWithViewPager(mViewPager);
        requestUserProfileBean(mShowLoading);
    }

    private void requestUserProfileBean(boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        Call<UserProfileBean> profileBeanCall;
        // With the luxury flag on, the request passes an explicit field list; otherwise the
        // overload without fields is used.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] fields = new String[]{"9"};
            profileBeanCall = RestClient.getUserProfile(getUser_2().getUsr_id(), fields);
        } else {
            profileBeanCall = RestClient.getUserProfile(getUser_2().getUsr_id());
        }
        profileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                userProfileBean = response;
                mDetailsFragment.setUserProfileBean(userProfileBean);
                mAboutFragment.setUserProfileBean(userProfileBean);
                // Integer.parseInt throws on a non-numeric value, so the isGuest status must be a
                // numeric string.
                getUser_2().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent userGoldServiceFreeEvent = new UserGoldServiceEvent();
                getUser_2().can_trial_subscription = response.can_trial_subscription;
                // isGold is true only for the exact string "0"; "1" or any other value gives
                // false.
                userGoldServiceFreeEvent.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                userGoldServiceFreeEvent.isNeedRefreshGoldDay = false;
                EventUtils.post(userGoldServiceFreeEvent);
                if (userProfileBean != null) {
                    // Pictures in the deleted list are flagged before the profile is stored, so
                    // later readers of the saved profile can tell them apart.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    getUser_2().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                }
                // The content view is shown after every success, whether or not the loading view
                // was shown.
                mProgressCombineView.showContent();
                // On the first success the service is started; on a retry or any later success
                // listeners get the fresh profile through RequestMyProfileSucessEvent.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    startService(new Intent(MyProfileInfoActivityVirgo.this, RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable tr) {
                super.onFailure(call, tr);
                // When the request ran without the loading view, a failure leaves the current
                // content visible and only posts the offline network event.
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Errors the server returns show its message as a toast and do not post the
                // network event that onFailure posts.
                ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }
        });
    }

    /**
     * 设置ToolBar
     */
    private void setToolBar(boolean isComplete) {
        mToolbar.setTitle("");
        setCenterTitle("");
        titles = new ArrayList<>();
        titles.add(ViewUtils.getString(R.string.label_info));
        titles.add(ViewUtils.getString(R.string.label_about));
        List<ToolBarTab> list = new ArrayList<>();
        // tabIndex is never assigned in this class, so it stays 0 and the info tab is the one
        // flagged as selected.
        list.add(new ToolBarTab(R.string.label_info, tabIndex == 0));
        list.add(new ToolBarTab(R.string.label_about, tabIndex == 1));
        if (isComplete) {
            addTab(list, Gravity.END);
            setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
            setupTab();
        } else {
            getTabLayout().setVisibility(View.VISIBLE);
        }
    }

    private void setupTab() {
        getTabLayout().setSelectedTabIndicatorHeight(0);
        TabLayout.Tab tab = getTabLayout().getTabAt(0);
        if (tab != null) {
            tab.setCustomView(getTabCustomView(0));
        }
        tab = getTabLayout().getTabAt(1);
        if (tab != null) {
            tab.setCustomView(getTabCustomView(1));
        }
    }

    /**
     * Reads titles by index, so setToolBar must have filled the list first, and index must be 0 or
     * 1.
     */
    public View getTabCustomView(int index) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_customview, null);
        TextView title = (TextView) customView.findViewById(R.id.tv_title);

        if (title != null) {
            title.setText(titles.get(index));
        }
        return customView;
    }

    /**
     * A retry forces showLoading to true, so a failed retry shows the error screen again even if
     * the first request ran without the loading view.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };
}
