package com.norrovel.dating.connection.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.ConnectionRefreshPageEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.listener.BaseIndicatorPageChangeListener;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionFragment extends BaseFragment implements OnPageLoadedListener {

    protected ViewPager vpConnections;
    protected ScrollIndicatorView sivConnections;

    protected IndicatorViewPager mIndicatorViewPager;
    protected ConnectionPagerAdapter mViewPagerAdapter;
    protected int currentPage;
    protected List<SubTabBean> subTabList = new ArrayList<>();//存放fragment信息

    protected VisitorsFragment mFragmentVisitor;//访客
    protected FavedMeFragment mFragmentFavedMe;//收藏我
    protected MyFavesFragment mFragmentMyFaved;//我收藏的
    protected WinkedMeFragment mFragmentWinkedMe;//向我眨眼

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection, container, false);
    }

    protected void refresh(int index) {
        DataLoadFragment fragment = (DataLoadFragment) subTabList.get(index).getPageFragment();
        List datas = fragment.getConnectionsList();
        if (datas != null && datas.size() == 0) {
            fragment.refreshList();
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        bindView();
        setToolBar();
        initData();
    }

    private void bindView() {
        vpConnections = (ViewPager) bindViewById(R.id.vpConnections);
        sivConnections = (ScrollIndicatorView) bindViewById(R.id.sivConnections);
    }

    public void setToolBar() {
        ((ToolbarActivity) getActivity()).removeTab();
        ((ToolbarActivity) getActivity()).setCenterTitle(R.string.label_connection);
        ((ToolbarActivity) getActivity()).setCenterTitleColor(R.color.white);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIndicatorViewPager != null) {
            UserBean userBean = App.getUser_2();
            if (!userBean.isGolden()) {
                return;
            }
            hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity == null) return;
        if (isVisibleToUser == true) {
            setToolBar();
            if (mIndicatorViewPager != null) {
                UserBean userBean = App.getUser_2();
                if (!userBean.isGolden()) {
                    return;
                }
                hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden != true) {
            setToolBar();
            if (mIndicatorViewPager != null) {
                UserBean userBean = App.getUser_2();
                if (!userBean.isGolden()) {
                    return;
                }
                hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        initMenu();
    }

    protected void initMenu() {
        ( (ToolbarActivity) getActivity()).setLeftImgVisible(View.GONE);
        ( (ToolbarActivity) getActivity()).setLeftTextVisible(View.GONE);

    }

    protected void initData() {
        initPageParam();

        mFragmentVisitor = new VisitorsFragment();
        mFragmentVisitor.setListener(this);
        mFragmentFavedMe = new FavedMeFragment();
        mFragmentFavedMe.setListener(this);
        mFragmentMyFaved = new MyFavesFragment();

        mFragmentWinkedMe = new WinkedMeFragment();

        subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
        subTabList.add(new SubTabBean(R.string.connection_winked_at_me, mFragmentWinkedMe));
        subTabList.add(new SubTabBean(R.string.connection_favdme, mFragmentFavedMe));
        subTabList.add(new SubTabBean(R.string.connection_favorite, mFragmentMyFaved));

        mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getActivity().getSupportFragmentManager(), subTabList);
        sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections));

        mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);

        mIndicatorViewPager.setPageOffscreenLimit(4);

        mIndicatorViewPager.setOnIndicatorPageChangeListener(new BaseIndicatorPageChangeListener(mIndicatorViewPager) {

            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                super.onIndicatorPageChange(preItem, currentItem);
                refresh(currentItem);

                if(currentItem == subTabList.size() -1){//Faves子页面的统计
                    AnalyticsHelper.logEvent("Contacts_My faves");
                }

            }
        });
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        ViewUtils.setSelectTab(mIndicatorViewPager, currentPage);
        vpConnections.setCurrentItem(currentPage);
        showOrHideRedPoint(new NoticeEvent());
    }

    protected void initPageParam() {
        if (getArguments() != null) {
            currentPage = getArguments().getInt("EXTRA_CONNECTION_SHOW_PAGE", 0);
        }
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent caseDataBean) {
        if (getUser().isGolden()) {
            if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(), 0);
            } else {
                showNumber(0, 0);
            }
            if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
                showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(), 2);
            } else {
                showNumber(0, 2);
            }
        } else {
            if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getTotal() > 0) {
                showNumber(App.getInstance().cache_noticeBean.viewed_count.getTotal(), 0);
            } else {
                showNumber(0, 0);
            }
            if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getTotal() > 0) {
                showNumber(App.getInstance().cache_noticeBean.interested_count.getTotal(), 2);
            } else {
                showNumber(0, 2);
            }
        }
    }

    @Subscribe
    public void changeCurrentPage(ConnectionChangePageEvent event){
        ViewUtils.setSelectTab(mIndicatorViewPager, event.page);
        mIndicatorViewPager.setCurrentItem(event.page, true);
    }
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event){
        dismissRedPoint(mIndicatorViewPager.getCurrentItem());
    }

    public void hideAllRedPointInThisPage(int index) {
        dismissRedPoint(index);
        switch (index) {
            case 0:
                //访客清除未读数
                mFragmentVisitor.hideAllRedPoint();
                break;

            case 1:

                break;

            case 2:
                //Who favorite me页面清除未读数
                mFragmentFavedMe.hideAllRedPoint();
                break;

            default:
                break;
        }
    }

    protected void showNumber(int number, int index) {

        boolean visible = (number > 0);

        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator == null || indicator.getItemView(index) == null) {
            return;
        }

        TextView tab = (TextView) ViewUtils.findViewById(indicator.getItemView(index), R.id.tvSubTab);
        BadgeView badgeView = (BadgeView) tab.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(getContext(), tab);
        }

        try {
            // 小于10的，更加圆一点
            if (number < 10 && number > 0) {
                badgeView.setWidth(ScreenUtils.dip2px(mContext,16));
            } else {
                if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+")) {
                    if (Integer.parseInt(badgeView.getText().toString()) < 10) {
                        badgeView.hide();
                        badgeView = createBadgeView(getContext(), tab);
                    }
                }
            }
        } catch (NumberFormatException e) {

        }

        if (number <= 99) {
            badgeView.setText("" + number);
        } else {
            badgeView.setText(R.string.message_number_max);
        }

        if (visible) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

    }

    @Override
    public BadgeView createBadgeView(Context context, View tab) {


        BadgeView badgeView = new BadgeView(context, tab);
        tab.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        badgeView.setBadgeMargin(0, 0);
        badgeView.setHeight(ScreenUtils.dip2px(mContext, 16));
        badgeView.setHasCircle(true);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    protected void dismissRedPoint(int index) {
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator == null || indicator.getItemView(index) == null) {
            return;
        }

        UserBean userBean = App.getUser_2();
        if (userBean != null && !userBean.isGolden()) {
            return; // 非金卡，不需要消除
        }

        TextView tab = (TextView) ViewUtils.findViewById(indicator.getItemView(index), R.id.tvSubTab);
        App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        showNumRedPoint(tab, 0);
        EventBus.getDefault().post(new NoticeEvent());
    }

    @Override
    public void onPageLoaded(NoticeEvent caseIndex) {
        showOrHideRedPoint(caseIndex);
        EventBus.getDefault().post(new NoticeEvent());
    }

    @Subscribe
    public void RefreshCurrentPage(ConnectionRefreshPageEvent connectionRefreshPageEvent) {
        int currentPage = mIndicatorViewPager.getCurrentItem();
        ((DataLoadFragment) subTabList.get(currentPage).getPageFragment()).refreshList();
    }

}
