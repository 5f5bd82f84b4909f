/*
 * Shows a row of four tab buttons above a ViewPager holding four child list fragments, where
 * button i and page i share the same index. viewCreated builds the tabs and pages first, then sets
 * the toolbar title. Tab clicks and page-switch callbacks from the verified list both end in
 * selectTab, which updates the button highlight and moves the pager, so the two always point at
 * the same index.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragmentVirgo extends BrowseFragment {

    @BindViewById
    private Button bt_newest;
    @BindViewById
    private Button bt_nearby;
    @BindViewById
    private Button bt_verify;
    @BindViewById
    private Button bt_online;
    @BindViewById
    private ViewPager mViewPager;

    /**
     * Pages in pager order. getItem hands out these same instances, so their order must match
     * mTabs.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();

    private List<Button> mTabs = new ArrayList<>();
    /**
     * Pager index of the online list, matching its fourth place in both lists.
     */
    private int onlineListTabIndex = 3;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initTabs();
        setToolBar();
    }

    /**
     * Casts the host activity, so this fragment only works inside a ToolbarActivity; any other
     * host throws ClassCastException.
     */
    @Override
    protected void setToolBar() {
        ((ToolbarActivity)getActivity()).setCenterTitle(R.string.search);
    }

    private void initTabs() {

        mTabs.add(bt_newest);
        mTabs.add(bt_nearby);
        mTabs.add(bt_verify);
        mTabs.add(bt_online);
        Fragment newestFragment = new NewestFragmentVirgo();
        Fragment nearbyFragment = new NearbyFragmentVirgo();
        VerifiedFragmentVirgo verifiedFragment = new VerifiedFragmentVirgo();
        Fragment onlineListFragment = new OnlineListFragmentVirgo();
        // Registers this fragment as the verified list's page-switch listener, which reaches
        // selectTab through onSwitchPage.
        verifiedFragment.setOnSwitchPage(this);

        mFragmentsList.add(newestFragment);
        mFragmentsList.add(nearbyFragment);
        mFragmentsList.add(verifiedFragment);
        mFragmentsList.add(onlineListFragment);

        // Sets the inherited indices that the click handler uses, matching the list order above:
        // nearby at 1 and verified at 2.
        certifiedIndex = 2;
        nearByIndex = 1;

        // With 4 pages the farthest page is 3 away, so a limit of 4 keeps every page alive and
        // switching tabs never rebuilds a list.
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());

        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentsList.size();
            }
        });
        selectTab(0);
    }


    @OnClickEvent(ids = {"bt_newest", "bt_nearby", "bt_verify", "bt_online"})
    public void onClickEvent(View view) {

        // Ignores a click that ViewUtils reports as coming too soon after the previous one.
        if(ViewUtils.isFastClick()){
            return;
        }

        int id = view.getId();

        if (id == bt_newest.getId()){
            selectTab(0);
        }else if (id == bt_nearby.getId()) {
            selectTab(nearByIndex);
        } else if(id == bt_verify.getId()) {
            selectTab(certifiedIndex);
        } else if(id == bt_online.getId()) {
            selectTab(onlineListTabIndex);
        }

    }

    private void selectTab(int position){
        for(int i = 0; i < mTabs.size(); i++)
        {
            Button tb = mTabs.get(i);
            if (i == position){
                tb.setSelected(true);
            }else {
                tb.setSelected(false);
            }
        }
        mViewPager.setCurrentItem(position, true);
    }


    @Override
    public void onSwitchPage(int index) {
        selectTab(index);
    }
}
