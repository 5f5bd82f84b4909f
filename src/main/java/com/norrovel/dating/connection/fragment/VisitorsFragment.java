/*
 * Shows the people who viewed the user's profile as a two-column grid, loaded page by page from
 * RestClient and kept in the inherited connectionsList. onRefresh replaces the list, with unseen
 * visitors placed first, while onLoadMore appends to it. Each load ends in showView, which picks
 * the empty tip, the list, or the list plus an upgrade button from the user's golden status and
 * the cached notice counts. Item taps, deletions and EventBus events edit the list in place and
 * keep App's cached viewed_count in step. isCanDelete is cleared while a load runs, so a
 * long-press delete cannot act on a list that is being replaced.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapterLeo;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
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
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UpdateNoticeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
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

/**
 * The first type parameter is the response type that setDatas reads, and the second is the row
 * type held in connectionsList and passed to the adapter listeners.
 */
public class VisitorsFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    /**
     * Optional in the layout: viewCreated checks it for null before wiring its click, though
     * showView sets its visibility without a check.
     */
    @BindViewById
    public Button btnUpgrade;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;
    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById
    private FrameLayout flContainer;
    /**
     * Kept separately from the inherited mBaseAdapter so that onHiddenChanged and onResume can
     * redraw rows without a cast; it is null until getAdapter runs.
     */
    private ConnectionAdapterLeo connectionAdapterLeo;

    @BindViewById
    protected TextView tvVisitTip;


    /**
     * When set, this receives the NoticeEvent after the cached counts change; goToUserProfile
     * falls back to an EventBus post when it is null.
     */
    private OnPageLoadedListener mListener;
    public void setListener(OnPageLoadedListener listener) {
        mListener = listener;
    }


    /**
     * Set only by noticeEvent and cleared only on a successful refresh, so after a failed
     * automatic reload the next successful refresh is still treated as automatic.
     */
    private boolean isAutoRefresh;


    /**
     * Uses the inherited page counter, which onRefresh sets to 0 before calling this.
     */
    @Override
    protected Call getRequestConnectionsCall() {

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


    /**
     * Builds the adapter over the inherited connectionsList and keeps a reference in
     * connectionAdapterLeo, so both fields point at the same adapter.
     */
    @Override
    protected ConnectionBaseAdapter getAdapter() {
        connectionAdapterLeo = new ConnectionAdapterLeo(getActivity(), connectionsList);
        connectionAdapterLeo.setNeedHide(true);
        connectionAdapterLeo.setHasBottom(false);
        return connectionAdapterLeo;
    }


    /**
     * The second argument of logEvent starts a timed event, and endTimedEvent closes it when the
     * fragment is hidden, which measures how long the page stayed on screen. The adapter is
     * redrawn on showing so that state changed elsewhere appears.
     */
    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        if (isVisible) {
            AnalyticsHelper.logEvent("Contacts_Viewed_Me_Stay_Time",true);
            if (connectionAdapterLeo != null) {
                connectionAdapterLeo.notifyDataSetChanged();
            }
        } else {
            AnalyticsHelper.endTimedEvent("Contacts_Viewed_Me_Stay_Time");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(connectionAdapterLeo != null){
            connectionAdapterLeo.notifyDataSetChanged();
        }
    }

    /**
     * Two vertical columns, with a gap of 10 dp converted to pixels for the current screen
     * density.
     */
    @Override
    protected void initLayoutManager() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置item间距
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 10), 1));
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors, container, false);
    }

    /**
     * EventBus registration comes before initAdapter, so subscriber methods can fire as soon as
     * the view exists.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
        initAdapter();
        if (btnUpgrade != null)// the button is not present in every layout
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  AnalyticsHelper.logEvent("Connection_Visitor_Item_Upgrade");
                  Bundle bundle = new Bundle();
                  bundle.putString("masonPayItFrom", "Connection_Visitor_Item_Upgrade");
                  UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
                  // Routes to the half-price page only when all three conditions hold, for example
                  // can_discount 1, countdown 120 and the resource flag true; a countdown of 0
                  // sends the user to Upgrade instead.
                  if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                      openPage("HalfPricePayment", bundle);
                  } else {
                      openPage("Upgrade", bundle);
                    }
                }
            });
    }

    /**
     * Listeners are attached to mBaseAdapter, so the base class must have created the adapter
     * before viewCreated calls this.
     */
    protected void initAdapter() {
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean userProfileItemBean, int position) {
                // Golden users, and every user when the resource flag allows it, open the profile;
                // everyone else gets the same upgrade routing as btnUpgrade.
                if (getUser().isGolden() || ViewUtils.getBoolean(R.bool.standard_member_can_see_visit_list)) {
                    goToUserProfile(userProfileItemBean, view);
                    // Clears the row's unseen marker after goToUserProfile has read isSeen, so the
                    // badge count is lowered only once for each unseen visitor.
                    mBaseAdapter.hidePoint(position);
                } else {
                    AnalyticsHelper.logEvent("Connection_Visitor_Item_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Connection_Visitor_Item_Upgrade");
                    UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
                    if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        openPage("HalfPricePayment", bundle);
                    } else {
                        openPage("Upgrade", bundle);
                    }
                }
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, UserProfileItemBean userProfileItemBean, int position) {
                showDeleteDialog(userProfileItemBean);
            }
        });
    }

    /**
     * Lowers the cached new-visitor count by one for an unseen visitor, and never below zero: a
     * count of 0 gives -1, so nothing is written or posted.
     */
    protected void goToUserProfile(UserProfileItemBean bean, View view) {
        IntentUtils.toUserProfile(mContext, bean, "OPEN_FROM_CONTACTS_VISITORS");

        if (!bean.isSeen()) {
            int new_number = App.getInstance().cache_noticeBean.getViewed_count().getNew_count() - 1;
            if (new_number >= 0) {
                App.getInstance().cache_noticeBean.getViewed_count().setNew_count(new_number);
                if (mListener != null) {
                    mListener.onPageLoaded(new NoticeEvent());
                } else {
                    EventUtils.post(new NoticeEvent());
                }
            }
        }
    }

    /**
     * Only golden users can delete, and only when no load is running; in every other case a long
     * press does nothing.
     */
    protected void showDeleteDialog(final UserProfileItemBean item) {
        if (!getUser().isGolden() || !isCanDelete) return;
        new CustomAlertDialog(getActivity()).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.Connnection_Confirm_Deletion)
                .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is sent to the server first, and the list and the counts change
                        // only in onSuccess, so a failed request leaves the screen as it was.
                        RestClient.removeVisitor(item.getUsr_id())
                                .enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                                        // The unseen count is lowered, with the same floor at zero
                                        // as in goToUserProfile, but here only the listener is
                                        // notified, with no EventBus fallback.
                                        if (!item.isSeen()) {
                                            int new_number = App.getInstance().cache_noticeBean.getViewed_count().getNew_count() - 1;
                                            if (new_number >= 0) {
                                                App.getInstance().cache_noticeBean.getViewed_count().setNew_count(new_number);
                                                if (mListener != null) {
                                                    mListener.onPageLoaded(new NoticeEvent());
                                                }
                                            }
                                        }

                                        // Removes by equality with the tapped object; dealTime
                                        // then returns the list that replaces connectionsList.
                                        connectionsList.remove(item);

                                        connectionsList = dealTime(connectionsList);

                                        // The total visitor count drops by one whether or not the
                                        // item was seen, floored at zero, and showView reads it
                                        // for non-golden users.
                                        int all_number = App.getInstance().cache_noticeBean.getViewed_count().getTotal() - 1;
                                        if (all_number >= 0) {
                                            App.getInstance().cache_noticeBean.getViewed_count().setTotal(all_number);
                                        }

                                        mBaseAdapter.notifyDataSetChanged();
                                        showView();
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                        // A transport failure is reported app-wide as a network
                                        // loss and is not shown as a toast.
                                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                                    }

                                    @Override
                                    public void onError(BaseBean baseBean) {
                                        if (baseBean != null) {
                                            if (!TextUtils.isEmpty(baseBean.errmsg)) {
                                                ToastUtils.textToast(App.getInstance(), baseBean.errmsg);
                                            }
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.No, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void onRefresh() {
        if (getActivity() == null) {
            return;
        }

        // Long-press delete is blocked while the list is being replaced. isCanDelete is set back
        // to true in onFinish, which runs after success or error, and in onFailure. This keeps a
        // removal from acting on an item that the reload is about to clear from connectionsList.
        isCanDelete = false;

        mPageNum = 0;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean visitorBean) {
                // The new-visitor count is cleared when the user sees the list: on opening it and
                // on a refresh the user started. isAutoRefresh marks reloads triggered by the
                // notice service, and isLoading a reload running over the list shown; neither
                // counts as having viewed the visitors, so the badge keeps its count for them.
                // Only golden users have the count reset, which matches getNewCount reading
                // new_count only for them.
                if (!mProgressCombineView.isLoading() && !isAutoRefresh) {
                    if (App.getUser_2().isGolden()) {
                        App.getInstance().cache_noticeBean.getViewed_count().setNew_count(0);
                    }

                    if (mListener != null) {
                        mListener.onPageLoaded(new NoticeEvent());
                    }
                }

                // Collects the unseen ids as a comma-terminated string, for example ids 7 and 9
                // give "7,9,", which sortList and later onLoadMore calls test against.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < visitorBean.getUnsee_list().size(); i++) {
                    buffer.append(visitorBean.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unsee_user_ids = buffer.toString();
                connectionsList.clear();
                // Unseen visitors come first, then seen ones, as sortList concatenates them in
                // that order.
                connectionsList.addAll(sortList(visitorBean.getUn_see(), visitorBean.getHad_see()));
                connectionsList = dealTime(connectionsList);
                mBaseAdapter.notifyDataSetChanged();

                // Turns load-more back on, because an earlier empty page in onLoadMore may have
                // turned it off.
                mXRecyclerView.setLoadingMoreEnabled(true);
                isAutoRefresh = false;
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mRecyclerView.refreshComplete();
                showView();

                isCanDelete = true;
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A server error shows the retry view, whose button shows loading again and
                // restarts onRefresh from page 0.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // When rows from an earlier load are still present they stay visible; the retry
                // view appears only over an empty list.
                if (null != connectionsList && connectionsList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }
        });
    }

    /**
     * Appends the next batch; unlike onRefresh it leaves the unseen id string and the new-visitor
     * count unchanged.
     */
    @Override
    public void onLoadMore() {
        isCanDelete = false;
        // Passes the current adapter item count plus one as the request argument, for example 20
        // rows request 21, rather than the counter used by onRefresh.
        requestConnectionsCall = RestClient.getVisitorList(mBaseAdapter.getItemCount() + 1);
        requestConnectionsCall.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean visitorBean) {
                List<UserProfileItemBean> newList = sortList(visitorBean.getUn_see(), visitorBean.getHad_see());
                // An empty batch is taken as the end of the list: load-more is disabled until the
                // next refresh re-enables it.
                if (newList.size() <= 0) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                    mBaseAdapter.setHasBottom(false);
                }
                connectionsList.addAll(newList);
                connectionsList = dealTime(connectionsList);
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // loadMoreComplete and the isCanDelete reset are repeated here, so the footer and
                // deletion are also restored on a transport failure.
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
            public void onError(BaseBean baseBean) {

            }
        });
    }

    /**
     * Copies the response rows into datas only when the response has at least one row; an empty
     * response leaves datas unchanged.
     */
    @Override
    protected void setDatas(List<UserProfileItemBean> datas, FavoriteBean t) {
        if (t.getRes().size() > 0) {
            datas.addAll(t.getRes());
        }
    }

    /**
     * Marks a row as seen; goToUserProfile and the delete callback test this flag before lowering
     * the cached new count.
     */
    @Override
    protected void setHideValue(UserProfileItemBean mutualBean) {
        mutualBean.setSeen(true);
    }

    /**
     * Either list may be null and is then skipped. Each row whose id appears in unsee_user_ids is
     * marked unseen, so rows from the unseen list that onRefresh just collected always end up
     * unseen.
     */
    private List<UserProfileItemBean> sortList(List<UserProfileItemBean> unSeeList, List<UserProfileItemBean> hadSeeList) {
        List<UserProfileItemBean> resultList = new ArrayList<>();
        if (unSeeList != null) {
            resultList.addAll(unSeeList);
        }
        if (hadSeeList != null) {
            resultList.addAll(hadSeeList);
        }
        for (int i = 0; i < resultList.size(); i++) {
            // A plain contains test on the comma-joined string built in onRefresh.
            if (unsee_user_ids.contains(resultList.get(i).getUsr_id())) {
                resultList.get(i).setSeen(false);
            }
        }
        return resultList;
    }

    /**
     * Refreshes the notice counts first, and only in the callback decides what to show, so the
     * choice uses the updated counts.
     */
    @Override
    public void showView() {
        new UpdateNoticeUtils(new UpdateNoticeUtils.OnUpdateFinishListener() {
            @Override
            public void onFinish() {
                String newCount = getNewCount();
                // The callback can arrive after the fragment has left its activity, so it stops
                // here rather than touching views.
                if (getActivity() == null || mBaseAdapter == null) {
                    return;
                }
                // The empty tip needs both no rows and a zero count from getNewCount; for example
                // a golden user with new_count 3 and no rows still gets the content view.
                if (connectionsList.size() == 0 && newCount.equals("0")) {
                    mRecyclerView.setVisibility(View.GONE);
                    mProgressCombineView.showCustom();

                    ((TextView) mProgressCombineView.findViewById(R.id.empty_tip)).setText(
                            ViewUtils.getString(R.string.connection_no_vistor_title));
                    btnUpgrade.setVisibility(View.GONE);
                } else {
                    mProgressCombineView.showContent();
                    AnalyticsHelper.logEvent("Contacts_Viewed_me_Standard/Premium");
                    // The upgrade button is shown over the list only to non-golden users when the
                    // resource flag does not open the list to standard members.
                    if ((getUser() != null && getUser().isGolden()) || ViewUtils.getBoolean(R.bool.standard_member_can_see_visit_list)) {
                        btnUpgrade.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        btnUpgrade.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }


                }
            }
        }).uptateNotice();
    }

    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View view) {
        // Opens the main screen with MATCH_RESET as the target menu item.
        if (view.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    /**
     * Golden users read new_count and all others read total; a missing count or a zero value gives
     * "0". For example, a non-golden user with total 5 gets "5".
     */
    protected String getNewCount() {
        NoticeBean.Count count = App.getInstance().cache_noticeBean.getViewed_count();
        if (count != null) {
            if (getUser().isGolden()) {
                if (count.getNew_count() != 0) {
                    return count.getNew_count() + "";
                }
            } else {
                if (count.getTotal() != 0) {
                    return count.getTotal() + "";
                }
            }
        }
        return "0";
    }

    /**
     * Updates the first row for the user whose wink state differs and then stops; a matching row
     * already in that state lets the loop go on over later rows.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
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

    /**
     * Only the block action is handled; the bean is removed by equality, and showView runs in case
     * the list is now empty.
     */
    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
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

    /**
     * Delivered on the main thread because onRefresh and showView touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent event) {
        if (event.isFromNoticeService) {
            // reload automatically when the notice service reports a non-zero count
            if (!("0".equals(getNewCount()))) {
                isAutoRefresh = true;
                onRefresh();
            }
        }
    }

    /**
     * Page index 0 re-runs showView so the empty or upgrade state is redrawn when that page is
     * selected.
     */
    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        if (event.page == 0) {
            showView();
        }
    }

    /**
     * Sets the chatted flag on the first matching row when a message is added and clears it when
     * one is deleted, then stops searching.
     */
    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                // add message
                if (!event.isDelete) {
                    if (connectionsList.get(i).getIs_chatted() != 1) {
                        connectionsList.get(i).setIs_chatted(1);
                        mBaseAdapter.notifyDataSetChanged();
                    }
                } else {
                    connectionsList.get(i).setIs_chatted(0);
                    mBaseAdapter.notifyDataSetChanged();
                }

                break;
            }
        }
    }

    /**
     * Scrolls back to the top only when this page is really visible and the menu event carries
     * NONE.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null && mRecyclerView != null &&
                realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * A change in gold status can change which view showView picks, so it is re-run.
     */
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        showView();
    }

    /**
     * Clears the mutual-like flag on the first row for the un-matched user.
     */
    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Unregisters from EventBus and drops the listener so that no events or callbacks reach the
     * fragment once it is detached.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDetach();
    }

    /**
     * Repeats the unregister and listener clearing from onDetach when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDestroy();
    }
}
