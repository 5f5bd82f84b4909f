/*
 * Shows a paged feed of moments in a pull-to-refresh list and keeps that list in step with
 * app-wide event-bus messages. Subclasses supply the views, adapter, layout manager and filter
 * through abstract getters, which viewCreated calls once before it starts the first fetch.
 * getMoments replaces the list with a first page and getMoreMoments appends the next one; both
 * share activityList, pageNum, offset and the isRefresh/isLoading guards. Subscribers for likes,
 * comments, deletes, reports and blocks edit activityList in place and then redraw the adapter.
 * The cached-upload header resubmits moments through uploadPhoto, whose callbacks post result
 * events back onto the bus.
 */
package com.norrovel.dating.moments.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.MomentTextResultBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.MomentReturnTopEvent;
import com.norrovel.dating.lib.event.MomentSuccessEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.NotificationHideMyMomentsLayoutEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ReportsMomentsEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.manager.ProfileManager;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.MomentsActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CachedMomentsAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.Last4CommentBean;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.utils.MomentsCantSeekUtils;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements XRecyclerView.LoadingListener, so pull-to-refresh reaches onRefresh and scrolling to
 * the end reaches onLoadMore; subclasses only provide views and configuration through the abstract
 * getters.
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener
        , ActivityIntentConfig, IntentExtraDataKeyConfig {
    protected final int VERTICAL_ITEM_SPACE = 20;

    /**
     * Passed as the comment-limit argument of every feed request, in both the first-page and the
     * load-more path.
     */
    protected final int COMMENTS_LIMIT_COUNT = 4;

    private XRecyclerView mRecyclerView;

    /**
     * Shared by both fetch paths and every bus subscriber; each change to it is followed by an
     * adapter notify, so the adapter has to render from this list.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<>();
    private ActivityAdapter activityAdapter;
    protected String activityType;
    protected boolean needFooter;
    /**
     * Page size sent with each request, and also the yardstick for "more pages exist": a page
     * whose record count differs from it is treated as the last one.
     */
    protected int offset = 8;
    protected String profileId;
    protected String activityTime;
    protected String activityMatchGender;
    protected LocalCacheHeadView mLocalCacheHeadView;
    /**
     * Read from the "EXTRA_FROM_ME" argument (0 when absent); the value 1 turns on the extra
     * NoMomentsEvent and NotificationHideMyMomentsLayoutEvent posts and ranged insert
     * notifications.
     */
    public int MOMENTTAG = 0;
    private ProgressCombineView mProgressCombineView;
    /**
     * Mirrors onHiddenChanged; onMomentReturntTop scrolls to the top only while this is false.
     */
    protected boolean isHidden = false;
    protected boolean isBlock;

    private TextView tv_EmptyTips;
    /**
     * Decides in viewCreated whether the local cache header is attached to the adapter, which in
     * turn shifts adapter positions by one.
     */
    protected boolean isShowPublishButton = true;
    protected boolean needMenu = true;
    private int pageNum = 0;
    /**
     * Set while a first-page request is in flight; onRefresh ignores pulls until the request's
     * onFinish or onFailure clears it.
     */
    private boolean isRefresh = false;
    /**
     * Holds the availability flag from the most recent NetworkChangeEvent, including the false
     * ones this fragment posts itself after a failed request.
     */
    private boolean hasNetwork = true;
    private Button btn_changeFilter;
    /**
     * Guards onLoadMore so only one load-more request runs at a time; it is volatile because it is
     * written from the request callbacks as well as the UI listener.
     */
    private volatile boolean isLoading = false;

    /**
     * Holds the latest first-page request; uploadPhoto also stores its photo upload call here.
     */
    private Call call1;
    private Call call2;
    private Call callUploadMomentText;
    protected MomentsFilterBean mFilterBean;
    /**
     * Set when the filter screen returns RESULT_OK, so that an empty result from the following
     * refresh shows the filter-specific empty state.
     */
    private boolean isFilter = false;
    protected boolean needTitle = false;
    protected boolean isSelfCanEdit = true;
    /**
     * Request code that onActivityResult matches to recognise a result from the filter screen.
     */
    public static final int REQUEST_CODE_FILTER = 32;

    /**
     * Arguments are read before the bus registration, so every field is configured before
     * viewCreated runs or any subscriber fires; onDetach undoes the registration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initPageParam();
        EventUtils.registerEventBus(this);
    }

    /**
     * Does nothing when there are no arguments, which leaves the field initialisers in place
     * (offset 8, activityType null, publish button shown).
     */
    private void initPageParam() {
        if (getArguments() != null) {
            MOMENTTAG = getArguments().getInt("EXTRA_FROM_ME");
            profileId = getArguments().getString("activity_profile_id");
            isSelfCanEdit = getArguments().getBoolean("EXTRA_IS_SELF_CAN_EDIT", true);
            activityType = getArguments().getString("activity_type");
            if (TextUtils.isEmpty(activityType)) {
                // A fixed default list of types is sent whenever no type argument is given.
                activityType = "2,11,12,21,31,46,53";
            }
            needFooter = getArguments().getBoolean("need_footer", false);
            needMenu = getArguments().getBoolean("activity_need_menu", true);
            needTitle = getArguments().getBoolean("activity_need_title", false);
            activityTime = getArguments().getString("activity_time");
            isBlock = getArguments().getBoolean("profile_blocked", false);
            if (TextUtils.isEmpty(activityTime)) {
                activityTime = "";
            }
            activityMatchGender = getArguments().getString("activity_match_gender");
            if (TextUtils.isEmpty(activityMatchGender)) {
                activityMatchGender = "";
            }
            // getInt returns 0 for a missing key, so the check below falls back to a page size of
            // 8 both when the key is missing and when the value is negative.
            offset = getArguments().getInt("activity_offset");
            if (offset <= 0) {
                offset = 8;
            }
            // Because && binds tighter than ||, the button is hidden when a non-empty profileId
            // belongs to another user or when editing is disallowed; for example an empty
            // profileId with isSelfCanEdit true shows it.
            if (!TextUtils.isEmpty(profileId) && !profileId.equals(App.getUser_2().getUsr_id()) || !isSelfCanEdit) {
                isShowPublishButton = false;
            } else {
                isShowPublishButton = true;
            }
        }

    }

    /**
     * Called first in viewCreated, before any of the view getters, so subclasses can set
     * visibility ahead of the adapter setup.
     */
    protected abstract void changeVisible();

    /**
     * The order of steps matters: the views and adapter must be fetched before listeners and the
     * header are wired, and getMoments comes last so that its callbacks find mRecyclerView and
     * activityAdapter set.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        changeVisible();
        mFilterBean = getFilter();
        MomentsCantSeekUtils.setSeekFilter(mFilterBean);
        mProgressCombineView = getProgressCombineView();
        // The loading state stays up until the first getMoments callback switches to content, the
        // empty view or the error view.
        mProgressCombineView.showLoading();
        btn_changeFilter = getChangeFilter();
        tv_EmptyTips = getEmptyTips();
        mRecyclerView = getRecyclerView();
        activityAdapter = getAdapter();
        mLocalCacheHeadView = getLocalCacheHeadView();
        initLayoutManager();

        mRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));
        mRecyclerView.setLoadingListener(this);

        // A retry restarts the upload only when the header allows it. A delete posts
        // MomentSuccessEvent, so onMomentSucessFlush passes it to uploadingSuccessful just as it
        // does for a finished upload.
        mLocalCacheHeadView.setListener(new CachedMomentsAdapter.OnButtonClickListener() {
            @Override
            public void onRetryClick(int position, MomentsStatusBean item) {
                if (mLocalCacheHeadView.canStartUploading()) {
                    mLocalCacheHeadView.startUploading(item);
                    uploadPhoto(item);
                }
            }

            @Override
            public void onDeleteClick(int position, MomentsStatusBean item) {
                EventUtils.post(new MomentSuccessEvent(item.getId()));
            }
        });
        // The header is attached only when publishing is allowed; getMoreMoments adds one to its
        // insert position whenever mHeaderView is set.
        if (isShowPublishButton) {
            activityAdapter.mHeaderView = mLocalCacheHeadView;
        }
        activityAdapter.setBlock(isBlock);
        // A successful unblock clears only the adapter's block flag; the isBlock field keeps its
        // argument value.
        activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                ProfileManager.getInstance(mContext).showUnblockDialog(profileId, new UnBlockCallBack() {
                    @Override
                    public void onSuccess() {
                        activityAdapter.setBlock(false);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(activityAdapter);
        activityAdapter.setPageTag(1);
        mRecyclerView.setLoadingListener(this);

        mProgressCombineView.showLoading();

        //点击空白布局，隐藏软键盘
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles taps after the keyboard is hidden.
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                return false;
            }
        });

        // Reset so that the first fetch asks for page 0 even when the view is recreated on a
        // fragment instance that already paged further.
        pageNum = 0;
        getMoments();

    }

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract TextView getEmptyTips();

    protected abstract Button getChangeFilter();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract void initLayoutManager();

    protected abstract ActivityAdapter getAdapter();

    protected abstract LocalCacheHeadView getLocalCacheHeadView();

    protected abstract MomentsFilterBean getFilter();

    /**
     * The toolbar, which comes from BaseFragment, may be absent; the hidden flag is recorded
     * before that null check so onMomentReturntTop sees it either way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (mToolbar == null) {
            return;
        }

        if (isHidden) {
            mToolbar.setClickable(false);
        } else {
            mToolbar.setClickable(true);
        }
    }

    protected abstract TextView getTvPublishMoments();

    protected abstract TextView getTvPublishLuxury();

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            pageNum = 0;
            isLoading = false;
            getMoments();
        }
    }

    @Override
    public void onLoadMore() {
        // The check-and-set of isLoading keeps repeated end-of-list callbacks from starting
        // duplicate requests.
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            getMoreMoments();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadMoreMoments(MomentsLodeMoreEvent momentsLodeMoreEvent) {
        if (momentsLodeMoreEvent == null) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.loadmore();
        }
    }

    /**
     * The filter is fetched fresh on every call, so a filter changed since the last page takes
     * effect on the next request.
     */
    private void getMoreMoments() {
        MomentsFilterBean filterBean = getFilter();
        call2 = HttpApiClient.getMoments(profileId, activityType, activityTime, COMMENTS_LIMIT_COUNT, pageNum, offset, filterBean);
        call2.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean item) {

                // A page shorter than offset is taken as the last one; with offset 8, for example,
                // a page of 3 sets the footer from needFooter and turns off load-more, and when
                // MOMENTTAG is 1 it posts NoMomentsEvent. A full page of 8 hides the footer and
                // leaves load-more as it was.
                if (item.getPage_record_count() != offset) {
                    activityAdapter.setNeedFooter(needFooter);
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if (MOMENTTAG == 1) {
                        EventUtils.post(
                                new NoMomentsEvent(true)
                        );
                    }
                } else {
                    activityAdapter.setNeedFooter(false);
                }
                // pageNum counts pages already received; it is reset to 0 by onRefresh and by the
                // first load of a new view, so a load-more always asks for the page after the last
                // one held.
                pageNum++;
                // The old size is captured before the append so the MOMENTTAG == 1 path can notify
                // only the newly added range; a header, when set, takes adapter position 0.
                int lastPosition = activityList.size();
                activityList.addAll(item.getRes());
                if (MOMENTTAG == 1) {
                    activityAdapter.notifyItemRangeInserted(activityAdapter.mHeaderView == null ? lastPosition : lastPosition + 1, item.getRes().size());
                } else {
                    activityAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                // The flag is cleared in onFinish and onFailure rather than onSuccess so a failed
                // or errored request still lets the next scroll trigger another load-more.
                isLoading = false;
                // Posted on every finished load-more, whether or not the page was short.
                EventUtils.post(
                        new MomentsLoadeCompleteEvent(true)
                );

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                mRecyclerView.loadMoreComplete();
                isLoading = false;
                // This event also reaches onNetworkChangeEvent on this fragment, so hasNetwork
                // becomes false after any failed load-more.
                EventBus.getDefault().post(
                        new NetworkChangeEvent(false)
                );
            }

            // A server error leaves the list as it is; the error view's click only switches back
            // to content and does not fetch again.
            @Override
            public void onError(BaseBean item) {
                ToastUtils.textToast(item.getErrmsg());
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showContent();
                    }
                });
            }

        });
    }


    /**
     * After a filtered refresh comes back empty, this shows the change-filter button and the
     * filter text once and clears isFilter, so a later empty result without a new filter shows the
     * generic text.
     */
    protected void emptyMomentsStyle(boolean isFilter) {
        if (isFilter) {
            this.isFilter = false;
            btn_changeFilter.setVisibility(View.VISIBLE);
            tv_EmptyTips.setText(R.string.tips_empty_filter);
        } else {
            btn_changeFilter.setVisibility(View.GONE);
            tv_EmptyTips.setText(R.string.tips_empty_moments);
        }
    }

    /**
     * Asks for the page at pageNum, which is 0 on first load and after onRefresh, and replaces the
     * whole list with the result.
     */
    private void getMoments() {
        MomentsFilterBean filterBean = getFilter();
        call1 = HttpApiClient.getMoments(profileId, activityType, activityTime, COMMENTS_LIMIT_COUNT, pageNum, offset, filterBean);
        call1.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean item) {
                // The clear happens only on success, so old items stay visible while the request
                // runs and after it fails.
                activityList.clear();
                if (item.getPage_record_count() != offset) {
                    activityAdapter.setNeedFooter(needFooter);
                    mRecyclerView.setLoadingMoreEnabled(false);
                } else {
                    activityAdapter.setNeedFooter(false);
                    // Unlike getMoreMoments, a full first page turns load-more back on, so a
                    // refresh restores paging that an earlier short page had switched off.
                    mRecyclerView.setLoadingMoreEnabled(true);
                }
                pageNum++;
                activityList.addAll(item.getRes());
                // A non-empty page shows content; an empty page shows the custom empty view styled
                // by emptyMomentsStyle, and MOMENTTAG 1 also reports the result to the surrounding
                // layout.
                if (activityList.size() > 0) {
                    if (MOMENTTAG == 1) {
                        EventUtils.post(new NotificationHideMyMomentsLayoutEvent(true));
                    }
                    mProgressCombineView.showContent();
                    activityAdapter.notifyDataSetChanged();
                } else {
                    mProgressCombineView.showCustom();
                    emptyMomentsStyle(isFilter);
                    if (MOMENTTAG == 1) {
                        EventUtils.post(new NotificationHideMyMomentsLayoutEvent(false));
                    }
                }
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                mRecyclerView.refreshComplete();
                // Cleared in onFinish and onFailure so a failed refresh does not block later
                // pull-to-refresh; onRefresh ignores new refreshes while this is true.
                isRefresh = false;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                mRecyclerView.refreshComplete();
                isRefresh = false;
                // Items already on screen are kept; only an empty list falls back to an error view
                // whose retry shows loading and calls getMoments again.
                if (activityList != null && activityList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getMoments();
                        }
                    });
                }
                EventBus.getDefault().post(
                        new NetworkChangeEvent(false)
                );
            }

            @Override
            public void onError(BaseBean item) {
                // A server error switches back to content even when the list is empty; the only
                // message is the toast.
                mProgressCombineView.showContent();
                ToastUtils.textToast(item.getErrmsg());
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    /**
     * Toggles the current user's like on the first moment whose id matches. If the user's like is
     * found it is removed, the count goes down and liked becomes "0"; otherwise the event's like
     * is put first, the count goes up and liked becomes "1". For example like_cnt "5" becomes "4"
     * or "6". like_cnt must be a numeric string for parseInt. With no threadMode, this subscriber
     * runs on the thread that posted the event.
     */
    @Subscribe
    public void eventLike(ActivityLikeEvent event) {
        if (event.likeBean != null && activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                if (event.likeBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {

                    if (activityList.get(i).getLike_list() != null) {
                        List<MomentLikeBean> like_list = activityList.get(i).getLike_list();
                        for (MomentLikeBean like : like_list) {
                            if (like.getUsr_id().equals(App.getUser_2().getUsr_id())) {
                                // The return right after remove ends the for-each loop before its
                                // iterator advances again over the changed list.
                                like_list.remove(like);
                                activityList.get(i).setLike_cnt(Integer.parseInt(activityList.get(i).getLike_cnt()) - 1 + "");
                                activityList.get(i).setLiked("0");
                                notifyDataSetChanged();
                                return;
                            }
                        }
                        activityList.get(i).getLike_list().add(0, event.likeBean);
                        activityList.get(i).setLike_cnt(
                                Integer.parseInt(activityList.get(i).getLike_cnt()) + 1 + ""
                        );
                    } else {
                        // A moment with no like list cannot already hold the user's like, so it
                        // gets a new list containing only this like.
                        List<MomentLikeBean> like_list = new ArrayList<>();
                        like_list.add(event.likeBean);
                        activityList.get(i).setLike_list(like_list);
                        activityList.get(i).setLike_cnt(
                                Integer.parseInt(activityList.get(i).getLike_cnt()) + 1 + ""
                        );
                    }
                    activityList.get(i).setLiked("1");
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Guarded because events can arrive after onAttach but before viewCreated; in that window only
     * the data changes, and the first fetch later redraws the list.
     */
    private void notifyDataSetChanged() {
        if (mRecyclerView != null) {
            activityAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void eventComment(ActivityCommentEvent event) {
        if (event.commentBean != null && activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                if (event.commentBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {

                    if (activityList.get(i).getComment_list() != null) {
                        activityList.get(i).getComment_list().add(0, event.commentBean);
                    } else {
                        List<MomentCommentBean> commentBeanList = new ArrayList<>();
                        commentBeanList.add(0, event.commentBean);
                        activityList.get(i).setComment_list(commentBeanList);
                    }

                    int viewCountInt;
                    if (!TextUtils.isEmpty(activityList.get(i).getComment_cnt())) {
                        viewCountInt = Integer.parseInt(activityList.get(i).getComment_cnt());
                    } else {
                        viewCountInt = 0;
                    }

                    activityList.get(i).setCommented(true);
                    activityList.get(i).setComment_cnt(
                            (++viewCountInt) + ""
                    );
                    notifyDataSetChanged();
                }
            }
        }

    }


    //重新设置评论列表
    @Subscribe
    public void deleteComment(Last4CommentBean bean) {
        int size = activityList.size();
        for (int i = 0; i < size; i++) {
            if (bean.getActivity_id().equals(activityList.get(i).getActivity_id())) {
                ActivityItemBean momentBean = activityList.get(i);
                momentBean.setComment_list(bean.getComment_list());
                momentBean.setCommented(bean.isCommented());
                momentBean.setTimestamp(bean.getTimestamp());
                momentBean.setViewd_times(bean.getViewd_times());
                notifyDataSetChanged();
                break;
            }
        }
    }

    //举报时刻事件
    @Subscribe
    public void eventReportsMoments(ReportsMomentsEvent event) {
        if (event == null) {
            return;
        } else {
            if (activityList != null) {
                int size = activityList.size();
                for (int i = 0; i < size; i++) {
                    if (event.momentsId.equals(activityList.get(i).getActivity_id())) {
                        activityList.remove(i);
                        activityAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            if (activityList == null || activityList.size() <= 0) {
                mProgressCombineView.showCustom();
            }
        }
    }

    /**
     * Scales the image when a path is given; if scaling throws, the bitmap stays null and the
     * upload goes ahead anyway. Text moments go to uploadMomentText and return early, and all
     * other types are sent as a photo upload wrapped in ImageClipData.
     */
    private void uploadPhoto(MomentsPublishEvent momentsPublishEvent) {
        String path = momentsPublishEvent.imagePath;
        Bitmap croppedBitmap = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                croppedBitmap = BitmapUtil.scaleImage(mContext, null, new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if ("text".equals(momentsPublishEvent.momentType)) {
            callUploadMomentText = RestClient.uploadMomentText(momentsPublishEvent.momentsId, momentsPublishEvent.about);
            // A separate local is copied because croppedBitmap is reassigned above, so it is not
            // effectively final and the anonymous callback cannot capture it.
            Bitmap sendBitmap = croppedBitmap;
            callUploadMomentText.enqueue(new CustomCallBack<MomentTextResultBean>() {
                @Override
                public void onSuccess(Call call, MomentTextResultBean result) {
                    // Posted before the posted_enable check, so the header entry is finished even
                    // when the server reports that the moment was already sent.
                    EventUtils.post(
                            new MomentSuccessEvent(momentsPublishEvent.momentsId)
                    );
                    AnalyticsHelper.logEvent("Moments_Post_Successful");
                    // When posted_enable is "1" the server reports that the moment was already
                    // sent; only a toast follows and no profile update happens.
                    if (!TextUtils.isEmpty(result.getPosted_enable()) && "1".equals(result.getPosted_enable())) {//活动已发布不再处理
                        ToastUtils.textToast("You have already sent it before.", ToastUtils.TOAST_LEVEL_FAIL);
                    } else {
                        // Text moments carry no picture, so an empty PicturesBean is passed along
                        // with the returned activity id, which uploadSuccess copies into the
                        // event.
                        uploadSuccess(new PicturesBean(), sendBitmap, momentsPublishEvent, (result != null ? result.getActivity_id() : ""));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    uploadFailure(momentsPublishEvent);
                }

                @Override
                public void onError(BaseBean item) {
                    uploadError(item, momentsPublishEvent);
                }
            });
            return;
        }

        ImageClipData clipData = new ImageClipData();
        clipData.setBitmap(croppedBitmap);

        call1 = RestClient.uploadPhoto(momentsPublishEvent.momentsId, momentsPublishEvent.photoType,
                momentsPublishEvent.about, clipData, momentsPublishEvent.luxuryCategory);
        Bitmap sendBitmap = croppedBitmap;
        call1.enqueue(new CustomCallBack<PicturesBean>() {
            @Override
            public void onSuccess(Call<PicturesBean> call, PicturesBean item) {
                EventUtils.post(
                        new MomentSuccessEvent(momentsPublishEvent.momentsId)
                );
                AnalyticsHelper.logEvent("Moments_Post_Successful");
                if (!TextUtils.isEmpty(item.getPosted_enable()) && "1".equals(item.getPosted_enable())) {//活动已发布不再处理
                    ToastUtils.textToast("You have already sent it before.", ToastUtils.TOAST_LEVEL_FAIL);
                } else {
                    // Photo moments pass an empty activity id; uploadSuccess only reads the id for
                    // text moments.
                    uploadSuccess(item, sendBitmap, momentsPublishEvent, "");
                }
            }

            @Override
            public void onFinish(Call<PicturesBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<PicturesBean> call, Throwable t) {
                super.onFailure(call, t);
                uploadFailure(momentsPublishEvent);
            }

            @Override
            public void onError(BaseBean item) {
                uploadError(item, momentsPublishEvent);
            }
        });
    }

    /**
     * Copies every field of the header's MomentsStatusBean into the lib bean with the same simple
     * name, which is why the fully qualified name is used, and then sends it through the
     * event-based upload path.
     */
    protected void uploadPhoto(final MomentsStatusBean item) {
        com.norrovel.dating.lib.bean.MomentsStatusBean momentsPublishStatus = new com.norrovel.dating.lib.bean.MomentsStatusBean();
        momentsPublishStatus.setUserId(item.getUserId());
        momentsPublishStatus.setMomentTag(item.getMomentTag());
        momentsPublishStatus.setStatus(item.getStatus());
        momentsPublishStatus.setId(item.getId());
        momentsPublishStatus.setLuxuryCategory(item.getLuxuryCategory());
        momentsPublishStatus.setLuxuryShow(item.getIsLuxuryShow());
        momentsPublishStatus.setPhotoType(item.getPhotoType());
        momentsPublishStatus.setProgress(item.getProgress());
        momentsPublishStatus.setText(item.getText());
        momentsPublishStatus.setType(item.getType());
        momentsPublishStatus.setImgPath(item.getImgPath());
        uploadPhoto(new MomentsPublishEvent(momentsPublishStatus));
    }

    @Subscribe
    public void onMomentSucessFlush(MomentSuccessEvent momentSuccessEvent) {
        if (momentSuccessEvent != null && mLocalCacheHeadView != null) {
            mLocalCacheHeadView.uploadingSuccessful(momentSuccessEvent.getMomentId());
        }
    }

    @Subscribe
    public void onMomentReturntTop(MomentReturnTopEvent momentReturnTopEvent) {
        // Scrolls only while the fragment is visible, so a hidden fragment in the same host does
        // not move when the event is posted.
        if (momentReturnTopEvent != null && !isHidden) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Only the block action matters. Every moment posted by the blocked user is removed, and in
     * the other moments that user's like is removed and like_cnt decremented once. Iterators are
     * used so that items can be removed during the traversal.
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent blockEvent) {
        if (!blockEvent.action.equals("action_block_user")) {
            return;
        }
        Iterator<ActivityItemBean> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            ActivityItemBean next = iterator.next();
            if (next.getUsr_id().equals(blockEvent.userProfileItemBean.getUsr_id())) {
                iterator.remove();
                continue;
            } else {
                //查看用户是否在喜欢列表
                List<MomentLikeBean> like_list = next.getLike_list();
                if (like_list != null && like_list.size() > 0) {
                    Iterator<MomentLikeBean> iterator1 = like_list.iterator();
                    while (iterator1.hasNext()) {
                        if (iterator1.next().getUsr_id().equals(blockEvent.userProfileItemBean.getUsr_id())) {
                            iterator1.remove();
                            next.setLike_cnt(
                                    (Integer.parseInt(next.getLike_cnt()) - 1) + ""
                            );
                            break;
                        }
                    }
                }
            }
        }
        activityAdapter.notifyDataSetChanged();
        if (activityList == null || activityList.size() <= 0) {
            mProgressCombineView.showCustom();
        }
    }

    /**
     * No data changes here; the adapter is simply redrawn so rows that show location pick up the
     * new value.
     */
    @Subscribe
    public void updateProfileSuccess(UpdateLocationEvent event){
        activityAdapter.notifyDataSetChanged();
    }


    //删除时刻
    @Subscribe
    public void onDeleteMomentsEvent(MomentsDeleteEvent momentsDeleteEvent) {
        if (momentsDeleteEvent == null) {
            return;
        }
        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                if (momentsDeleteEvent.momentId.equals(activityList.get(i).getActivity_id())) {
                    activityList.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
            if (activityList.size() <= 0) {
                mProgressCombineView.showCustom();
                if (MOMENTTAG == 1) {
                    EventUtils.post(new NotificationHideMyMomentsLayoutEvent(false));
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FILTER:
                if (resultCode == Activity.RESULT_OK) {
                    if (mRecyclerView != null) {
                        isFilter = true;
                        mRecyclerView.smoothScrollToPosition(0);
                        mRecyclerView.refresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if (event == null) {
            return;
        }
        hasNetwork = event.networkAvailable;
    }

    /**
     * Builds the PhotoUploadSuccessEvent, updates the cached user profile and posts follow-up
     * events. Code 2 prepends to pictures, 1 goes through addPicturesStackFromMain, 9 prepends to
     * the extra_pictures entry keyed "9", and 11 prepends to private pictures; any other code
     * leaves the profile unchanged.
     */
    private void uploadSuccess(PicturesBean picturesBean, Bitmap bitmap, MomentsPublishEvent momentsPublishEvent, String activityId) {
        PhotoUploadSuccessEvent e = new PhotoUploadSuccessEvent(true);
        if (!TextUtils.isEmpty(momentsPublishEvent.momentType) && momentsPublishEvent.momentType.equals("text")) {
            e.content = momentsPublishEvent.about;
            e.activityId = activityId;
        }
        e.cropedBitmap = bitmap;
        e.picturesBean = picturesBean;
        e.code = momentsPublishEvent.photoType;
        e.uploadPhotoFrom = "moment";
        UserProfileBean info = getUser().getComplete_profile_info();
        // An empty profile is created and attached when none exists, so the picture adds below
        // always have a target.
        if (info == null) {
            info = new UserProfileBean();
            getUser().setComplete_profile_info(info);
        }
        if (e.code == 2) {
            getUser().getComplete_profile_info().addPictures(0, e.picturesBean.getPicture());
        } else if (e.code == 1) {
            getUser().getComplete_profile_info().addPicturesStackFromMain(e.picturesBean.getPicture());
        } else if (e.code == 9) {
            ((LinkedList) info.getExtra_pictures().get("9")).add(0, e.picturesBean.getPicture());
        } else if (e.code == 11) {
            info.getPrivate_pictures().add(0, e.picturesBean.getPicture());
        }
        // saveUser runs before the events are posted, so subscribers reading the user see the
        // added picture.
        saveUser();
        EventUtils.post(e);
        // Every code except 25 and 89 also posts an ApprovalEvent, tagged by whether the host is
        // MomentsActivity.
        if (e.code != 25 && e.code != 89) {
            ApprovalEvent approval = new ApprovalEvent(true);
            if (getActivity() instanceof MomentsActivity) {
                approval.setApprovalTag(ApprovalEvent.MomentsActivityApproval);
            } else {
                approval.setApprovalTag(ApprovalEvent.MainActivityApproval);
            }
            EventUtils.post(approval);
        }
        // With && binding tighter than ||, this posts AvatarUpdatedEvent for every photoType 2
        // upload, and for photoType 1 only when the profile now holds exactly one picture.
        if (momentsPublishEvent.photoType == 2 ||
                momentsPublishEvent.photoType == 1 &&
                        getUser().getComplete_profile_info().getPictures() != null &&
                        getUser().getComplete_profile_info().getPictures() != null &&
                        getUser().getComplete_profile_info().getPictures().size() == 1) {
            EventUtils.post(new AvatarUpdatedEvent(true));
        }
    }

    /**
     * Marks the header entry as failed, then picks the toast text: a non-empty errmsg first; when
     * errs is null, errmsg is still passed to textToastOnce; otherwise the first entry of errs, or
     * the generic request_failed string when errs is empty.
     */
    private void uploadError(BaseBean item, MomentsPublishEvent momentsPublishEvent) {
        mLocalCacheHeadView.uploadingFailed(momentsPublishEvent.momentsId);
        if (!TextUtils.isEmpty(item.getErrmsg())) {
            ToastUtils.textToast(App.getInstance(), item.getErrmsg());
        } else if (item.getErrs() == null) {
            ToastUtils.textToastOnce(App.getInstance(), item.getErrmsg());
        } else if (item.getErrs().size() > 0) {
            ToastUtils.textToastOnce(App.getInstance(), item.getErrs().get(0).getErrmsg());
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.request_failed);
        }
    }

    /**
     * A transport failure always shows the fixed network_unavailable text and marks the header
     * entry as failed, so the retry button can resend it.
     */
    private void uploadFailure(MomentsPublishEvent momentsPublishEvent) {
        ToastUtils.textToast(App.getInstance(), R.string.network_unavailable);
        mLocalCacheHeadView.uploadingFailed(momentsPublishEvent.momentsId);
    }


}
