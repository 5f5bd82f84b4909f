/*
 * Shows the user's mutual matches in a two-column staggered grid, loaded page by page through
 * HttpApiClient.meetMyMatched. Pull-to-refresh resets to page 0 and rebuilds mListBean with the
 * unseen rows first and the seen rows after; load-more appends the next page to the same list. The
 * adapter, the network callbacks and the EventBus handlers all read and change mListBean in place,
 * then call notifyDataSetChanged, and showView switches between the grid and the empty tip. Events
 * posted elsewhere (wink, block, remove, gift, chat, like) keep rows in step without a full
 * reload, except a like, which triggers one.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.ItemLikeAdapter;
import com.norrovel.dating.spark.adapter.LetsmeetMatchesAdapter;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.listener.OnLetMeetScrollListener;
import com.norrovel.dating.spark.view.SpaceItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MatchesFragment extends BaseFragment {
    public MainMenuItemEnum currentItem = MainMenuItemEnum.MATCH;
    /**
     * Backing list passed to the adapter by getAdapter; code here only mutates this one list
     * object and never replaces it, then notifies the adapter.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();
    @BindViewById(id = "match_recyclerView")
    private XRecyclerView mRecyclerView;
    @BindViewById(id = "button_discover")
    private Button mButtonBrowse;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private BaseAdapter mMatchesAdapter;
    /**
     * Zero-based page index: refresh resets it to 0, and load-more pre-increments it, so the first
     * load-more asks for page 1.
     */
    private int page_num = 0;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * call1 holds the latest load-more request and call2 the latest refresh, kept only so
     * onDestroy can cancel them.
     */
    Call call1, call2;
    /**
     * Comma-terminated user ids from the server's unsee list, such as "12,34,", rebuilt on each
     * successful refresh and read by dealUnsee.
     */
    String unsee_user_ids = "";

    /**
     * Protected factory called once from initView, so a subclass can put a different adapter over
     * the same mListBean.
     */
    protected BaseAdapter getAdapter() {
        return new ItemLikeAdapter(getActivity(), mListBean, 1);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is undone in both onDetach and onDestroy.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        initView();
    }

    @BindViewById
    private TextView tvHeadTips;

    @BindViewById
    private TextView tvPlaySparkTip;

    private void initView() {
        AnalyticsHelper.logEvent("Discover_Spark_Heart_icon_Mutual_matches");
        mRecyclerView.setVisibility(View.VISIBLE);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 10dp converted to pixels for the current screen density before being used as item
        // spacing.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 10f), 1);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);
        tvHeadTips.setText(R.string.tips_head_view_match);
        tvHeadTips.setVisibility(View.VISIBLE);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // The adapter must exist before the click listener and setAdapter below use it.
        mMatchesAdapter = getAdapter();
        mMatchesAdapter.setContentView(mContentView);
        mMatchesAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemClick(int position, SimpleDraweeView view) {
                // Drops repeated taps that arrive too quickly, so one tap opens one profile.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                // Marks the row seen locally before opening the profile, so the grid drops its
                // unseen state at once without waiting for a refresh.
                mListBean.get(position).setSeen(true);
                mMatchesAdapter.notifyDataSetChanged();

                IntentUtils.toUserProfile(mContext, mListBean.get(position), "OPEN_FROM_SPARK_MATCH");
            }

            @Override
            public boolean onItemLongClick(final int position) {
                // Long-press asks for confirmation; only Yes sends the unmatch request.
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setCanceledOnTouchOutside(true)
                        .setMsg(ViewUtils.getString(R.string.unmatch_this_memeber_))
                        .setNegativeButton(ViewUtils.getString(R.string.No), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        })
                        .setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The bean is taken when Yes is tapped and kept as an object,
                                // because the row's position may shift before the server answers.
                                final UserProfileItemBean bean = mListBean.get(position);
                                HttpApiClient.unMatch(bean.getUsr_id(), true).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                                        // Removes the item itself, so a list that changed before
                                        // the server answered keeps its other rows.
                                        mListBean.remove(bean);
                                        mMatchesAdapter.notifyDataSetChanged();
                                        showView();

                                        // Tells other subscribers to drop this user as well.
                                        EventUtils.post(new LetMeetRemoveEvent(bean.getUsr_id()));
                                    }

                                    @Override
                                    public void onError(BaseBean baseBean) {
                                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Something_went_wrong_please_try_again));
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                        // A transport failure is reported as lost connectivity
                                        // rather than shown as a toast.
                                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                                    }
                                });
                            }
                        }).show();
                return false;
            }
        });
        OnLetMeetScrollListener scrollListener = new OnLetMeetScrollListener(true, true);
        mRecyclerView.addOnScrollListener(scrollListener);

        mRecyclerView.setAdapter(mMatchesAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });

        // The spinner stays until the first response; the first load itself is started by
        // onResume, because the list is still empty then.
        mProgressCombineView.showLoading();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);

        if (call1 != null)
            call1.cancel();
        if (call2 != null)
            call2.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only an empty list triggers a reload, so coming back to a filled grid keeps its rows;
        // refresh() runs the same path as pull-to-refresh.
        if (mListBean != null && mListBean.size() == 0) {
            mRecyclerView.refresh();
        }
    }

    private void reSetParams() {
        page_num = 0;
    }

    /**
     * Reloads from page 0 and replaces the whole list, clearing it only once the answer arrives so
     * the old rows stay visible meanwhile.
     */
    private void sendRefreshHttp() {
        mRecyclerView.setVisibility(View.VISIBLE);
        reSetParams();

        call2 = HttpApiClient.meetMyMatched(page_num);
        call2.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean baseBean) {
                // For unsee ids 12 and 34 this builds "12,34,"; an empty unsee list leaves an
                // empty string, so dealUnsee marks nothing unseen.
                StringBuffer unsee_user_ids_buffer = new StringBuffer();
                for (int i = 0; i < baseBean.getUnsee_list().size(); i++) {
                    unsee_user_ids_buffer.append(baseBean.getUnsee_list().get(i).getUsr_id());
                    unsee_user_ids_buffer.append(",");
                }
                unsee_user_ids = unsee_user_ids_buffer.toString();
                // Resets the page again because a load-more that ran while this request was
                // pending may have advanced page_num.
                reSetParams();
                mListBean.clear();
                LetsmeetMatchesAdapter.initShowTime();
                // dealUnsee must run after unsee_user_ids is rebuilt above, since it reads that
                // field.
                mListBean.addAll(dealUnsee(baseBean.getUn_see()));
                mListBean.addAll(baseBean.getHad_see());

                // The cached new-match count drops to 0 because the matches are now shown;
                // NoticeEvent below lets the display pick this up.
                App.getInstance().cache_noticeBean.setNew_meet_count(0);
                // Recomputes divider flags after the rebuild so only the new last row lacks one.
                dealDivideLine(mListBean);

                //更新Display
                EventUtils.post(new NoticeEvent());
                //刷新后重置冷却时间
                EventUtils.post(new LetsMeetCoolingStopEvent());
                mMatchesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                // Both spinners are closed because a refresh can be started while a load-more is
                // showing, and the reverse.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failed refresh keeps rows already on screen; only an empty list is replaced by
                // the network error view, whose retry restarts from page 0.
                if (mListBean != null && mListBean.size() > 0)
                    mProgressCombineView.showContent();
                else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                showView();
            }
        });
    }

    private void pushLoadMore() {
        // Advances the page before asking, so each load-more requests the page after the last one
        // requested.
        call1 = HttpApiClient.meetMyMatched(++page_num);
        call1.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean baseBean) {
                mListBean.addAll(dealUnsee(baseBean.getUn_see()));
                mListBean.addAll(baseBean.getHad_see());
                // Runs over the whole list, so the previous last row gains a divider once new rows
                // follow it.
                dealDivideLine(mListBean);
                mMatchesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                showView();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // Unlike refresh, a failed load-more shows the error view even when rows exist,
                // and its retry reloads from page 0.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }

            @Override
            public void onError(BaseBean baseBean) {
                showView();
            }
        });
    }

    /**
     * Every row except the last gets a divider: three rows give true, true, false; one row gives
     * false; an empty list is left unchanged.
     */
    private void dealDivideLine(List<UserProfileItemBean> mListBean) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (i != mListBean.size() - 1) {
                mListBean.get(i).setHasDivideLine(true);
            } else {
                mListBean.get(i).setHasDivideLine(false);
            }
        }
    }

    /**
     * An empty list shows the custom empty view; otherwise the grid content is shown.
     */
    private void showView() {
        if (mListBean == null || mListBean.size() == 0) {
            mProgressCombineView.showCustom();
            // The tip is looked up inside the custom view each time and replaces the injected
            // field, so later text goes to the view actually shown.
            tvPlaySparkTip = (TextView) mProgressCombineView.findViewById(R.id.tvPlaySparkTip);
            tvPlaySparkTip.setText(ViewUtils.getString(R.string.match_empty_tip));
        } else {
            mProgressCombineView.showContent();
        }
    }

    /**
     * Marks as unseen each item whose id appears in unsee_user_ids, changing the given list in
     * place and returning it; items not listed keep the seen value they already had.
     */
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> un_see) {
        for (int i = 0; i < un_see.size(); i++) {
            // unsee_user_ids is a comma-terminated list, match whole ids only
            if (("," + unsee_user_ids).contains("," + un_see.get(i).getUsr_id() + ",")) {
                un_see.get(i).setSeen(false);
            }
        }
        return un_see;
    }

    /**
     * Switches the main menu to LET_MEET, posts a cooling event, logs where the tap came from,
     * then closes this activity.
     */
    @OnClickEvent(ids = {"button_discover"})
    public void mButtonBrowseClick(View view) {
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
        EventUtils.post(new LeetsmeetCoolingEvent(1));


        Map<String, String> map = new HashMap<String, String>();
        map.put("from_try_out_spark_index", String.valueOf(1));
        AnalyticsHelper.logEvent("Discover_Spark_Try_out_spark", map);
        getActivity().finish();
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Updates only the first row with that user id, and notifies the adapter only when the
        // wink state actually changes.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)
                    && event.winkState.intValue() != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(event.winkState.intValue());
                mMatchesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        // Removes the first row with that user id; showView runs only when the list becomes empty,
        // since a non-empty grid needs no view switch.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.user_id)) {
                mListBean.remove(i);
                mMatchesAdapter.notifyDataSetChanged();

                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // Same removal as removeUser, triggered when a user is blocked.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                mListBean.remove(i);
                mMatchesAdapter.notifyDataSetChanged();

                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void giftSent(GiftSentEvent event) {
        // Golden users are skipped, so their rows keep can_send_free_gift as it was.
        if (App.getUser_2().isGolden()) {
            return;
        }

        for (int i = 0; i < mListBean.size(); i++) {
            UserProfileItemBean bean = mListBean.get(i);
            // Only the first row whose id matches the gift's recipient is updated.
            if (bean.getUsr_id().equals(event.getOne_rose_user_id())) {
                bean.setCan_send_free_gift(0);
                mMatchesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // A new message sets is_chatted to 1, notifying only if it was not 1 already; a delete
        // always sets it to 0 and notifies.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mMatchesAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mMatchesAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        // Any like event reloads the whole list from page 0 instead of editing a single row.
        sendRefreshHttp();
    }

    @Override
    public void onHiddenChanged() {
        // Starts a timed analytics event when the fragment becomes visible and ends it when
        // hidden, measuring how long this tab stays on screen.
        if (isVisible) {
            AnalyticsHelper.logEvent("Discover_Spark_Match_Mutual_Stay_Time", true);
        } else {
            AnalyticsHelper.endTimedEvent("Discover_Spark_Match_Mutual_Stay_Time");
        }
    }

}
