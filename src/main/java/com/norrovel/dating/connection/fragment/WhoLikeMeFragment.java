/*
 * Shows a paged list of users who liked the current user and fetches it as a window that starts at
 * from and holds offset items. A tap opens the profile only for gold users; other users are sent
 * to a payment page. On refresh, the server's unseen list is flattened into the comma-terminated
 * unsee_user_ids string. dealUnsee then uses that string to mark matching items unseen on each
 * page. The app-wide like counter in App's cache_noticeBean is read by getNewCount and lowered
 * when an unseen profile is opened. EventBus subscribers keep the list and its visibility in step
 * with gold status, notices and blocks.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.gemini.ConnectionAdapterGemini;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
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

public class WhoLikeMeFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "listview")
    protected XRecyclerView mXRecyclerView;

    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;

    @BindViewById(id = "mNewUpgradeLayout")
    protected FrameLayout mNewUpgradeLayout;

    /**
     * Set by noticeEvent just before it calls onRefresh, so that onRefreshSuccess skips notifying
     * mListener. Reset to false at the end of each successful refresh.
     */
    private boolean isAutoRefresh;
    /**
     * from is the start index of the page and offset is the page size. With offset 25, the first
     * load-more asks from 25 and the second from 50; reSetParams puts from back to 0.
     */
    private int from = 0, offset = 25;
    private OnPageLoadedListener mListener;
    /**
     * When true, the whole list goes through dealTime after each refresh and load-more, and its
     * result replaces connectionsList.
     */
    protected boolean needDealWithTime = true;

    @Override
    protected Call getRequestConnectionsCall() {
        // Reads from at call time, so onLoadMore must advance from before calling this.
        return HttpApiClient.whoLikesYou(from, offset);
    }

    public void setListener(OnPageLoadedListener mListener) {
        this.mListener = mListener;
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
        return new ConnectionAdapterGemini(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, 20)));
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> connections, FavoriteBean favoriteBean) {
        // Appends only the server's res list; an empty page leaves connections unchanged.
        if (favoriteBean.getRes().size() > 0) {
            connections.addAll(favoriteBean.getRes());
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean bean) {
        bean.setSeen(true);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_who_like_me, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        initAdapter();
        // Registers the NoticeEvent, UserGoldServiceEvent and UserBlockEvent subscribers below;
        // onDetach and onDestroy unregister them.
        EventUtils.registerEventBus(this);
    }

    protected void initAdapter() {
        // Gold users open the profile and the indicator at pos is cleared. Other users are routed
        // to a payment page, with the analytics source passed in the bundle under masonPayItFrom.
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View itemView, UserProfileItemBean item, int pos) {
                if (getUser().isGolden()) {
                    goToUserProfile(item);
                    mBaseAdapter.hidePoint(pos);
                } else {
                    AnalyticsHelper.logEvent("Lets_Meet_See_Who_Like_You_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Lets_Meet_See_Who_Like_You_Upgrade");
                    UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                    // HalfPricePayment is chosen only when can_discount is 1, the discount
                    // countdown is still positive and the build's has_half_price_activity flag is
                    // set. For example, can_discount 1 with a countdown of 0 falls through to
                    // Upgrade.
                    if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0
                            && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        openPage("HalfPricePayment", bundle);
                    } else {
                        openPage("Upgrade", bundle);
                    }
                }
            }
        });

    }

    /**
     * Opening an unseen profile lowers the cached like count by one, but never below zero: a count
     * of 0 gives -1, so nothing is stored or announced. The new count goes to mListener when one
     * is set, otherwise it is posted on EventBus.
     */
    protected void goToUserProfile(UserProfileItemBean item) {
        IntentUtils.toUserProfile(mContext, item, "OPEN_FROM_CONNECTION_WHO_LIKE_ME");
        if (!item.isSeen()) {
            int tempNumber = App.getInstance().cache_noticeBean.meet_like_me_count - 1;
            if (tempNumber >= 0) {
                App.getInstance().cache_noticeBean.setMeet_like_me_count(tempNumber);
                if (mListener != null) {
                    mListener.onPageLoaded(new NoticeEvent());
                } else {
                    EventUtils.post(new NoticeEvent());
                }
            }
        }
    }

    @Override
    protected void reSetParams() {
        from = 0;
    }

    @Override
    public void onLoadMore() {
        // The window advances first, so the request built below fetches the next page. Both error
        // paths step from back by offset so that a retry asks for the same page again.
        from += offset;
        // Blocks deletion while the page is loading; onFinish or onFailure sets it back whether
        // the call succeeded or failed.
        isCanDelete = false;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<FavoriteBean>() {
            @Override
            public void onSuccess(Call<FavoriteBean> call, FavoriteBean favoriteBean) {
                // Applies the unseen ids captured at the last refresh to the new page.
                List<UserProfileItemBean> connectionList = dealUnsee(favoriteBean.getRes());
                // An empty page marks the end of the list, so load-more is turned off until the
                // next refresh turns it back on.
                if (connectionList.size() <= 0) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                }
                connectionsList.addAll(connectionList);
                if (needDealWithTime) {
                    connectionsList = dealTime(connectionsList);
                }
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean base) {
                from = from - offset;
            }

            @Override
            public void onFailure(Call<FavoriteBean> call, Throwable t) {
                super.onFailure(call, t);
                from = from - offset;
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }

            @Override
            public void onFinish(Call<FavoriteBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }
        });
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean favoriteBean) {
        // Only a refresh the user started notifies mListener; an automatic refresh started by
        // noticeEvent skips this.
        if (!isAutoRefresh) {
            if (mListener != null) {
                mListener.onPageLoaded(new NoticeEvent());
            }
        }
        // Builds a comma-terminated id list; for example, unseen ids 7 and 12 become "7,12,".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < favoriteBean.getUnsee_list().size(); i++) {
            sb.append(favoriteBean.getUnsee_list().get(i).getUsr_id());
            sb.append(",");
        }
        unsee_user_ids = sb.toString();
        // The window resets to the first page before the list is replaced, so the next load-more
        // asks from offset.
        reSetParams();
        connectionsList.clear();
        connectionsList.addAll(dealUnsee(favoriteBean.getRes()));
        if (needDealWithTime) {
            connectionsList = dealTime(connectionsList);
        }
        mBaseAdapter.notifyDataSetChanged();
        mProgressCombineView.showContent();
        // Turns load-more back on if an empty load-more page had turned it off.
        mXRecyclerView.setLoadingMoreEnabled(true);
        isAutoRefresh = false;
        // Caches the server's total like count, which is kept apart from the unseen count that
        // getNewCount reads.
        App.getInstance().cache_noticeBean.setMeet_likes_me_count_total(favoriteBean.getMeet_likes_me_count());
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> list) {
        // With "7,12," the searched text is ",7,12,". Id 12 finds ",12,", while id 1 looks for
        // ",1," and is not found. The list is changed in place and then returned.
        for (int i = 0; i < list.size(); i++) {
            // unsee_user_ids is a comma-terminated list, so match whole ids only
            if (("," + unsee_user_ids).contains("," + list.get(i).getUsr_id() + ",")) {
                list.get(i).setSeen(false);
            }
        }
        return list;
    }

    /**
     * 获取需要累加的消息数目
     */
    protected String getNewCount() {
        // Gives the cached unseen like count as text, or "0" when it is zero; noticeEvent checks
        // for "0" to skip refreshing.
        if (App.getInstance().cache_noticeBean.getMeet_like_me_count() != 0) {
            return App.getInstance().cache_noticeBean.getMeet_like_me_count() + "";
        }
        return "0";
    }

    @Override
    public void showView() {
        // Gold users see the list or the empty state. Non-gold users who have entries see the
        // upgrade layout instead of the list, and non-gold users with no entries see the empty
        // state.
        if (getUser().isGolden()) {
            mNewUpgradeLayout.setVisibility(View.GONE);
            if (connectionsList != null && connectionsList.size() > 0) {
                mXRecyclerView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            } else {
                showEmpty();
            }
        } else {
            if (connectionsList != null && connectionsList.size() > 0) {
                mProgressCombineView.showContent();
                if (getUser() != null && getUser().isGolden()) {
                    mNewUpgradeLayout.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mNewUpgradeLayout.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                }
            } else {
                mNewUpgradeLayout.setVisibility(View.GONE);
                showEmpty();
            }
        }
    }

    protected void showEmpty() {
        // Hides both the upgrade layout and the list so that only the custom empty view of
        // mProgressCombineView shows.
        mNewUpgradeLayout.setVisibility(View.GONE);
        mXRecyclerView.setVisibility(View.GONE);
        mProgressCombineView.showCustom();
    }

    @Override
    public void onDetach() {
        // Unregistered here and again in onDestroy; mListener is dropped in both places.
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

    @OnClickEvent(ids = {"btnBrowse", "btnUpgrade"})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // Browse opens the main page and passes MainMenuItemEnum.MATCH_RESET as the target
            // menu item.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (id == R.id.btnUpgrade) {
            // Uses the same payment routing as an item tap by a non-gold user.
            AnalyticsHelper.logEvent("Lets_Meet_See_Who_Like_You_Upgrade");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "Lets_Meet_See_Who_Like_You_Upgrade");
            UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
            if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0
                    && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                openPage("HalfPricePayment", bundle);
            } else {
                openPage("Upgrade", bundle);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent event) {
        // Only events from the notice service trigger a refresh, and only when the cached count is
        // not zero. The flag stops onRefreshSuccess from sending a NoticeEvent back to mListener.
        if (event.isFromNoticeService) {
            if ("0".equals(getNewCount())) {
                return;
            }
            isAutoRefresh = true;
            onRefresh();
        }
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        showView();
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // Removes the first entry with the blocked user's id and redraws the list. If the list is
        // now empty, showView switches to the empty state. Returning right after the removal keeps
        // the index loop valid.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                connectionsList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (connectionsList.size() == 0) {
                    showView();
                }
                return;
            }
        }
    }
}
