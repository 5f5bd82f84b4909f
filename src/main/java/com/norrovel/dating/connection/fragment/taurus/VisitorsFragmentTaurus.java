/*
 * Shows the users who visited the current user's profile. They are fetched page by page from the
 * visitor endpoint into the inherited connectionsList and rendered in a vertical XRecyclerView.
 * showView picks one of three states: an empty tip, the list for golden users, or an upgrade panel
 * for everyone else. A refresh rebuilds the list, load-more appends to it, and EventBus
 * subscribers patch entries in place for winks, blocks, chats and unmatches. The app-wide cached
 * new-visitor count is lowered when unseen entries are opened or deleted, and is zeroed on a
 * user-started refresh for golden users. Each such change is announced by posting a NoticeEvent.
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
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class VisitorsFragmentTaurus extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById
    private Button btnUpgrade;
    @BindViewById
    private FrameLayout flContainer;
    @BindViewById
    private TextView tvVisitCount;
    @BindViewById
    private TextView tvVisitTip;
    
    /**
     * Set to true when a notice-service NoticeEvent starts the refresh. A successful refresh then
     * leaves the cached count and badge alone, and the flag is cleared only on that success path.
     */
    private boolean isAutoRefresh;
    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "mNewUpgradeLayout")
    private FrameLayout mNewUpgradeLayout;

    /**
     * Set in viewCreated and nulled in onDetach and onDestroy, so every caller null-checks it
     * first.
     */
    private OnPageLoadedListener mListener;
    /**
     * Given in dp and converted to pixels in initLayoutManager, so the gap scales with screen
     * density.
     */
    protected final int VERTICAL_ITEM_SPACE = 10;

    public void setListener(OnPageLoadedListener listener) {
        mListener = listener;
    }


    @Override
    protected Call getRequestConnectionsCall() {
        // Reads mPageNum, which onRefresh resets to 0 just before calling this, so the request
        // always fetches the first page.
        return RestClient.getVisitorList(mPageNum);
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
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is handed the connectionsList that is current at creation time.
        return new ConnectionAdapterTaures(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The divider height is the 10 dp spacing converted to pixels for this device.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, VERTICAL_ITEM_SPACE)));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors, container, false);
    }

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState) {
        super.viewCreated(v, savedInstanceState);
        // Registered only after the base view setup has run, so the subscribers below can rely on
        // the adapter and views existing.
        EventUtils.registerEventBus(this);
        // The listener only reposts a plain NoticeEvent, so other screens can redraw the
        // new-visitor badge from the cached count.
        setListener(new OnPageLoadedListener() {
            @Override
            public void onPageLoaded(NoticeEvent event) {
                // 更新主tab 激动pot数字
                EventBus.getDefault().post(new NoticeEvent());
            }
        });

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View v, final UserProfileItemBean item, int position) {
                // Only golden users can open a profile. Other users get an analytics event and the
                // Upgrade page, with the source tag passed under "masonPayItFrom".
                if (getUser().isGolden()) {
                    IntentUtils.toUserProfile(mContext, item);
                    // Only an entry still marked unseen lowers the cached count. The num - 1 >= 0
                    // check keeps it from going negative: with a count of 0 nothing changes and no
                    // NoticeEvent is posted. hidePoint runs either way.
                    if (!connectionsList.get(position).isSeen()) {
                        int num = App.getInstance().cache_noticeBean.getViewed_count().getNew_count();
                        if (num - 1 >= 0) {
                            App.getInstance().cache_noticeBean.getViewed_count().setNew_count(num - 1);
                            if (mListener != null) {
                                mListener.onPageLoaded(new NoticeEvent());
                            }
                        }
                    }
                    mBaseAdapter.hidePoint(position);
                } else {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                    openPage("Upgrade", bundle);
                }
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View v, final UserProfileItemBean item, final int position) {
                // Deletion needs a golden user and isCanDelete, which the paging requests switch
                // off while they are in flight.
                if (VisitorsFragmentTaurus.this.getUser().isGolden() && isCanDelete) {
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The server call runs asynchronously, while the local list is
                                    // changed right away below. A successful response only re-runs
                                    // showView, so the empty state can appear once the last entry
                                    // is gone.
                                    RestClient.removeVisitor(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean result) {
                                            showView();
                                        }

                                        @Override
                                        public void onError(BaseBean result) {
                                        }

                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            super.onFailure(call, t);
                                        }
                                    });

                                    //  小红点减一
                                    if (!connectionsList.get(position).isSeen()) {
                                        int num = App.getInstance().cache_noticeBean.getViewed_count().getNew_count();
                                        if (num - 1 >= 0) {
                                            App.getInstance().cache_noticeBean.getViewed_count().setNew_count(num - 1);
                                            if (mListener != null) {
                                                mListener.onPageLoaded(new NoticeEvent());
                                            }
                                        }
                                    }

                                    // The list is edited by object identity or equality on the
                                    // item, not by the position captured at long-press time.
                                    if (connectionsList.contains(item)) {
                                        connectionsList.remove(item);
                                    }

                                    // dealTime is reapplied after every change to the list, here
                                    // and on refresh, load-more and block, before the adapter is
                                    // notified.
                                    connectionsList = dealTime(connectionsList);
                                    mBaseAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        });

        // Non-golden users see the formatted cached count. getNewCount supplies "0" when no count
        // is cached.
        if (!App.getUser_2().isGolden()) {
            String count = getNewCount();
            tvVisitCount.setText(String.format(ViewUtils.getString(R.string.visitor_count), count));
        }

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  现在升级渠道埋点
                AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                openPage("Upgrade", bundle);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Returns early once the fragment is detached, so the callbacks below never touch a
        // missing activity.
        if (getActivity() == null) {
            return;
        }
        // Long-press deletion is blocked while a page request is in flight, because the list is
        // about to be replaced. onFinish turns it back on for success and error, onFailure for a
        // failure.
        isCanDelete = false;
        mPageNum = 0;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean result) {
                // On a user-started refresh, golden users are treated as having seen every
                // visitor, so the cached count drops to 0. The NoticeEvent then lets badges
                // update; an auto refresh skips both steps.
                if (!isAutoRefresh) {
                    if (App.getUser_2().isGolden()) {
                        App.getInstance().cache_noticeBean.getViewed_count().setNew_count(0);
                    }
                    if (mListener != null) {
                        mListener.onPageLoaded(new NoticeEvent());
                    }
                }

                // Builds a comma-terminated id list, e.g. ids 7 and 12 give "7,12,". It must be
                // stored before sortList, which reads it.
                StringBuffer unseeIdsBuffer = new StringBuffer();
                for (int i = 0; i < result.getUnsee_list().size(); i++) {
                    unseeIdsBuffer.append(result.getUnsee_list().get(i).getUsr_id());
                    unseeIdsBuffer.append(",");
                }
                unsee_user_ids = unseeIdsBuffer.toString();

                // The list is cleared and refilled in place, unseen entries first, then seen ones.
                connectionsList.clear();
                connectionsList.addAll(sortList(result.getUn_see(), result.getHad_see()));

                mProgressCombineView.showContent();
                connectionsList = dealTime(connectionsList);
                mBaseAdapter.notifyDataSetChanged();

                // Re-enabled on every successful refresh because load-more disables it once a page
                // comes back empty.
                mXRecyclerView.setLoadingMoreEnabled(true);
                isAutoRefresh = false;

                // 网络异常用
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onError(BaseBean result) {
                // An error response replaces the content with a retry view. Its button shows
                // loading and restarts from the first page.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgressCombineView.showLoading();
                        onRefresh();
                    }
                });
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                mRecyclerView.refreshComplete();
                isCanDelete = true;
                // On a transport failure any list already shown stays visible; the retry view
                // appears only when there is nothing to show.
                if (connectionsList != null && connectionsList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }

                // 网络异常用
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mRecyclerView.refreshComplete();
                // Runs after success and error alike, so the view state is re-chosen from the
                // latest list and cached count.
                showView();
                isCanDelete = true;
            }
        });
    }

    @Override
    public void onLoadMore() {
        isCanDelete = false;
        // The page argument is the adapter's item count plus one, e.g. 20 items sends 21, rather
        // than mPageNum.
        requestConnectionsCall = RestClient.getVisitorList(mBaseAdapter.getItemCount() + 1);
        requestConnectionsCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean result) {
                List<UserProfileItemBean> moreDatas = sortList(result.getUn_see(), result.getHad_see());
                // An empty page turns load-more off until the next successful refresh turns it
                // back on.
                if (moreDatas.size() <= 0) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                }
                connectionsList.addAll(moreDatas);
                connectionsList = dealTime(connectionsList);
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }

            @Override
            public void onError(BaseBean result) {
            }
        });

    }

    /**
     * Concatenates unseen then seen entries, skipping null lists, and marks as unseen any entry
     * whose id is in unsee_user_ids. Other entries keep their existing seen flag. Example: "7,12,"
     * becomes ",7,12,", so id 12 matches ",12," but id 1 does not. On load-more this uses the ids
     * stored by the last refresh.
     */
    private List<UserProfileItemBean> sortList(List<UserProfileItemBean> unseeList, List<UserProfileItemBean> hadlist) {
        List<UserProfileItemBean> resList = new ArrayList<>();
        if (unseeList != null) {
            resList.addAll(unseeList);
        }
        if (hadlist != null) {
            resList.addAll(hadlist);
        }
        // unsee_user_ids is a comma-terminated list; match whole ids only
        String unseeIds = "," + unsee_user_ids;
        for (int i = 0; i < resList.size(); i++) {
            if (unseeIds.contains("," + resList.get(i).getUsr_id() + ",")) {
                resList.get(i).setSeen(false);
            }
        }
        return resList;
    }

    @Override
    public void showView() {
        // The count is read before the guard so the empty check below uses the same snapshot.
        String count = getNewCount();
        // Leaves the screen alone while the loading indicator is up, so a pending request is not
        // hidden by a premature state change.
        if (getActivity() == null || mBaseAdapter == null || mProgressCombineView.isLoading()) {
            return;
        }
        // The empty tip appears only when there are no items and no cached new visitors. With 0
        // items but a count of 3, a non-golden user still gets the upgrade panel.
        if (mBaseAdapter.getItemCount() == 0 && count.equals("0")) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
            TextView emptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
            emptyTip.setText(ViewUtils.getString(R.string.connection_no_vistor_title));
            mNewUpgradeLayout.setVisibility(View.GONE);
        } else {
            mProgressCombineView.showContent();
            if (getUser() != null && getUser().isGolden()) {
                mNewUpgradeLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                // This replaces the formatted count that viewCreated put into tvVisitCount with a
                // fixed tip text.
                tvVisitCount.setText(ViewUtils.getString(R.string.visitor_count_tip));
                tvVisitTip.setText(ViewUtils.getString(R.string.no_new_visitor_tip));
                mNewUpgradeLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the cached new-visitor count as decimal text, or "0" when viewed_count is null or
     * its count is 0. Callers compare against that "0" string.
     */
    private String getNewCount() {
        String count = "0";
        if (App.getInstance().cache_noticeBean.getViewed_count() != null
                && App.getInstance().cache_noticeBean.getViewed_count().getNew_count() != 0) {
            count = "" + App.getInstance().cache_noticeBean.getViewed_count().getNew_count();
        }
        return count;
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Updates the first entry with the user's id whose wink state differs, then stops
        // scanning.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                if (event.winkState != connectionsList.get(i).getIsWinked()) {
                    connectionsList.get(i).setIsWinked(event.winkState);
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Only the block action removes the entry. Removal uses the bean carried by the event, and
        // showView may then switch to the empty state.
        if (event == null) {
            return;
        }
        if (event.action.equals("action_block_user")) {
            connectionsList.remove(event.userProfileItemBean);
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> connectionsList, FavoriteBean connections) {
        // Appends the response's res list to the given list. onRefresh and onLoadMore here fill
        // the list themselves from VisitorBean and do not call this.
        if (connections.getRes().size() > 0) {
            connectionsList.addAll(connections.getRes());
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean item) {
        // Marks the item seen, so a later tap or delete on it no longer lowers the cached count.
        item.setSeen(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent event) {
        // Only notice-service events with a nonzero cached count trigger a refresh, and that
        // refresh is flagged as automatic. It runs on the main thread because onRefresh touches
        // views.
        if (event.isFromNoticeService && !"0".equals(getNewCount())) {
            isAutoRefresh = true;
            onRefresh();
        }

    }

    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        // Re-evaluates the view state only when the event's page is 0.
        if (event.page == 0) {
            showView();
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Stops at the first entry with the user's id. A non-delete event sets is_chatted to 1 if
        // it is not already 1; a delete event sets it to 0.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (connectionsList.get(i).getIs_chatted() != 1) {
                        connectionsList.get(i).setIs_chatted(1);
                        mBaseAdapter.notifyDataSetChanged();
                        break;
                    }
                } else {
                    connectionsList.get(i).setIs_chatted(0);
                    mBaseAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null) {
            // Scrolls to the top only while this fragment is really visible and the menu item is
            // NONE.
            if (mRecyclerView != null && realVisible()) {
                if (event.menuItem == MainMenuItemEnum.NONE) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }

    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // A change in gold status can flip the screen between the list and the upgrade panel, so
        // the state is re-chosen.
        showView();
    }

    @OnClickEvent(ids = "btnBrowse")
    @Override
    public void onClick(View view) {
        // Opens the main page with MATCH_RESET as its target menu item.
        if (view.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }


    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        // Clears the mutual-like flag on the first entry with the unmatched user's id.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }

        }
    }

    @Override
    public void onDetach() {
        // Unregistering and dropping the listener stops events and count updates from reaching a
        // fragment that is no longer attached.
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
}
