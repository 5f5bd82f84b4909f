/*
 * Shows the users who faved the current user in a paged vertical list, using the loading, paging
 * and refresh flow of DataLoadFragment, which calls back into the request, adapter and success
 * hooks here. Gold users see the list and can open profiles. Other users see an upgrade panel in
 * place of the list. A cached notice count of new faves is shared with the listener and the
 * EventBus handlers. Those handlers decrement, zero or read that count and change list rows when
 * other screens report winks, blocks or unmatches. A refresh caused by the notice service is
 * flagged so that it does not reset the count.
 */
package com.norrovel.dating.connection.fragment.taurus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.taures.ConnectionAdapterTaures;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.DataLoadFragment;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FavedMeFragmentTaurus extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {
    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private Button btnUpgrade;
    @BindViewById
    private TextView tvFaveMeTip;
    @BindViewById
    private TextView tvFaveYouCount;
    @BindViewById
    private FrameLayout mNewUpgradeLayout;

    /**
     * Told of count changes through a NoticeEvent; it may be null, so every call checks it, and it
     * is cleared on detach and destroy.
     */
    private OnPageLoadedListener mListener;

    /**
     * Set only by noticeEvent just before onRefresh and cleared at the end of onRefreshSuccess, so
     * it marks exactly the refresh started by the notice service.
     */
    private boolean isAutoRefresh;

    /**
     * Divider height in dp; initLayoutManager converts it to pixels for the current screen
     * density.
     */
    protected final int VERTICAL_ITEM_SPACE = 10;

    public FavedMeFragmentTaurus() {
    }

    public void setListener(OnPageLoadedListener listener) {
        mListener = listener;
    }

    @Override
    protected Call getRequestConnectionsCall() {
        // Asks for the page numbered mPageNum, so the same call serves both refresh and load-more.
        return HttpApiClient.getFavedAtMe(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean favoriteBean) {
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is built over connectionsList, so the handlers below change that list and
        // then call notifyDataSetChanged rather than handing the adapter new data.
        return new ConnectionAdapterTaures(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, VERTICAL_ITEM_SPACE)));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registered here and unregistered in both onDetach and onDestroy, so every @Subscribe
        // method below can run only while the view exists.
        EventUtils.registerEventBus(this);

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean userProfileItemBean, int position) {
                // Only gold users may open a profile; any other tap sends the user to the upgrade
                // page with the source tag.
                if (getUser().isGolden()) {
                    IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_CONTACTS_FAVE_ME");
                    // An unseen row counts toward the new-fave badge, so opening it lowers the
                    // cached count by one. The count never goes below zero: at 3 it becomes 2, and
                    // at 0 the result of -1 is thrown away.
                    if (!connectionsList.get(position).isSeen()) {
                        int newCount = App.getInstance().cache_noticeBean
                                .getInterested_count().getNew_count() - 1;
                        if (newCount >= 0) {
                            App.getInstance().cache_noticeBean
                                    .getInterested_count().setNew_count(newCount);
                            if (mListener != null) {
                                mListener.onPageLoaded(new NoticeEvent());
                            }
                        }
                    }
                    // The dot is hidden even when the row was already seen, which is harmless
                    // because setHideValue only marks it seen.
                    mBaseAdapter.hidePoint(position);
                } else {
                    //go upgrade
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
                    openPage("Upgrade", bundle);
                }
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, final int position) {
                // The long-press delete runs only when the inherited isCanDelete flag allows it.
                if (isCanDelete) {
                    new CustomAlertDialog(getActivity())
                            .builder().setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The server removal is sent without waiting. The row is
                                    // removed locally at once whatever the response, and only a
                                    // successful response refreshes the empty or upgrade state
                                    // through showView.
                                    RestClient.removeInterestedInMe(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            showView();
                                        }

                                        @Override
                                        public void onError(BaseBean bean) {

                                        }
                                    });
                                    // This reads the row at position before the item is removed
                                    // below, so the unseen check and the count decrement apply to
                                    // the deleted user and not to its successor.
                                    if (!connectionsList.get(position).isSeen()) {
                                        int newCount = App.getInstance().cache_noticeBean
                                                .getInterested_count().getNew_count() - 1;
                                        if (newCount >= 0) {
                                            App.getInstance().cache_noticeBean
                                                    .getInterested_count().setNew_count(newCount);
                                            if (mListener != null) {
                                                mListener.onPageLoaded(new NoticeEvent());
                                            }
                                        }
                                    }

                                    // The contains check avoids a remove on a list that may
                                    // already have lost the item, for example through a block
                                    // event that arrived while the dialog was open.
                                    if (connectionsList.contains(item)) {
                                        connectionsList.remove(item);
                                    }
                                    connectionsList = dealTime(connectionsList);
                                    mBaseAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.No, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .show();
                }

            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go upgrade
                AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
                openPage("Upgrade", bundle);
            }
        });
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean favoriteBean) {
        // Reset the new-count when the user sees the list (on opening it or a refresh the user
        // started). A reload running over the list shown or a refresh triggered by the notice
        // service leaves the count alone, so the badge is not cleared while the user is not
        // looking. Only gold users have it zeroed.
        if (!mProgressCombineView.isLoading() && !isAutoRefresh) {
            if (App.getUser_2().isGolden()) {
                App.getInstance().cache_noticeBean.getInterested_count().setNew_count(0);
            }
            if (mListener != null) {
                mListener.onPageLoaded(new NoticeEvent());
            }
        }

        // Joins the unseen ids, each followed by a comma. For unseen users 12 and 34 the result is
        // "12,34,". dealUnsee then matches rows against this string.
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < favoriteBean.getUnsee_list().size(); i++) {
            s.append(favoriteBean.getUnsee_list().get(i).getUsr_id()).append(",");
        }
        unsee_user_ids = s.toString();
        // This runs after unsee_user_ids is rebuilt, so the inherited parameters are reset with
        // the new string.
        reSetParams();

        // A refresh replaces the whole list in place; only after that is the field reassigned to
        // the result of dealTime.
        connectionsList.clear();
        connectionsList.addAll(dealUnsee(favoriteBean.getRes()));
        connectionsList = dealTime(connectionsList);

        mBaseAdapter.notifyDataSetChanged();
        mProgressCombineView.showContent();
        // Cleared here so that a later refresh started by the user resets the badge again.
        isAutoRefresh = false;

        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    protected void onLoadMoreSuccess(FavoriteBean favoriteBean) {
        // An empty page is taken as the end of the data: further load-more is turned off, and
        // loadMoreComplete is called only on the branch that added rows.
        if (favoriteBean.getRes().size() > 0) {
            connectionsList.addAll(dealUnsee(favoriteBean.getRes()));
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        // Called for a row the user has looked at, so its dot no longer shows.
        userProfileItemBean.setSeen(true);
    }

    @Override
    public void showView() {
        // The count is read before the null checks because it comes from the App cache and not
        // from the fragment.
        String newCount = getNewCount();
        if (getActivity() != null && mBaseAdapter != null) {
            // Nothing changes while the progress view is loading; the state is applied on a later
            // call.
            if (!mProgressCombineView.isLoading()) {
                // The empty message appears only when there are no rows and no new faves. Non-gold
                // users with a nonzero new count but no rows still get the upgrade panel.
                if (mBaseAdapter.getItemCount() == 0 && newCount.equals("0")) {
                    mRecyclerView.setVisibility(View.GONE);
                    mProgressCombineView.showCustom();
                    TextView tv = mProgressCombineView.findViewById(R.id.empty_tip);
                    tv.setText(ViewUtils.getString(R.string.connection_nobody_favdme));
                    mNewUpgradeLayout.setVisibility(View.GONE);
                } else {
                    mProgressCombineView.showContent();
                    // A non-gold user sees the panel even when rows are loaded, because the list
                    // is hidden in that branch.
                    if (getUser() != null && getUser().isGolden()) {
                        mNewUpgradeLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mNewUpgradeLayout.setVisibility(View.VISIBLE);
                        tvFaveYouCount.setText(ViewUtils.getString(R.string.fave_you_count_tip));
                        tvFaveMeTip.setText(ViewUtils.getString(R.string.no_new_fave_you_tip));
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private String getNewCount() {
        String newCount = "";
        // Returns "0" when the viewed count object is null or the interested new count is 0.
        // Otherwise it returns the new count as a decimal string, for example "5" for 5. Callers
        // compare against "0" as a string.
        if (App.getInstance().cache_noticeBean.getViewed_count() == null || App.getInstance().cache_noticeBean
                .getInterested_count().getNew_count() == 0) {
            newCount = "0";
        } else {
            newCount += App.getInstance().cache_noticeBean
                    .getInterested_count().getNew_count();
        }
        return newCount;
    }

    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // A substring test on the joined id string. A match flips a row to unseen but never
            // back, so rows keep whatever seen state the server sent.
            if (unsee_user_ids.contains(list.get(i).getUsr_id())) {
                list.get(i).setSeen(false);
            }
        }
        return list;
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent userWinkEvent) {
        // Updates only the first row for that user whose wink state differs, then stops. If the
        // state already matches, the loop goes on with no redraw.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(userWinkEvent.userId)) {
                if (userWinkEvent.winkState != connectionsList.get(i).getIsWinked()) {
                    connectionsList.get(i).setIsWinked(userWinkEvent.winkState);
                    mBaseAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent userProfileBlockEvent) {
        if (userProfileBlockEvent == null) {
            return;
        }
        // Only the block action removes the row; other actions on this event are ignored. showView
        // then switches to the empty state if that was the last row.
        if (userProfileBlockEvent.action.equals("action_block_user")) {
            connectionsList.remove(userProfileBlockEvent.userProfileItemBean);
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    /**
     * Runs on the main thread because onRefresh drives views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent noticeEvent) {
        // Refreshes only for notices from the notice service when there are new faves. The flag
        // makes onRefreshSuccess leave the count as it is.
        if (noticeEvent.isFromNoticeService && !"0".equals(getNewCount())) {
            isAutoRefresh = true;
            onRefresh();
        }
    }

    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        // Page 2 is the index this handler treats as its own tab, so the empty or upgrade state is
        // rebuilt whenever the user switches to it.
        if (event.page == 2) {
            showView();
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null) {
            // Scrolls to the top only when the fragment is visible and the menu event carries
            // NONE, so taps meant for other menu items have no effect here.
            if (mRecyclerView != null && realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // A gold status change switches between the list and the upgrade panel without reloading
        // data.
        showView();
    }

    @Override
    @OnClickEvent(ids = {"btnBrowse"})
    public void onClick(View view) {
        if (view.getId() == R.id.btnBrowse) {
            //go Browse
            Bundle bundle = new Bundle();
            // Opens the main page with the MATCH_RESET menu item, used by the browse button in the
            // empty state.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    @Override
    public void onDetach() {
        // onDetach and onDestroy both unregister and both drop the listener, so whichever runs
        // first ends event delivery.
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDestroy();
    }

    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent letMeetRemoveEvent) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(letMeetRemoveEvent.user_id)) {
                // Clears the mutual-like flag on the first row for that user only, then redraws.
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
