/*
 * Hosts four connection lists (visitors, followers, following, mutual) under one tab strip and
 * swaps which child fragment is visible when a tab is clicked. onClick maps the clicked view to a
 * tab index and a child, changeTab marks only that tab selected, and showFragment hides the
 * previous child and shows the new one, tracking it in mCurrentFragment. Red dots on the visitor
 * and follower tabs come from the notice counts cached on App and are refreshed whenever a
 * NoticeEvent arrives on the main thread or a child reports a loaded page. The event bus
 * registration made in viewCreated is undone in onDestroy, and the host toolbar is hidden on
 * creation and each time this fragment becomes visible again.
 */
package com.norrovel.dating.connection.fragment.scorpio;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.MutualFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.CustomTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionFragmentScorpio extends BaseFragment implements
        OnPageLoadedListener {
    @BindViewById
    private FrameLayout fl_content;

    @BindViewById
    private CustomTabLayout tabVisitor;
    @BindViewById
    private CustomTabLayout tabFollower;
    @BindViewById
    private CustomTabLayout tabFollowing;
    @BindViewById
    private CustomTabLayout tabMutual;

    /**
     * Index order here is the index order used by onClick and changeTab: 0 visitor, 1 follower, 2
     * following, 3 mutual.
     */
    private CustomTabLayout[] tabList;

    /**
     * Child now shown, compared by identity; null until the first showFragment call, so that call
     * hides nothing.
     */
    private BaseFragment mCurrentFragment;
    private VisitorFragmentScorpio visitorFragment;
    private FavedMeFragmentScorpio favedMeFragment;
    private MyFavesFragmentScorpio myFavesFragment;
    private MutualFragment mutualFragment;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_scorpio,
                container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Built from the bound tab views, so it must come before any changeTab call.
        tabList = new CustomTabLayout[]{tabVisitor, tabFollower,
                tabFollowing, tabMutual};
        // Selects the visitor tab to match the visitor list shown just below.
        tabVisitor.setSelected(true);
        // Each child is created once and reused for every later switch to its tab.
        favedMeFragment = new FavedMeFragmentScorpio();
        visitorFragment = new VisitorFragmentScorpio();
        myFavesFragment = new MyFavesFragmentScorpio();
        mutualFragment = new MutualFragment();
        showFragment(visitorFragment);
        setToolbar();
        // Registers before the manual call below, so later notice updates also reach
        // showOrHideRedPoint.
        EventUtils.registerEventBus(this);
        // A blank event is enough, because showOrHideRedPoint reads only the cached counts on App,
        // never the event; this sets the dots at startup.
        showOrHideRedPoint(new NoticeEvent());
    }

    /**
     * 隐藏 show 调用
     */
    @Override
    protected void onHiddenChanged() {
        // Reapplies the hidden toolbar only when the fragment is shown again, since another screen
        // may have made it visible.
        if (isVisible) {
            setToolbar();
        }
    }

    /**
     * The host activity must be a ToolbarActivity, or this cast throws.
     */
    private void setToolbar() {
        ((ToolbarActivity) mActivity).getToolBar().setVisibility(View.GONE);
    }

    @Override
    @OnClickEvent(ids = {"tabVisitor", "tabFollower", "tabFollowing",
            "tabMutual"})
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tabVisitor) {
            changeTab(0);
            showFragment(visitorFragment);
        } else if (id == R.id.tabFollower) {
            changeTab(1);
            showFragment(favedMeFragment);
        } else if (id == R.id.tabFollowing) {
            changeTab(2);
            showFragment(myFavesFragment);
        } else if (id == R.id.tabMutual) {
            changeTab(3);
            showFragment(mutualFragment);
        }
    }

    /**
     * Clears every tab and then selects one, so exactly one tab stays selected; index must be 0 to
     * 3.
     */
    private void changeTab(int index) {
        for (int i = 0; i < tabList.length; i++) {
            tabList[i].setSelected(false);
        }
        tabList[index].setSelected(true);
    }

    /**
     * Does nothing if the fragment is already current; otherwise it hides the old child and adds
     * the new one into fl_content on its first use, or only shows it when it was added before, so
     * each list keeps its state across tab switches.
     */
    private void showFragment(BaseFragment fragment) {
        if (mCurrentFragment != fragment) {
            FragmentTransaction beginTransaction = getChildFragmentManager()
                    .beginTransaction();

            if (mCurrentFragment != null) {
                beginTransaction.hide(mCurrentFragment);
            }
            // Set before the commit so that a second call with the same fragment returns early.
            mCurrentFragment = fragment;

            if (!fragment.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after the state has been
                // saved, and the change may be lost if that state is restored.
                beginTransaction.add(R.id.fl_content, fragment).show(fragment)
                        .commitAllowingStateLoss();
            } else {
                beginTransaction.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent noticeEvent) {
        // The dot shows only when the counts object exists and new_count is above 0; a null object
        // or a count of 0 hides it.
        if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
            tabVisitor.showOrHideRedPoint(true);
        } else {
            tabVisitor.showOrHideRedPoint(false);
        }

        // Only the visitor and follower tabs get dots; following and mutual are never touched
        // here.
        if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            tabFollower.showOrHideRedPoint(true);
        } else {
            tabFollower.showOrHideRedPoint(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in viewCreated so the bus no longer calls this fragment
        // after it is destroyed.
        EventUtils.unregisterEventBus(this);
    }

    @Override
    public void onPageLoaded(NoticeEvent noticeEvent) {
        // Updates this fragment's dots at once, then posts a fresh NoticeEvent on the default bus
        // for its other subscribers.
        showOrHideRedPoint(noticeEvent);
        EventBus.getDefault().post(new NoticeEvent());
    }
}
