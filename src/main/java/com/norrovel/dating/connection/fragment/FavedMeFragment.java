/*
 * Shows the users who faved the current user as a two-column staggered grid, loaded page by page
 * through the inherited loading flow using HttpApiClient.getFavedAtMe. A refresh rebuilds
 * connectionsList and flags the entries named in the response's unseen list, while load-more
 * appends to it. The interested new-count kept in App's cached notice bean goes down when an
 * unseen entry is opened or deleted, and goes to zero on some refreshes; each change is reported
 * to the OnPageLoadedListener as a NoticeEvent. After a notice update finishes, showView chooses
 * between the empty state, the list, and the upgrade button. EventBus subscribers, registered in
 * viewCreated, keep the list in step with wink, block, unmatch, gold-status and page-change
 * events.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapterLeo;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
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
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UpdateNoticeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FavedMeFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;
    @BindViewById
    private Button btnUpgrade;

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;


    /**
     * Set to true by noticeEvent just before onRefresh, so that onRefreshSuccess leaves the badge
     * count alone; onRefreshSuccess sets it back to false at its end.
     */
    private boolean isAutoRefresh;
    /**
     * Same instance that getAdapter returns, and null until getAdapter runs, which is why onResume
     * and onHiddenChanged check it before use.
     */
    ConnectionAdapterLeo connectionAdapterLeo;
    /**
     * Told with a NoticeEvent each time this fragment changes the cached interested count; set to
     * null in onDetach and onDestroy.
     */
    private OnPageLoadedListener mListener;


    public void setListener(OnPageLoadedListener listener) {
        mListener = listener;
    }

    @Override
    protected Call getRequestConnectionsCall() {
        // The request is built fresh for each load from the base class's current mPageNum.
        return HttpApiClient.getFavedAtMe(mPageNum);
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> connectionsList, FavoriteBean result) {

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
        // The adapter is kept in a field so onResume and onHiddenChanged can redraw it without
        // casting mBaseAdapter.
        connectionAdapterLeo = new ConnectionAdapterLeo(getActivity(), connectionsList);
        connectionAdapterLeo.setNeedHide(true);
        connectionAdapterLeo.setHasBottom(false);
        return connectionAdapterLeo;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on resume brings back any seen flags or wink and match state that changed
        // while the fragment was paused.
        if (connectionAdapterLeo != null) {
            connectionAdapterLeo.notifyDataSetChanged();
        }
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // The stay-time event starts as a timed event (second argument true) when the fragment
        // becomes visible and ends when it is hidden, so each visible stretch is measured once.
        if (isVisible) {
            AnalyticsHelper.logEvent("Contacts_Faved_Me_Stay_Time", true);
            if (connectionAdapterLeo != null) {
                connectionAdapterLeo.notifyDataSetChanged();
            }
        } else {
            AnalyticsHelper.endTimedEvent("Contacts_Faved_Me_Stay_Time");
        }
    }

    @Override
    protected void initLayoutManager() {
        // Two vertical columns, with a 10dp gap converted to pixels for the current screen
        // density.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        SpaceItemDecoration decoration = new SpaceItemDecoration(ScreenUtils
                .dip2px(mActivity, 10), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The @Subscribe methods below receive events only after this registration.
        EventUtils.registerEventBus(this);

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean data, int position) {
                // A user who is not gold, when the standard_member_can_fave_me_list flag is false,
                // is sent to a payment page; everyone else opens the profile.
                if (!getUser().isGolden() && !ViewUtils.getBoolean(R.bool.standard_member_can_fave_me_list)) {
                    AnalyticsHelper.logEvent("Connection_Faved_Me_Item_Upgrade");
                    String site = "Connection_Faved_Me_Item_Upgrade";
                    Bundle bundle = new Bundle();
                    // masonPayItFrom carries the entry point name to the payment page.
                    bundle.putString("masonPayItFrom", site);

                    UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                    // The half-price page opens only when all three hold: can_discount is 1, the
                    // discount countdown is above 0, and the has_half_price_activity flag is true;
                    // any other case opens Upgrade.
                    if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        openPage("HalfPricePayment", bundle);
                    } else {
                        openPage("Upgrade", bundle);
                    }
                } else {
                    IntentUtils.toUserProfile(mContext, data, "OPEN_FROM_CONTACTS_FAVE_ME");
                    // Opening an unseen entry lowers the cached new count by one. The count >= 0
                    // check stops it going negative: with 0 cached, 0 - 1 = -1 is skipped and no
                    // NoticeEvent is sent.
                    if (!connectionsList.get(position).isSeen()) {
                        int count = App.getInstance().cache_noticeBean.getInterested_count().getNew_count() - 1;
                        if (count >= 0) {
                            App.getInstance().cache_noticeBean.getInterested_count().setNew_count(count);
                            if (mListener != null) {
                                mListener.onPageLoaded(new NoticeEvent());
                            }
                        }
                    }
                    // Runs for every opened entry, whether or not it was unseen.
                    mBaseAdapter.hidePoint(position);
                }
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, final int position) {
                // isCanDelete is an inherited flag; when it is false a long press does nothing.
                if (isCanDelete) {
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setCanceledOnTouchOutside(true)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The local list and the badge count change only after the
                                    // server confirms the removal.
                                    RestClient.removeInterestedInMe(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                                            showView();
                                            // update notice count
                                            if (!item.isSeen()) {
                                                int count = App.getInstance().cache_noticeBean.getInterested_count().getNew_count() - 1;
                                                if (count >= 0) {
                                                    App.getInstance().cache_noticeBean.getInterested_count().setNew_count(count);
                                                    if (mListener != null) {
                                                        mListener.onPageLoaded(new NoticeEvent());
                                                    }
                                                }
                                            }
                                            // remove(Object) matches by equals, so the item is
                                            // removed only if an equal entry is still in the list.
                                            if (connectionsList.contains(item)) {
                                                connectionsList.remove(item);
                                            }
                                            // The list returned by dealTime replaces
                                            // connectionsList, and the adapter is notified
                                            // afterwards.
                                            connectionsList = dealTime(connectionsList);
                                            mBaseAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(BaseBean baseBean) {
                                            // A toast is shown only when the error bean and its
                                            // message are both present; otherwise the failure is
                                            // silent.
                                            if (baseBean != null && baseBean.getErrmsg() != null)
                                                ToastUtils.textToast(baseBean.getErrmsg());
                                        }

                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            // A network failure is broadcast as
                                            // NetworkChangeEvent(false), and the list stays as it
                                            // was.
                                            EventBus.getDefault().post(new NetworkChangeEvent(false));
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                    }).show();
                }

            }
        });

        // The button is only wired when the layout bound it.
        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
                    String site = "EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM";
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", site);

                    // Same discount rule as the item click: half-price only when can_discount is
                    // 1, the countdown is positive and the flag is set.
                    UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                    if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        openPage("HalfPricePayment", bundle);
                    } else {
                        openPage("Upgrade", bundle);
                    }
                }
            });
        }
    }


    @Override
    protected void onRefreshSuccess(FavoriteBean newData) {
        // The badge is cleared when the user sees the list (on opening it or a manual refresh),
        // and only for gold users, because only they can open the entries. Auto refreshes and a
        // reload running over the list shown keep the count.
        if (!mProgressCombineView.isLoading() && !isAutoRefresh) {
            if (App.getUser_2().isGolden())
                App.getInstance().cache_noticeBean.getInterested_count().setNew_count(0);
            if (mListener != null) {
                mListener.onPageLoaded(new NoticeEvent());
            }
        }
        // Builds unsee_user_ids as comma-joined ids with a trailing comma, for example unseen
        // users 12 and 40 give "12,40,"; dealUnsee then checks each new entry against this string.
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < newData.getUnsee_list().size(); i++) {
            s.append(newData.getUnsee_list().get(i).getUsr_id()).append(",");
        }
        unsee_user_ids = s.toString();
        // Runs before the list is cleared and refilled.
        reSetParams();
        // The list is cleared and refilled in place with the first page, and dealTime's result
        // then replaces the field.
        connectionsList.clear();
        connectionsList.addAll(dealUnsee(newData.getRes()));
        connectionsList = dealTime(connectionsList);
        // Load-more is enabled again here because an empty page in onLoadMoreSuccess turns it off.
        mRecyclerView.setLoadingMoreEnabled(true);
        mBaseAdapter.notifyDataSetChanged();
        isAutoRefresh = false;
        // A successful refresh broadcasts that the network is available.
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    protected void onLoadMoreSuccess(FavoriteBean newData) {
        // A non-empty page is appended and the load-more spinner ends. An empty page instead turns
        // off the bottom view and further load-more until the next refresh.
        if (newData.getRes().size() > 0) {
            connectionsList.addAll(dealUnsee(newData.getRes()));
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mBaseAdapter.setHasBottom(false);
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean bean) {
        // Marks an entry as seen.
        bean.setSeen(true);
    }

    @Override
    public void showView() {
        // The view state is chosen in onFinish, after the notice update, so getNewCount reads the
        // updated cache.
        UpdateNoticeUtils mUpdateNoticeUtils = new UpdateNoticeUtils(new UpdateNoticeUtils.OnUpdateFinishListener() {
            @Override
            public void onFinish() {

                String count = getNewCount();

                // The callback can arrive after the fragment has lost its activity or before the
                // adapter exists; in that case nothing is touched.
                if (getActivity() == null || mBaseAdapter == null) {
                    return;
                }
                // The empty state needs both an empty list and a count of "0". For example, a
                // non-gold user with a total of 3 and no loaded entries still gets content plus
                // the upgrade button.
                if (connectionsList.size() == 0 && count.equals("0")) {
                    mRecyclerView.setVisibility(View.GONE);
                    mProgressCombineView.showCustom();
                    TextView tv = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                    tv.setText(ViewUtils.getString(R.string.connection_nobody_favdme));
                    btnUpgrade.setVisibility(View.GONE);
                } else{
                    mProgressCombineView.showContent();
                    AnalyticsHelper.logEvent("Contacts_Faved me_Standard/Premium");
                    // Gold users, or any user when standard_member_can_fave_me_list is set, see
                    // the list without the upgrade button.
                    if ((getUser() != null && getUser().isGolden()) || ViewUtils.getBoolean(R.bool.standard_member_can_fave_me_list)) {
                        btnUpgrade.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        btnUpgrade.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mUpdateNoticeUtils.uptateNotice();
    }

    /**
     * Gold users get the interested new count and others get the interested total. The result is
     * "0" when the viewed count object is null or the chosen value is zero; callers compare it to
     * "0" as a string.
     */
    protected String getNewCount() {
        if (getUser().isGolden()) {
            if (App.getInstance().cache_noticeBean.getViewed_count() != null) {
                if (App.getInstance().cache_noticeBean.getInterested_count().getNew_count() != 0) {
                    return App.getInstance().cache_noticeBean.getInterested_count().getNew_count() + "";
                }
            }
        } else {
            if (App.getInstance().cache_noticeBean.getViewed_count() != null) {
                if (App.getInstance().cache_noticeBean.getInterested_count().getTotal() != 0) {
                    return App.getInstance().cache_noticeBean.getInterested_count().getTotal() + "";
                }
            }
        }
        return "0";
    }


    /**
     * Marks the users whose ids are in unsee_user_ids as not seen.
     */
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> list) {
        // Changes the passed list in place and returns it. Entries whose id appears in
        // unsee_user_ids, checked with String.contains, are marked unseen; the others keep the
        // seen flag they were parsed with.
        for (int i = 0; i < list.size(); i++) {
            if (unsee_user_ids.contains(list.get(i).getUsr_id())) {
                list.get(i).setSeen(false);
            }
        }
        return list;
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent winkEvent) {

        // Stops at the first matching user whose state differs; a match whose state is already the
        // same lets the loop continue.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(winkEvent.userId)) {
                if (winkEvent.winkState != connectionsList.get(i).getIsWinked()) {
                    connectionsList.get(i).setIsWinked(winkEvent.winkState);

                    mBaseAdapter.notifyDataSetChanged();
                    return;
                }

            }
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        // Only the block action removes the entry, by equals, and then re-checks the empty state.
        if (event.action.equals("action_block_user")) {
            connectionsList.remove(event.userProfileItemBean);
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent noticeEvent) {
        // Only counts pushed by the notice service, and only a non-zero count, trigger a refresh;
        // isAutoRefresh keeps that refresh from clearing the badge.
        if (noticeEvent.isFromNoticeService && !"0".equals(getNewCount()) ) {

            isAutoRefresh = true;

            onRefresh();
        }
    }

    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        // Page index 2 makes this fragment re-check its view state.
        if (event.page == 2) {
            showView();
        }
    }


    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Scrolls to the top only while this fragment is really visible and the menu item is NONE.
        if (event != null && mRecyclerView != null && this.realVisible()) {
            if (event.menuItem == MainMenuItemEnum.NONE) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // A change in gold status can show or hide the upgrade button, so the view state is
        // re-checked.
        showView();
    }


    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View v) {
        // Browse opens Main with MATCH_RESET as the target menu item.
        if (v.getId() == R.id.btnBrowse) {
            Bundle b = new Bundle();
            b.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", b);
        }
    }


    @Override
    public void onDetach() {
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
    public void unMatchUser(LetMeetRemoveEvent letMeetRemoveEvent){
        // Clears the mutual-like mark on the first entry for that user and then stops.
        for (int i = 0; i < connectionsList.size(); i++){
            if (connectionsList.get(i).getUsr_id().equals(letMeetRemoveEvent.user_id)){
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                return;
            }
        }
    }


}
