/*
 * Shows two favorites pages in a swipeable pager: people who faved the user and people the user
 * faved. initUI builds the two fragments in a fixed order, hands them to the pager adapter and
 * ties the toolbar tab strip to the pager. initTopBar creates the matching two tabs in the same
 * order. tabIndex is shared by both methods, so the pre-selected tab and the opening page agree.
 */
package com.norrovel.dating.connection.activity.libra;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.libra.FavedMeFragmentLibra;
import com.norrovel.dating.connection.fragment.libra.MyFavesFragmentLibra;
import com.norrovel.dating.lib.adapter.FragmentPagerAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_connection_libra")
public class ConnectionActivityLibra extends ToolbarActivity implements ActivityIntentConfig {
    @BindViewById(id = "vpConnections")
    protected ViewPager vpConnections;

    protected FavedMeFragmentLibra mFragmentFavedMe;//Favorite me as user
    protected MyFavesFragmentLibra mFragmentMyFaved;//Connections faved by me

    private List<Fragment> mPageList = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private int tabIndex = 0;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        List<ToolBarTab> list = new ArrayList<>();
        // The boolean marks the tab as selected. Because tabIndex stays 0 in this class, only the
        // first tab gets true.
        ToolBarTab tab1 = new ToolBarTab(R.string.connection_favdme, tabIndex == 0);
        ToolBarTab tab2 = new ToolBarTab(R.string.connection_favorite, tabIndex == 1);
        list.add(tab1);
        list.add(tab2);
        addTab(list, 5);
        setChildTextViewFontStyle(getTabLayout(), "fonts/big-sky-semi-expanded-regular.otf");
    }

    @Override
    protected void initUI() {
        mFragmentFavedMe = new FavedMeFragmentLibra();
        mFragmentMyFaved = new MyFavesFragmentLibra();

        // The list order fixes the page positions: index 0 is faved-me and index 1 is my faves.
        // This matches the tab order built in initTopBar.
        mPageList.add(mFragmentFavedMe);
        mPageList.add(mFragmentMyFaved);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mPageList);
        vpConnections.setAdapter(pagerAdapter);
        // The adapter is set first so the tab strip has pages to link to. After this, tab taps and
        // swipes move together.
        mTabLayout.setupWithViewPager(vpConnections);
        // Opens on the page whose tab was marked selected.
        vpConnections.setCurrentItem(tabIndex);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, without calling the superclass.
        finish();
    }
}
