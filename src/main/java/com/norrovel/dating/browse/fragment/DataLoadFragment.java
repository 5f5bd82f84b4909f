/*
 * Abstract base fragment that shows a paged list of user profiles from the browse endpoint in an
 * XRecyclerView, using a filter and sort order supplied by the subclass. viewCreated reads the
 * sort and filter, wires the list, then calls onRefresh; a refresh resets the page index and
 * replaces the list, while a load-more appends the next page using the page index and hst id left
 * by the previous success. The shared userProfileList is also patched in place by EventBus
 * subscribers (wink, like, favourite, block, match, chat), each followed by a redraw of
 * mBaseAdapter. The bus is registered in onAttach and unregistered in onDetach and onDestroy. An
 * optional horizontal strip of gold members is fetched with part of the same filter.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.GoldMembersAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.GoldToStandardEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Subclasses supply the progress view, list, adapter, layout manager, filter and sort; as the
 * list's loading listener this class receives its pull-to-refresh and load-more callbacks.
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    protected XRecyclerView mRecyclerView;
    /**
     * Reset to 0 at the start of every refresh, then set from the response's hst_id after each
     * successful refresh or load-more, so every later page request sends the value returned by the
     * page before it.
     */
    protected int mHstId;
    /**
     * Zero-based page index: onRefresh sets it to 0, a non-empty refresh raises it to 1, and each
     * successful load-more adds one more.
     */
    protected int mPageNum = 0;
    /**
     * Page size sent with each request; a page whose record count differs from it is treated as
     * the last page, e.g. 30 returned means more may follow, 12 returned ends loading.
     */
    protected int mOffset = 30;
    protected FilterBean mFilterBean;
    protected ProgressCombineView mProgressCombineView;
    protected BaseAdapter mBaseAdapter;
    protected Call getUserProfileCall;
    protected int sortBy;
    /**
     * Snapshot of the filter's string form, used by doFilter to decide whether the filter really
     * changed.
     */
    protected String searchBeanValue = "";
    protected Call getBrowseListCall;
    /**
     * Profiles currently shown; refresh, load-more and the event handlers all mutate this same
     * list object in place rather than replacing it.
     */
    protected List<UserProfileItemBean> userProfileList = new ArrayList<>();
    protected boolean hasNetwork = true;
    protected ImageView iv_add;
    protected FrameLayout fl_header;
    /**
     * True at start and after a browse or profile error with code "100"; cleared on any successful
     * browse or profile load. reLoginEvent does nothing while it is false.
     */
    protected boolean isLoadFiled = true;
    protected SnackTopPopup popup;
    protected List<UserProfileItemBean> goldUserProfileList = new ArrayList<>();
    protected GoldMembersAdapter goldMembersAdapter;
    protected LinearLayout ll_gold;
    protected Call getGoldMembersCall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering on attach lets the subscribers below receive events before the view exists;
        // unregistration happens in both onDetach and onDestroy.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity == null) {
            return;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mActivity == null) {
            return;
        }
    }

    /**
     * When this returns false, onRefresh does nothing, including the first load started from
     * viewCreated.
     */
    protected abstract boolean canRefresh();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /**
     * The result is dereferenced without a null check in cleanFilterBeanNullItem, getBrowseList
     * and onLoadMore, so it must not be null.
     */
    protected abstract FilterBean getFilter();

    protected abstract int getSortBy();

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Sort and filter are read first so the filter is cleaned and carries the sort before it
        // is stored and snapshotted below.
        sortBy = getSortBy();
        mFilterBean = getFilter();
        // Runs before the null check below and uses mFilterBean directly.
        cleanFilterBeanNullItem();//清理没有设置的筛选值为空
        SearchHistoryStore.setSeekFilter(mFilterBean);
        if (null != mFilterBean) {
            mFilterBean.setSort_by(sortBy);
            // This snapshot is what doFilter later compares against.
            searchBeanValue = mFilterBean.getStrValue();
        }

        mProgressCombineView = getProgressCombineView();
        // The loading state stays until the first browse response switches it to content, the
        // custom empty view or a network error.
        mProgressCombineView.showLoading();
        initLayoutManager();
        mRecyclerView = getRecyclerView();
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mBaseAdapter = getAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));
        // From here on, pull-to-refresh calls onRefresh and scrolling to the end calls onLoadMore.
        mRecyclerView.setLoadingListener(this);
        // The gold strip is set up only when a subclass overrides showRecentGoldMembers to return
        // true.
        if (showRecentGoldMembers()) {
            initRecentGoldMembers();
        }
        // Starts the first page load, subject to canRefresh.
        onRefresh();
    }

    private void initRecentGoldMembers() {
        // The strip lives inside the progress view's layout; when it has no ll_gold view the
        // method returns early and iv_add, fl_header and goldMembersAdapter stay null.
        ll_gold = mProgressCombineView.findViewById(R.id.ll_gold);
        if (null == ll_gold) {
            return;
        }
        ll_gold.setVisibility(View.VISIBLE);
        SimpleDraweeView sd_my_header = ll_gold.findViewById(R.id.sd_my_header);
        iv_add = ll_gold.findViewById(R.id.iv_add);
        fl_header = ll_gold.findViewById(R.id.fl_my_header);
        RecyclerView rcv_gold_members = ll_gold.findViewById(R.id.rcv_gold_members);
        PhotoLoader.setMyAvatar(sd_my_header, true);
        setAddIconVisible();
        setSelfHeaderClickListener();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_gold_members.setLayoutManager(linearLayoutManager);
        // Must run before setAdapter and before getGoldMembersList, whose success callback calls
        // notifyDataSetChanged on goldMembersAdapter.
        initGoldMemberAdapter();
        rcv_gold_members.setAdapter(goldMembersAdapter);
        getGoldMembersList();
    }

    protected boolean showRecentGoldMembers() {
        return false;
    }

    protected void initGoldMemberAdapter() {
        // The adapter receives goldUserProfileList itself, so the success callback refills that
        // same list and only needs a notify to redraw.
        goldMembersAdapter = new GoldMembersAdapter(mContext, goldUserProfileList);
    }

    /**
     * Tapping the own avatar posts a menu event opening the profile tab for golden users; other
     * users see the upgrade dialog instead.
     */
    protected void setSelfHeaderClickListener() {
        fl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUser().isGolden()) {
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                } else {
                    CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, "", "Upgrade to be seen by more users!", "EVENT_UPGRADE_RECENT_GOLD_UPGRADE", false).show();
                }
            }
        });
    }

    protected void setAddIconVisible() {
        // The add icon is shown only to users who are not golden.
        iv_add.setVisibility((getUser().isGolden() ? View.GONE : View.VISIBLE));
    }

    private void getGoldMembersList() {
        // Checked again here because doFilter calls this on every filter update, even for
        // fragments without the strip.
        if (!showRecentGoldMembers()) {
            return;
        }
        // Only looking-for, age range, country, state and location type from the filter are sent;
        // no page index or hst id, so the strip is a single unpaged request.
        getGoldMembersCall = HttpApiClient.getGoldMembersList(
                mFilterBean.getLookingfor(),
                mFilterBean.getMinage(),
                mFilterBean.getMaxage(),
                mFilterBean.getCountry(),
                mFilterBean.getState(),
                mFilterBean.getLocationType()
        );
        getGoldMembersCall.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean response) {
                // Cleared and refilled in place so the list object held by the adapter stays the
                // same.
                goldUserProfileList.clear();
                goldUserProfileList.addAll(response.getList());
                goldMembersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean response) {
                Loger.e(response.getErrmsg());
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                Loger.e(t.getMessage());
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every loaded item's showAnim flag is set to false and the list redrawn, so items bound
        // after the fragment resumes see that flag off.
        if (userProfileList != null && userProfileList.size() > 0) {
            for (UserProfileItemBean userProfileItemBean : userProfileList) {
                userProfileItemBean.showAnim = false;
            }
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }

    @Override
    public void onRefresh() {
        // Both the initial load and each pull-to-refresh go through here, so the page index is
        // always 0 when getBrowseList starts.
        if (!canRefresh()) {
            return;
        }
        mPageNum = 0;
        getBrowseList();
    }

    /**
     * Single request factory for refresh and load-more; it reads mPageNum, mOffset, mHstId and
     * mFilterBean at the moment it is called, so those must be set first.
     */
    protected Call getBrowserListRequest() {
        return HttpApiClient.getBrowserList(mPageNum, mOffset, mHstId, mFilterBean);
    }

    /**
     * Hook run from the refresh callback's onFinish, after refreshComplete; load-more does not
     * call it.
     */
    protected void onGetBrowseListFinished() {

    }

    protected void getBrowseList() {
        // The sort is reapplied and the filter recleaned on every refresh, since getSortBy and the
        // filter may have changed since the last one.
        mFilterBean.setSort_by(getSortBy());
        cleanFilterBeanNullItem();//清理没有设置的筛选值为空
        // A refresh always asks for the first page with hst id 0; the value returned is then used
        // for load-more.
        mHstId = 0;
        CustomCallBack<BrowseBean> browseCallBack = new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean response) {
                // Cleared before the detached check, so a success that arrives after the activity
                // is gone still unblocks reLoginEvent.
                isLoadFiled = false;
                if (DataLoadFragment.this.mActivity == null) {
                    return;
                }

                // A null or empty list clears any old items and shows the custom view; the page
                // index stays at 0.
                if (response.getList() == null || response.getList().size() == 0) {
                    userProfileList.clear();
                    mBaseAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                } else {
                    // After a non-empty first page, mPageNum becomes 1, so the next load-more asks
                    // for page 1.
                    mPageNum++;
                    mProgressCombineView.showContent();
                    userProfileList.clear();
                    userProfileList.addAll(response.getList());
                    dealDataListAfterRefresh(userProfileList);
                    mBaseAdapter.notifyDataSetChanged();
                    // A short first page, e.g. 17 of 30, stops further load-more; the bottom
                    // footer is shown only for sorts other than HttpApiClient.NEARBY. A full page
                    // hides it.
                    if (response.getPage_record_count() != mOffset) {
                        mRecyclerView.setNoMore(true);
                        if (getSortBy() != HttpApiClient.NEARBY) {
                            setHasBottom(true);
                        }
                    } else {
                        setHasBottom(false);
                    }
                    mHstId = response.getHst_id();
                }
                // Computed for both branches, so an empty response with a record count other than
                // mOffset still marks the adapter as able to filter.
                setCanFilter(response.getPage_record_count() != mOffset);
                // A success announces that the network works; this fragment's own checkNetState
                // and onNetworkChangeEvent also receive it.
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onError(BaseBean response) {
                // Error code "100" only marks isLoadFiled, with no toast or error view; a later
                // successful ReLoginEvent then reloads. Any other error shows a toast and a retry
                // view.
                if ("100".equals(response.getErrcode())) {
                    isLoadFiled = true;
                } else {
                    ToastUtils.textToast(getContext(), response.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getBrowseList();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);

                // A failure keeps already loaded items on screen; the retry view appears only when
                // nothing is loaded.
                if (userProfileList != null && userProfileList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getBrowseList();
                        }
                    });
                }

                // The offline indicator follows the hosting activity's isOffline flag.
                showOrHideOff(mProgressCombineView);

                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                // In onFinish the list's refresh header is closed and the subclass hook runs.
                mRecyclerView.refreshComplete();
                onGetBrowseListFinished();
            }
        };
        // For location type 2 the request waits for a GPS fix whose coordinates are copied into
        // the filter; when no location comes back the request goes out with the coordinates the
        // filter already held.
        if (mFilterBean.getLocationType() == 2) {
            new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int type, LocationBean locationModel) {
                    if (locationModel != null) {
                        mFilterBean.setGps_lat(locationModel.getGps_latitude());
                        mFilterBean.setGps_lon(locationModel.getGps_longitude());
                    }
                    getBrowseListCall = getBrowserListRequest();
                    // A Retrofit Call can be enqueued only once, so a Call that has already been
                    // executed is not enqueued again.
                    if (!getBrowseListCall.isExecuted()) {
                        getBrowseListCall.enqueue(browseCallBack);
                    }
                }
            });
        } else {
            getBrowseListCall = getBrowserListRequest();
            getBrowseListCall.enqueue(browseCallBack);
        }
    }

    protected void setHasBottom(boolean hasBottom) {
        // The footer flag is kept by the adapter; callers still need a notify to redraw it.
        mBaseAdapter.setHasBottom(hasBottom);
    }

    protected void setCanFilter(boolean canFilter) {
        mBaseAdapter.setCanFilter(canFilter);
    }

    /**
     * Fetches the current user's profile, stores it with App.getUser_2().setComplete_profile_info
     * and runs the runnable only on success; each error retry calls this again with the same
     * runnable.
     */
    protected void getMyProfile(final Runnable runnable) {
        getUserProfileCall = RestClient.getUserProfile(getUser().getUsr_id());
        getUserProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                isLoadFiled = false;
                App.getUser_2().setComplete_profile_info(response);
                runnable.run();
            }

            @Override
            public void onError(BaseBean response) {
                // Same "100" rule as the browse refresh: isLoadFiled is set and nothing else
                // happens.
                if (response != null && !TextUtils.isEmpty(response.getErrcode()) && "100".equals(response.getErrcode())) {
                    isLoadFiled = true;
                } else {
                    if (response != null && !TextUtils.isEmpty(response.getErrmsg())) {
                        ToastUtils.textToast(response.getErrmsg());
                    }
                    // The progress view is forced visible, since a subclass may have hidden it,
                    // before the error with retry is shown.
                    mProgressCombineView.setVisibility(View.VISIBLE);
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getMyProfile(runnable);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.setVisibility(View.VISIBLE);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        getMyProfile(runnable);
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore() {
        cleanFilterBeanNullItem();
        mFilterBean.setSort_by(getSortBy());
        // The footer is hidden and the list redrawn while the next page loads.
        setHasBottom(false);
        mBaseAdapter.notifyDataSetChanged();//reset views
        getBrowseListCall = getBrowserListRequest();
        getBrowseListCall.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean response) {
                // A short page, e.g. 8 of 30, ends loading and enables filtering; a full page
                // leaves load-more active.
                if (response.getPage_record_count() != mOffset) {
                    mRecyclerView.setNoMore(true);
                    setCanFilter(true);
                } else {
                    setCanFilter(false);
                }
                // Under the NEARBY sort the footer is left alone on success and is shown only by
                // the error paths below.
                if (getSortBy() != HttpApiClient.NEARBY) {
                    setHasBottom(response.getPage_record_count() != mOffset);
                }

                // The page index advances even when the list is null, so the next request asks for
                // the following page.
                mPageNum++;
                // A null response.getList() is treated as an empty list, as in the refresh path.
                if (response.getList() != null) {
                    userProfileList.addAll(response.getList());
                }
                mHstId = response.getHst_id();
                mBaseAdapter.notifyDataSetChanged();
                EventUtils.post(new NetworkChangeEvent(true));
            }

            @Override
            public void onError(BaseBean response) {
                Loger.e(response.getErrmsg());
                // Under the NEARBY sort a failed page shows the footer; other sorts leave it
                // hidden after the earlier setHasBottom(false).
                if (getSortBy() == HttpApiClient.NEARBY) {
                    setHasBottom(true);
                }
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                EventUtils.post(new NetworkChangeEvent(false));
                if (getSortBy() == HttpApiClient.NEARBY) {
                    setHasBottom(true);
                }
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                // Closes the list's load-more state once the request is done.
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View v) {
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        openPage("BrowseFilter");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent type) {
        if (null != mProgressCombineView) {
            showOrHideOff(mProgressCombineView);
        }
    }

    protected void showOrHideOff(ProgressCombineView progressCombineView) {
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity mBaseActivity = (BaseActivity) mActivity;
        if (null != mBaseActivity && null != progressCombineView) {
            progressCombineView.showOrHideOff(mBaseActivity.isOffline);
        }
    }

    @Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent updateMyProfileEvent) {
    }

    @Subscribe
    public void nearBySortChangeListener(NearBySortChangeEvent nearBySortChangeEvent) {
    }

    @Subscribe
    public void onNetworkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        if (null == networkChangeEvent) {
            return;
        }
        hasNetwork = networkChangeEvent.networkAvailable;
    }

    /**
     * Rereads and cleans the filter, then compares its string form with the snapshot after
     * deleting every "null" from both; a snapshot "Anull" and a new value "A" count as equal, so
     * nothing reloads.
     */
    protected void doFilter() {
        mFilterBean = getFilter();
        cleanFilterBeanNullItem();//清理没有设置的筛选值为空
        if (!mFilterBean.getStrValue().replaceAll("null", "").equals(searchBeanValue.replaceAll("null", ""))) {
            mProgressCombineView.showContent();
            searchBeanValue = mFilterBean.getStrValue();
            if (userProfileList.size() > 0) {
                // With items on screen the list scrolls to the top and refreshes after 500 ms; an
                // empty list shows the loading state and refreshes at once.
                // mRecyclerView.refresh() goes through the loading listener set in viewCreated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        mRecyclerView.refresh();
                    }
                }, 500);
            } else {
                mProgressCombineView.showLoading();
                mRecyclerView.refresh();
            }
        }
        // The gold strip is refetched on every call, even when the main filter did not change.
        getGoldMembersList();
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent userWinkEvent) {
        if (userProfileList != null && userProfileList.size() > 0) {
            for (UserProfileItemBean userProfileItemBean : userProfileList) {
                if (userProfileItemBean.getUsr_id().equals(userWinkEvent.userId)) {
                    if (userWinkEvent.winkState == userProfileItemBean.getIsWinked()) {
                        break;
                    }
                    userProfileItemBean.setIsWinked(userWinkEvent.winkState);
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void updateLikeState(UserLikeEvent userLikeEvent) {
        // The like flag is stored as 1 or 0; only the first matching item is changed.
        boolean canLike = userLikeEvent.isLike();
        for (UserProfileItemBean userProfileItemBean : userProfileList) {
            if (userProfileItemBean.getUsr_id().equals(userLikeEvent.getUser_id())) {
                userProfileItemBean.setI_like(canLike ? 1 : 0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void updateFavoriteState(FavoriteEvent favoriteEvent) {
        if (favoriteEvent.itemBean != null) {
            if (userProfileList != null && userProfileList.size() > 0) {
                for (UserProfileItemBean userProfileItemBean : userProfileList) {
                    if (userProfileItemBean.getUsr_id().equals(favoriteEvent.itemBean.getUsr_id())) {

                        userProfileItemBean.setIsFavorited(favoriteEvent.itemBean.getIsFavorited());
                        mBaseAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    }


    @Subscribe
    public void updateBrowseListWhenBlock(UserProfileBlockEvent userProfileBlockEvent) {
        if (null != userProfileBlockEvent) {
            if (null != userProfileList && userProfileList.size() > 0) {
                if (userProfileBlockEvent.action.equals("action_block_user")) {
                    userProfileList.remove(userProfileBlockEvent.userProfileItemBean);
                    mBaseAdapter.notifyDataSetChanged();
                    showOrHideOff(mProgressCombineView);
                    if (userProfileList == null || userProfileList.size() == 0) {
                        mProgressCombineView.showCustom();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLoginEvent(ReLoginEvent reLoginEvent) {
        if (!isLoadFiled) {
            return;
        }
        if (reLoginEvent.getLoginResult()) {
            if (getBrowseListCall != null) {
                getBrowseListCall.cancel();
            }
            if (getUserProfileCall != null) {
                getUserProfileCall.cancel();
            }
            mProgressCombineView.showLoading();
            onRefresh();
        } else {
            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressCombineView.showLoading();
                    onRefresh();
                }
            });
        }
    }

    @Subscribe
    public void updateWhenBlock(UserBlockEvent userBlockEvent) {
        if (null != userBlockEvent) {
            if (null != userProfileList && userProfileList.size() > 0) {
                UserProfileItemBean removeBean = null;

                for (UserProfileItemBean userProfileItemBean : userProfileList) {
                    if (userBlockEvent.userId.equals(userProfileItemBean.getUsr_id())) {
                        removeBean = userProfileItemBean;
                        break;
                    }
                }
                if (null != removeBean) {
                    userProfileList.remove(removeBean);
                    mBaseAdapter.notifyDataSetChanged();

                    if (null == userProfileList || userProfileList.size() == 0) {
                        mProgressCombineView.showCustom();
                    }
                }
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent mainMenuItemClickEvent) {
        if (mainMenuItemClickEvent != null) {
            if (mRecyclerView != null && realVisible()) {
                if (mainMenuItemClickEvent.menuItem == MainMenuItemEnum.NONE) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Subscribe
    public void letMeetRemoveEventListener(LetMeetRemoveEvent letMeetClickEvent) {
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(letMeetClickEvent.user_id)) {
                userProfileList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void letsMeetMatchEventListener(LetsMeetMatchEvent letMeetMatchEvent) {
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(letMeetMatchEvent.user_id)) {
                userProfileList.get(i).setMutually_like(1);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent updateMessageIconEvent) {
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(updateMessageIconEvent.userId)) {
                if (!updateMessageIconEvent.isDelete) {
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

    @Override
    public void onDetach() {
        // Unregistering and cancelling happen in both onDetach and onDestroy, so whichever runs
        // first stops further callbacks.
        EventUtils.unregisterEventBus(this);
        if (null != getBrowseListCall) {
            getBrowseListCall.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        if (null != getBrowseListCall) {
            getBrowseListCall.cancel();
        }
        super.onDestroy();
    }

    private void cleanFilterBeanNullItem() {
        // Each of the seven fields equal to its "No Preference" string resource is replaced with
        // "", so that choice is not sent as a value; other values are left as they are.
        if (!TextUtils.isEmpty(mFilterBean.getSmoking()) && mFilterBean.getSmoking().equals(ViewUtils.getString(R.string.Key_Smoking_No_Preference))) {
            mFilterBean.setSmoking("");
        }
        if (!TextUtils.isEmpty(mFilterBean.getEthnicity()) && mFilterBean.getEthnicity().equals(ViewUtils.getString(R.string.Key_Ethnicity_No_Preference))) {
            mFilterBean.setEthnicity("");
        }
        if (!TextUtils.isEmpty(mFilterBean.getBodyType()) && mFilterBean.getBodyType().equals(ViewUtils.getString(R.string.Key_Body_Type_No_Preference))) {
            mFilterBean.setBodyType("");
        }
        if (!TextUtils.isEmpty(mFilterBean.getReligion()) && mFilterBean.getReligion().equals(ViewUtils.getString(R.string.Key_Religion_No_Preference))) {
            mFilterBean.setReligion("");
        }
        if (!TextUtils.isEmpty(mFilterBean.getIncome()) && mFilterBean.getIncome().equals(ViewUtils.getString(R.string.Key_Income_No_Preference))) {
            mFilterBean.setIncome("");
        }
        if (!TextUtils.isEmpty(mFilterBean.getKinks()) && mFilterBean.getKinks().equals(ViewUtils.getString(R.string.Key_Kinks_No_Preference))) {
            mFilterBean.setKinks("");
        }
        if (!TextUtils.isEmpty(mFilterBean.getRole()) && mFilterBean.getRole().equals(ViewUtils.getString(R.string.Key_Role_No_Preference))) {
            mFilterBean.setRole("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFilterGoldToStandard(GoldToStandardEvent goldToStandardEvent) {
        // Only the reference is replaced; cleaning and sort happen on the next refresh or
        // load-more, which run cleanFilterBeanNullItem and setSort_by again.
        mFilterBean = getFilter();
    }

    public interface OnSwitchPage {
        void onSwitchPage(int position);
    }

    /**
     * Called after a refresh has replaced the list and before the redraw, so a subclass can edit
     * the list in place; load-more pages do not pass through it.
     */
    protected void dealDataListAfterRefresh(List<UserProfileItemBean> userProfileList) {
    }


}
