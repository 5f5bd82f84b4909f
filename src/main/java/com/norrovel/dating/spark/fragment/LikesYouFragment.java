/*
 * Shows the people who liked the current user as a two-column staggered grid, gated by gold
 * membership. viewCreated builds the grid and adapter through initView, then triggers a refresh.
 * sendRefreshHttp replaces the whole list from offset zero, and pushLoadMore appends the next
 * page. Non-gold users get a capped list, an upgrade dialog on taps and load-more, and an upgrade
 * button chosen in showView. Event-bus subscribers patch single entries of the shared mListBean,
 * which is followed by notifyDataSetChanged.
 */
package com.norrovel.dating.spark.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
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
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.listener.OnLetMeetScrollListener;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;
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

/**
 * 点赞列表
 */
public class LikesYouFragment extends BaseFragment {

    /**
     * Rows handed to the adapter in getAdapter; every add, remove or field change below is
     * followed by notifyDataSetChanged so the grid stays in step.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();

    @BindViewById(id = "listview")
    protected XRecyclerView mListView;
    /**
     * 设置分栏
     **/
    private RecyclerView.LayoutManager mLayoutManager;

    private BaseAdapter mAdapter;

    /**
     * Paging start index sent to whoLikesYou; refresh resets it to zero and load-more advances it
     * by offset, rolling back on failure.
     */
    private int from = 0;
    /**
     * Page size for every whoLikesYou request, so pages start at 0, 25, 50 and so on.
     */
    private int offset = 25;
    /**
     * Comma-joined ids of unseen likers from the last refresh, for example "12,34,"; both refresh
     * and load-more mark a row unseen when its id occurs in this string.
     */
    String unsee_user_ids = "";

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById
    private Button btnUpgrade;

    @Override
    public void onDetach() {
        // Registration happens in createView, so the subscription ends when the fragment leaves
        // its activity.
        EventUtils.unregisterEventBus(LikesYouFragment.this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The pending request is cancelled here so its callbacks do not touch views after
        // destruction.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroy();
    }

    @BindViewById(id = "iv_fave")
    private ImageView mIvFave;
    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTVTipsTitle;
    @BindViewById(id = "tvPlaySparkTip")
    private TextView tvPlaySparkTip;
    /**
     * Most recent refresh or load-more request; each new request overwrites it, so onDestroy
     * cancels only the latest one.
     */
    Call call1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribing before the view exists lets events such as UserBlockEvent reach the list as
        // soon as it is populated.
        EventUtils.registerEventBus(LikesYouFragment.this);
        return inflater.inflate(R.layout.fragment_likes_you, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        AnalyticsHelper.logEvent("Discover_Spark_Heart_icon_Likes_me");
        initView();

        // The listener is set before refresh() below, so the initial refresh runs through
        // onRefresh and sendRefreshHttp.
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                // Only gold users page further; pushLoadMore therefore never needs the non-gold
                // cap.
                if (App.getUser_2().isGolden()) {
                    pushLoadMore();
                } else {
                    // The dialog appears only once the list has reached the non-gold cap, meaning
                    // more likes were withheld rather than absent.
                    if (mListBean.size() >= ViewUtils.getInteger(R.integer.spark_like_mask_num)) {
                        showUpgradeDialog("Spark_Likes me_Upgrade window_Payment");
                    }
                    // No request is made on this path, so the footer must be ended here or it
                    // would keep spinning.
                    mListView.loadMoreComplete();
                }
            }
        });

        mListView.setVisibility(View.VISIBLE);
        mListView.refresh();
        // Loading stays visible until showView or the failure path switches the progress view to
        // content, empty or error.
        mProgressCombineView.showLoading();

        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsHelper.logEvent("Spark_Likes me_See who likes you_Payment");

                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Spark_See who likes you_Upgrade");

                    UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                    // The half-price page is chosen only when all three conditions hold: discount
                    // allowed (value 1), a positive countdown, and the half-price resource flag
                    // on; otherwise the regular upgrade page opens.
                    if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils
                            .getBoolean(R.bool.has_half_price_activity)) {
                        openPage("HalfPricePayment", bundle);
                    } else {
                        openPage("Upgrade", bundle);
                    }
                }
            });
            // The button starts hidden; showView later reveals it only for non-gold users who
            // cannot see the list and have at least one like.
            btnUpgrade.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Overridable factory; the like-you list type tells ItemLikeAdapter which row layout and
     * behaviour to use for these rows.
     */
    protected BaseAdapter getAdapter() {
        return new ItemLikeAdapter(getActivity(), mListBean, ItemLikeAdapter.LIST_TYPE_LIKE_YOU);
    }

    /**
     * The layout manager must be attached before setAdapter, which is why initLayoutManager runs
     * first.
     */
    private void initView() {
        mListView.setVisibility(View.VISIBLE);
        initLayoutManager();
        mAdapter = getAdapter();
        mAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemClick(int position, SimpleDraweeView img) {
                // Rapid repeated taps are dropped so the profile screen is not opened twice.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                if (!App.getUser_2().isGolden()){
                    showUpgradeDialog("Spark_Likes me_Upgrade window_Payment");
                    return;
                }
                // Opening a profile marks that liker as seen locally, and the grid redraws before
                // navigation.
                mListBean.get(position).setSeen(true);
                mAdapter.notifyDataSetChanged();
                IntentUtils.toUserProfile(mContext, mListBean.get(position), "OPEN_FROM_SPARK_LIKE_YOU");
            }

            @Override
            public boolean onItemLongClick(final int position) {
                // Non-gold users get the upgrade dialog instead of the remove confirmation.
                if (!App.getUser_2().isGolden()){
                    showUpgradeDialog("Spark_Likes me_Upgrade window_Payment");
                    return false;
                }
                final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                dialog.builder().setCanceledOnTouchOutside(true).setMsg(ViewUtils
                        .getString(R.string.tips_remove_who_like_you)).setNegativeButton(ViewUtils.getString(R.string
                        .No), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The position captured at long-click time picks the row both for the
                        // delete request and for the local removal after success.
                        final UserProfileItemBean bean = mListBean.get(position);
                        HttpApiClient.meetDeleteMatch(bean.getUsr_id()).enqueue(new CustomCallBack<LetsMeetLikesBean>() {
                            @Override
                            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean likesYouBean) {
                                // The row is removed only after the server confirms, then showView
                                // switches to the empty state if this was the last one.
                                mListBean.remove(position);
                                mAdapter.notifyDataSetChanged();
                                showView();
                                // Other screens learn of the removal through LetMeetRemoveEvent,
                                // keyed by the same user id.
                                EventUtils.post(new LetMeetRemoveEvent(bean.getUsr_id()));
                            }

                            @Override
                            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                                // A transport failure is reported as a network-state change rather
                                // than shown locally.
                                EventBus.getDefault().post(new NetworkChangeEvent(false));
                            }

                            @Override
                            public void onError(BaseBean base) {
                                ToastUtils.textToast(mContext, ViewUtils.getString(R.string
                                        .Something_went_wrong_please_try_again));
                            }
                        });
                    }
                }).show();
                return false;
            }
        });

        OnLetMeetScrollListener onLetMeetScrollListener = new OnLetMeetScrollListener(true, true);
        mListView.addOnScrollListener(onLetMeetScrollListener);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Two vertical columns with 10dp spacing converted to pixels for the current screen density.
     */
    protected void initLayoutManager() {
        /*列数,如果是横向滑动的话就设置为高度，如果是纵向就设置为宽度*/
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager
                .VERTICAL);
        mLayoutManager = mStaggeredGridLayoutManager;
        SpaceItemDecoration decoration = new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 10), StaggeredGridLayoutManager.VERTICAL);
        mListView.addItemDecoration(decoration);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    @OnClickEvent(ids = "button_find_people")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_find_people) {
            // The button text decides its role: showEmpty sets it to the try-out label, and that
            // label leads to the Spark screen; any other text leads to upgrade.
            if (getResources().getString(R.string.label_Try_out_spark).equals(mButtonBrowse.getText().toString())) {
                // The current activity closes and the main screen is told to switch to the
                // let-meet tab and start its cooling state.
                getActivity().finish();
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
                //向letmeet页面发送事件cooingspark
                EventUtils.post(new LeetsmeetCoolingEvent(1));
                Map<String, String> map = new HashMap<>();
                map.put("from_try_out_spark_index", String.valueOf(0));
                AnalyticsHelper.logEvent("Discover_Spark_Try_out_spark", map);
            } else {
                AnalyticsHelper.logEvent("Spark_See who likes you_Upgrade");

                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "Spark_See who likes you_Upgrade");

                UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                // Same three-way discount test as the upgrade button in viewCreated: all must hold
                // for the half-price page.
                if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils
                        .getBoolean(R.bool.has_half_price_activity)) {
                    openPage("HalfPricePayment", bundle);
                } else {
                    openPage("Upgrade", bundle);
                }
            }
        }
    }

    /**
     * Only the start index needs resetting; page size stays fixed.
     */
    private void reSetParams() {
        from = 0;
    }

    /**
     * Full reload of the first page; it replaces the list, so it also serves as the handler after
     * likes or gold status change.
     */
    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);

        reSetParams();

        call1 = HttpApiClient.whoLikesYou(from, offset);
        call1.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean likesYouBean) {
                // The unseen ids are rebuilt on every refresh so load-more pages are compared
                // against the latest server state.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < likesYouBean.getUnsee_list().size(); i++) {
                    stringBuffer.append(likesYouBean.getUnsee_list().get(i).getUsr_id());
                    stringBuffer.append(",");
                }
                unsee_user_ids = stringBuffer.toString();

                // Clearing only on success keeps the old rows visible if the request fails.
                mListBean.clear();
                List<UserProfileItemBean> users = likesYouBean.getRes();
                int count;
                if (App.getUser_2().isGolden()) {
                    count = users.size();
                } else {
                    // Non-gold users see at most the mask count; for example, 25 returned rows
                    // with a mask of 10 add only the first 10.
                    count = Math.min(users.size(), ViewUtils.getInteger(R.integer.spark_like_mask_num));
                }
                for (int j = 0; j < count; j++) {
                    // The row's added date is taken from the like's UTC sent date.
                    users.get(j).setAdded_date(users.get(j).getSent_date_utc());
                    // Only unseen ids are flipped to false; other rows keep the seen value they
                    // arrived with.
                    if (unsee_user_ids.contains(users.get(j).getUsr_id())) {
                        users.get(j).setSeen(false);
                    }
                    mListBean.add(users.get(j));
                }

                dealDivideLine(mListBean);

                mListView.refreshComplete();
                mAdapter.notifyDataSetChanged();
                showView();
                if (App.getUser_2().isGolden()) {
                    // Gold users have now seen the full list, so the cached like-me badge count is
                    // zeroed; NoticeEvent then lets badge listeners redraw.
                    App.getInstance().cache_noticeBean.setMeet_like_me_count(0);
                }
                EventUtils.post(new NoticeEvent());
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable e) {
                super.onFailure(call, e);
                mListView.refreshComplete();
                // Existing rows stay on screen after a failed refresh; only an empty list shows
                // the network error with a retry.
                if (mListBean != null && mListBean.size() > 0) {
                    mProgressCombineView.showContent();
                } else {

                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry shows loading again and repeats the whole refresh.
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                }
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A server-side error still ends the pull animation and lets showView pick content
                // or empty state from the current rows.
                mListView.refreshComplete();
                showView();
            }
        });
    }

    /**
     * Appends the next page; it is reached only from onLoadMore for gold users, so no cap is
     * applied.
     */
    private void pushLoadMore() {
        // The index advances before the request, for example from 0 to 25 on the first load-more.
        from = from + offset;
        call1 = HttpApiClient.whoLikesYou(from, offset);
        call1.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean likesYouBean) {
                List<UserProfileItemBean> users = likesYouBean.getRes();
                // Each page is appended with the same date and unseen handling as refresh.
                for (int j = 0; j < users.size(); j++) {
                    users.get(j).setAdded_date(users.get(j).getSent_date_utc());
                    if (unsee_user_ids.contains(users.get(j).getUsr_id())) {
                        users.get(j).setSeen(false);
                    }
                    mListBean.add(users.get(j));
                }

                // Divider flags are recomputed over the whole list because the previous last row
                // now needs a divider.
                dealDivideLine(mListBean);

                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable e) {
                super.onFailure(call, e);
                // Rolling back the index, for example 25 to 0, makes the next load-more request
                // the same page again.
                from -= offset;
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // The footer is ended in onFinish so both success and failure paths stop its
                // spinner.
                mListView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Server errors roll back the index the same way as transport failures.
                from -= offset;
            }
        });
    }

    /**
     * Every row except the last gets a divider; with three rows the flags become true, true,
     * false, and an empty list is left untouched.
     */
    private void dealDivideLine(List<UserProfileItemBean> likeBeanList) {
        for (int i = 0; i < likeBeanList.size(); i++) {
            if (i != likeBeanList.size() - 1) {
                likeBeanList.get(i).setHasDivideLine(true);
            } else {
                likeBeanList.get(i).setHasDivideLine(false);
            }

        }
    }

    private void showView() {

        // Gold users, or standard users when the resource flag allows it, get the plain list;
        // others see the list with the upgrade button shown.
        if (getUser().isGolden() || (!getUser().isGolden() &&
                ViewUtils.getBoolean(R.bool.standard_member_can_see_like_me_list))) {
            if (mListBean != null && mListBean.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                btnUpgrade.setVisibility(View.INVISIBLE);
                mProgressCombineView.showContent();
            } else {
                // An empty list shows the custom empty state in both branches.
                showEmpty();
            }
        } else {
            if (mListBean != null && mListBean.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                btnUpgrade.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            } else {
                showEmpty();
            }
        }
    }

    private void showEmpty() {
        mListView.setVisibility(View.GONE);

        // The tip view is looked up inside the progress view's custom layout, which holds the
        // empty-state content.
        tvPlaySparkTip = (TextView) mProgressCombineView.findViewById(R.id.tvPlaySparkTip);
        tvPlaySparkTip.setText(ViewUtils.getString(R.string.play_spark_tip));
        // bold-italic style for part of the tip text
        SpannableString spStr = new SpannableString(tvPlaySparkTip.getText().toString());
        // The span is applied to the text just set, so the tip must be set before the
        // SpannableString is built.
        spStr.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 5, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPlaySparkTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvPlaySparkTip.setText(spStr);


        mTVTipsTitle.setVisibility(View.VISIBLE);
        mTVTipsTitle.setText(R.string.look_like_no_one_has_like_you_yet);
        // This label is what onClick compares against to send the user to the Spark screen.
        mButtonBrowse.setText(R.string.label_Try_out_spark);
        mIvFave.setVisibility(View.GONE);
        mProgressCombineView.showCustom();

    }

    @Subscribe
    public void updateWinkState(UserWinkEvent winkEvent) {
        // Only the first row with a matching id is updated, and the grid redraws only when the
        // wink state actually changed.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(winkEvent.userId) && winkEvent.winkState.intValue() != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(winkEvent.winkState.intValue());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // The blocked user's first matching row is removed; showView runs only when the list
        // becomes empty, to switch to the empty state.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent updateMessageIconEvent) {
        // A non-delete event marks the row as chatted, redrawing only if it was not already; a
        // delete event clears the flag unconditionally.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(updateMessageIconEvent.userId)) {
                if (!updateMessageIconEvent.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent letMeetRemoveEvent) {
    }

    @Subscribe
    public void giftSent(GiftSentEvent giftSentEvent) {
        // Gold users are skipped entirely; for others the matching row loses its free-gift option.
        if (App.getUser_2().isGolden()) {
            return;
        }
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(giftSentEvent.getOne_rose_user_id())) {
                mListBean.get(i).setCan_send_free_gift(0);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Subscribe
    public void updateUserLike(UserLikeEvent userLikeEvent) {
        // A new like can change order and membership, so the whole first page is reloaded.
        sendRefreshHttp();
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent userGoldServiceEvent) {
        // Becoming gold reloads the uncapped list; otherwise only the visibility of the list and
        // upgrade button is recomputed.
        if (App.getUser_2().isGolden()) {
            sendRefreshHttp();
        } else {
            showView();
        }
    }


    @Override
    public void onHiddenChanged() {
        // Starts a timed analytics event while the page is visible and ends it when hidden,
        // measuring stay time.
        if (isVisible) {
            AnalyticsHelper.logEvent("Discover_Spark_Match_Likeme_Stay_Time", true);
        } else {
            AnalyticsHelper.endTimedEvent("Discover_Spark_Match_Likeme_Stay_Time");
        }
    }


    /**
     * Logs the window opening, then builds the golden upgrade dialog with the caller's label
     * passed through to the builder.
     */
    private void showUpgradeDialog(String goldenBtnAnaValue) {
        AnalyticsHelper.logEvent("Spark_Likes me_Upgrade window");
        CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, "", ViewUtils.getString(R.string
                .spark_payment_see_like_me), goldenBtnAnaValue, R.string.spark_like_to_payment).show();
    }
}
