/*
 * Shows a browse list of user profiles in a two-column staggered grid and supplies what
 * DataLoadFragment needs: the bound recycler and progress views, the adapters for profiles and
 * gold members, the layout, and a sort value and filter taken from the cached FilterBean.
 * Event-bus subscribers keep the screen in step with the rest of the app. A browse refresh reruns
 * the filter, and a main-menu event with NONE scrolls to the top and refreshes. Chat updates set a
 * profile's chatted flag, and avatar or gold-status events redraw the header. Tapping the header
 * sends gold users to their profile and shows everyone else an upgrade dialog.
 */
package com.norrovel.dating.browse.fragment.aquarius;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.aquarius.BrowseAdapterAquarius;
import com.norrovel.dating.browse.adapter.aquarius.GoldMembersAdapterAquarius;
import com.norrovel.dating.browse.dialog.UpgradeDialog;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragmentAquarius extends DataLoadFragment {

    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Header avatar for the current user, loaded in viewCreated and loaded again on each
     * AvatarUpdatedEvent.
     */
    @BindViewById(id = "sd_my_header")
    SimpleDraweeView mAvatar;
    /**
     * Holds the adapter that getAdapter most recently built, so this fragment can reach that
     * instance.
     */
    private BrowseAdapterAquarius adapter;

    /**
     * Starts true and is cleared the first time a browse load finishes.
     */
    private boolean showBanner = true;
    private int tabIndex = 0;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_browse_aquarius, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When ViewUtils.isFastClick returns true, the click is consumed with true and nothing
        // opens.
        if (ViewUtils.isFastClick())
            return true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_browse_filter) {
            // Hides the soft keyboard before leaving for the filter page so it does not stay over
            // the new screen.
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }
        // The filter item still returns the superclass result after opening the page.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_aquarius, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        PhotoLoader.setMyAvatar(mAvatar, null, true, false);
    }

    @Override
    protected void setSelfHeaderClickListener() {
        // Gold users go straight to their profile through a MainMenuItemClickEvent with PROFILE,
        // and everyone else sees an UpgradeDialog first.
        fl_header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getUser().isGolden()) {
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                } else {
                    final UpgradeDialog dialog = new UpgradeDialog(mActivity);
                    dialog.setUpgradeBtnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            // Tells the Upgrade page where the purchase started. The parts join to
                            // Upgrade_My_Profile_Upgrade.
                            args.putString("masonPayItFrom", "Upgrade_" + "My_Profile" + "_Upgrade");
                            openPage("Upgrade", args);
                            // Dismissed after the page opens so the dialog does not stay on screen
                            // when the user comes back.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected int getSortBy() {
        // If the boolean resource sort_by_in_filter_of_browse is true, the sort comes from the
        // cached filter; otherwise it is always 0.
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            FilterBean filterBean = CacheUtils.getInstance().getFilterBean();
            return filterBean.getSort_by();
        } else {
            return 0;
        }
    }

    @Override
    protected FilterBean getFilter() {
        // Returns a new FilterBean filled by copying properties from the cached filter, so the
        // cached bean itself is never handed out. If the copy throws, the trace is printed and the
        // bean is returned as far as it got filled.
        FilterBean filterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(filterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Each call builds a new adapter over the inherited userProfileList and stores it in the
        // adapter field.
        adapter = new BrowseAdapterAquarius(mContext, this.userProfileList);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        // Two columns that stack vertically, so items of different heights pack into a staggered
        // grid.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Converts 10 dp to pixels for the current screen density and uses the result as the gap
        // around grid items.
        int spac = ScreenUtils.dip2px(mActivity, 10);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spac));
    }

    @Override
    protected void onGetBrowseListFinished() {
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean showRecentGoldMembers() {
        // A boolean resource decides whether the recent gold members strip is shown.
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @Override
    protected void initGoldMemberAdapter() {
        // The gold strip uses its own adapter over the inherited goldUserProfileList.
        goldMembersAdapter = new GoldMembersAdapterAquarius(mContext, this.goldUserProfileList);
    }

    /**
     * Overridden only to attach the OnClickEvent binding for the btnChangeFilter view. The
     * behaviour comes from the superclass.
     */
    @Override
    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View view) {
        super.changeFilterOptions(view);
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        doFilter();
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Acts only when this fragment is really visible, the recycler exists and the menu item is
        // NONE, so events for other menu items leave the list alone.
        if (realVisible() && event != null && mRecyclerView != null
                && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Scans for the first profile whose user id matches the event and stops there. A
        // non-delete event sets is_chatted to 1 and a delete sets it to 0. For example, a message
        // event for user u7 marks u7's profile as chatted. Runs on the main thread, where the list
        // is also used.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (userProfileList.get(i).getIs_chatted() != 1) {
                        userProfileList.get(i).setIs_chatted(1);
                    }
                } else {
                    userProfileList.get(i).setIs_chatted(0);
                }
                break;
            }
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(mAvatar, null, true, false);
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        setAddIconVisible();
    }

    @Override
    protected void setAddIconVisible() {
        // Gold users get the special gold icon and others get the add icon. Either way the icon is
        // then made visible.
        if (getUser().isGolden()) {
            iv_add.setImageResource(R.drawable.icon_special_gold);
        } else {
            iv_add.setImageResource(R.drawable.browse_header_add);
        }

        iv_add.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean canRefresh() {
        // Returns true, so refreshing is always allowed on this list.
        return true;
    }

}
