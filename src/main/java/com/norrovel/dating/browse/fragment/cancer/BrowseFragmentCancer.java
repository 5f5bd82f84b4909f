/*
 * Hosts the search screen. It sets up the shared activity toolbar with no tabs, a centered title
 * and a black-tinted left icon that switches the list between two layouts. It places one
 * LastLoginFragmentCancer in fl_content and builds a menu with a filter entry and a fave icon that
 * opens the connections page. Each press of the toggle flips isShow2Item, swaps the icon and
 * passes adapter type 2 or 1 to the child. The fragment registers on the event bus in viewCreated
 * and unregisters in onDestroy; in between, each NoticeEvent redraws the fave icon's red dot from
 * the cached count of new interested users.
 */
package com.norrovel.dating.browse.fragment.cancer;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragmentCancer extends BaseFragment {

    /**
     * true goes with the search_list1 icon and adapter type 1; false goes with search_list2 and
     * type 2.
     */
    private boolean isShow2Item = true;
    /**
     * The embedded list: either one already present in fl_content or one that initData creates.
     */
    LastLoginFragmentCancer lastLoginFragment;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_cancer, container, false);
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The toggle listener set here uses lastLoginFragment, which initData assigns straight
        // after, before any click can happen.
        setToolBar();
        initData();
        EventUtils.registerEventBus(this);
    }

    private void setToolBar(){
        mToolbar.setNavigationIcon(null);
        final ToolbarActivity activity = (ToolbarActivity) getActivity();
        if(activity==null){
            return;
        }
        activity.getTabLayout().setVisibility(View.GONE);
        // Tabs are both hidden and removed so that only the centered search title shows.
        activity.removeTab();
        activity.setCenterTitle(R.string.search);
        ThemeImageView themeImageView = (ThemeImageView) activity.getLeftImageView();
        // Both branches make the left icon visible; the only difference is which icon shows.
        if (isShow2Item) {
            activity.setLeftImgSrc(R.drawable.search_list1_cancer);
            activity.setLeftImgVisible(View.VISIBLE);

        } else {
            activity.setLeftImgSrc(R.drawable.search_list2_cancer);
            activity.setLeftImgVisible(View.VISIBLE);

        }
        // Theming is turned off for this icon and an SRC_IN black filter is applied, so the icon
        // draws in solid black.
        themeImageView.setNeedTheme(false);
        themeImageView.setColorFilter(ViewUtils.getColor(R.color.black), PorterDuff.Mode.SRC_IN);

        activity.setOnClickLeftImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state and swaps the icon so it matches the adapter type sent to the
                // child, for example 2 when leaving the first layout.
                if (isShow2Item) {
                    isShow2Item = false;
                    activity.setLeftImgSrc(R.drawable.search_list2_cancer);
                    lastLoginFragment.setAdapter(2);
                } else {
                    isShow2Item = true;
                    activity.setLeftImgSrc(R.drawable.search_list1_cancer);
                    lastLoginFragment.setAdapter(1);
                }
            }
        });
    }

    private void initData(){
        // Reuses a LastLoginFragmentCancer already in fl_content, such as one restored after
        // recreation, so a second copy is not stacked in the same container.
        if(getFragmentManager()!=null
                && getFragmentManager().findFragmentById(R.id.fl_content) instanceof LastLoginFragmentCancer) {
            lastLoginFragment = (LastLoginFragmentCancer) getFragmentManager().findFragmentById(R.id.fl_content);
            return;
        }
        lastLoginFragment = new LastLoginFragmentCancer();
        if(getFragmentManager()!=null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, lastLoginFragment);
            // commitAllowingStateLoss does not throw if the state was already saved, but the add
            // can then be lost when state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onHiddenChanged() {
        // Applies the toolbar again each time the fragment becomes visible.
        if(isVisible){
            setToolBar();
        }
    }

    private MenuItem mFaveMenuItem;

    private ImageView mFaveImageView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by other menu owners so only this screen's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_browse_cancer, menu);
        mFaveMenuItem = menu.findItem(R.id.action_browse_fave_cancer);
        // The fave item uses a custom action view, which does not deliver its clicks through
        // onOptionsItemSelected, so the image view gets its own listener.
        mFaveImageView = (ImageView) mFaveMenuItem.getActionView().findViewById(R.id.imgFave);
        mFaveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("ConnectionActivity");
            }
        });
        // Shows the current count right away instead of waiting for the next NoticeEvent.
        showFaveDot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_browse_filter_cancer) {
            openPage("BrowseFilter");
        }else if(itemId==R.id.action_browse_fave_cancer){
            openPage("ConnectionActivity");
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        showFaveDot();
    }

    public void showFaveDot() {
        // Until onCreateOptionsMenu runs, mFaveImageView is null, so only the cached count is read
        // and no dot is drawn.
        int newcount = App.getInstance().cache_noticeBean.interested_count.getNew_count();
        if (mFaveImageView != null) {
            showRedPoint(mFaveImageView, newcount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in viewCreated so the bus stops delivering events to a
        // destroyed fragment.
        EventUtils.unregisterEventBus(this);
    }
}
