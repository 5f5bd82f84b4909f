/*
 * Shows, in a two-column staggered grid, the members the signed-in user has liked, loaded page by
 * page from HttpApiClient.meetYouLike. The pull-to-refresh path (sendRefreshHttp) replaces the
 * list and the load-more path (pushLoadMore) appends to it, with paging held in from and offset.
 * mListBean is the list the adapter draws, so every change made here or by an EventBus handler is
 * followed by notifyDataSetChanged. showView switches between the grid and an empty-state tip once
 * data or an error arrives. A long press asks the user to confirm, unlikes the member on the
 * server and then broadcasts the removal.
 */
package com.norrovel.dating.spark.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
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

public class YouLikeFragment extends BaseFragment{

    @BindViewById(id = "listview")
    private XRecyclerView mListView;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById(id = "no_item_tips")
    private LinearLayout mTips;
    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTipTitle;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvHeadTips;
    @BindViewById
    private TextView tvPlaySparkTip;
    /**
     * Handed to the adapter by reference in getAdapter, so rows are changed here in place and the
     * adapter is only told to redraw; replacing the list object would detach it from the adapter.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();
    private BaseAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Paging cursor and page size: from is the index of the first row requested, and each page
     * asks for offset (25) rows.
     */
    private int from = 0, offset = 25;

    @Override
    public void onDetach() {
        // Pairs with the registration in createView.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancelling both in-flight requests stops their callbacks from touching views after the
        // fragment is gone.
        EventBus.getDefault().unregister(this);
        if(call1!=null){
            call1.cancel();
        }
        if(call2!=null){
            call2.cancel();
        }
        super.onDestroy();

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view exists, so the @Subscribe handlers below can run before the
        // first page arrives.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_spark_you_like,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        AnalyticsHelper.logEvent("Discover_Spark_Heart_icon_My_likes");
        initView();

        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });
        // Posting waits until the list is attached; refresh() then shows the header and reaches
        // sendRefreshHttp through the listener set just above.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mListView.refresh();
            }
        });
    }

    /**
     * Protected so a subclass can supply another adapter or list type; it must be built over
     * mListBean.
     */
    protected BaseAdapter getAdapter() {
        return new ItemLikeAdapter(getActivity(), mListBean,
                ItemLikeAdapter.LIST_TYPE_YOU_LIKE);
    }

    private void initView() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        // Two vertical columns; the decoration adds 10dp of spacing converted to pixels for the
        // screen density.
        mLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        SpaceItemDecoration spacesItemDecoration = new SpaceItemDecoration(
                ScreenUtils.dip2px(mActivity, 10), 1);
        mListView.addItemDecoration(spacesItemDecoration);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);
        tvHeadTips.setText(R.string.tips_head_view_you_like);
        mAdapter = getAdapter();
        // The adapter needs mContentView, which is set by now because initView runs from
        // viewCreated.
        mAdapter.setContentView(mContentView);
        mAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemClick(int position, SimpleDraweeView avatarView) {
                // Drops a second tap that arrives too quickly, so the profile is not opened twice.
                if(ViewUtils.isFastClick()){
                    return;
                }
                // Marks the row as seen and redraws it before the profile opens, so the list
                // reflects the visit on return.
                mListBean.get(position).setSeen(true);
                mAdapter.notifyDataSetChanged();
                IntentUtils.toUserProfile(mContext, mListBean.get(position),"OPEN_FROM_SPARK_YOU_LIKE");
            }

            @Override
            public boolean onItemLongClick(final int position) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setCanceledOnTouchOutside(true)
                        .setMsg(
                                mContext.getResources().getString(R.string.unlike_this_memeber_)
                        )
                        .setNegativeButton(
                                mContext.getResources().getString(R.string.No),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                }

                        ).setPositiveButton(
                        mContext.getResources().getString(R.string.Yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Read at confirm time, not when the dialog opened; the reference
                                // is kept so the success callback can remove the same object even
                                // if positions have shifted.
                                final UserProfileItemBean data = mListBean.get(position);
                                HttpApiClient.unMatch(data.getUsr_id(),true).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> request, BaseBean resp) {
                                        // Removes the item itself, so a list refreshed or changed
                                        // while the request ran keeps its other rows.
                                        mListBean.remove(data);
                                        mAdapter.notifyDataSetChanged();
                                        showView();
                                        // This fragment's own removeUser also receives this event;
                                        // by then the row with that id is already gone unless the
                                        // list held it twice.
                                        EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                    }

                                    @Override
                                    public void onError(BaseBean resp) {
                                        ToastUtils.textToast(mContext, mContext.getString(R.string.Something_went_wrong_please_try_again));
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable e) {
                                        // A transport failure is reported app-wide as lost
                                        // connectivity instead of a toast.
                                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                                    }
                                });
                            }
                        }
                ).show();
                // Returns false even though the press was handled, by showing the dialog.
                return false;

            }
        });
        OnLetMeetScrollListener onLetMeetScrollListener = new OnLetMeetScrollListener(true, true);
        mListView.addOnScrollListener(onLetMeetScrollListener);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mProgressCombineView.showLoading();
    }

    @OnClickEvent(ids = "button_find_people")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_find_people) {
            // Closes the hosting activity first, then asks the main screen to switch to the
            // LET_MEET tab.
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
            EventUtils.post(new LeetsmeetCoolingEvent(1));
            Map<String, String> map = new HashMap<>();
            // Index 2 tells the analytics event which entry point led the user to try the feature.
            map.put("from_try_out_spark_index", String.valueOf(2));
            AnalyticsHelper.logEvent("Discover_Spark_Try_out_spark", map);
        }
    }

    private void reSetParams() {
        // Only from is reset; offset stays the fixed page size.
        from = 0;
    }

    /**
     * Only the latest refresh and load-more requests are kept; starting a new one overwrites the
     * handle, so onDestroy cancels just those two.
     */
    Call call1,call2;
    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        // A refresh always asks for the first page, whatever has been loaded so far.
        reSetParams();
        call1 = HttpApiClient.meetYouLike(from, offset);
        call1.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> request, LetsMeetLikesBean resp) {
                // Reset again here because a load-more finishing while this refresh ran may have
                // advanced from.
                reSetParams();
                mListBean.clear();
                for (int i = 0; i < resp.getRes().size(); i++) {
                    List<UserProfileItemBean> temp = resp.getRes();
                    // The list shows the date the like was sent, so added_date is overwritten with
                    // sent_date_utc before the row is stored.
                    temp.get(i).setAdded_date(temp.get(i).getSent_date_utc());
                    mListBean.add(temp.get(i));
                }
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
                // With an empty result showView switches to the empty-state tip.
                showView();
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable e) {
                super.onFailure(call, e);
                // The full-screen network error with a retry button appears only when there is
                // nothing to show; otherwise the old rows stay visible.
                if (mListBean == null || mListBean.size() <= 0) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                }else{
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // Ends the header spinner on every outcome, so a failed refresh does not leave it
                // spinning.
                mListView.refreshComplete();
            }

            @Override
            public void onError(BaseBean resp) {
                // A server-side error is treated like an empty or finished load: the view is
                // settled from whatever the list holds.
                showView();
            }
        });
    }

    /**
     * deal with "Divide Line"
     */
    private void dealDivideLine(List<UserProfileItemBean> mListBean) {
        // Every row except the last gets a divider; for three rows the flags become true, true,
        // false. It reruns after each append because the old last row is no longer last. An empty
        // list leaves nothing to change.
        for (int i = 0; i < mListBean.size(); i++) {
            if (i != mListBean.size() - 1) {
                mListBean.get(i).setHasDivideLine(true);
            } else {
                mListBean.get(i).setHasDivideLine(false);
            }
        }
    }

    private void pushLoadMore() {
        // The cursor moves before the request; from 0 this asks for rows starting at 25.
        from = from + offset;
        call2 = HttpApiClient.meetYouLike(from, offset);
        call2.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> request, LetsMeetLikesBean resp) {
                for (int i = 0; i < resp.getRes().size(); i++) {
                    List<UserProfileItemBean> temp = resp.getRes();
                    temp.get(i).setAdded_date(temp.get(i).getSent_date_utc());
                    mListBean.add(temp.get(i));
                }

                dealDivideLine(mListBean);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable e) {
                super.onFailure(call, e);
                // Rolls the cursor back, here from 25 to 0, so the next load-more asks for the
                // same page again.
                from = from - offset;
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                mListView.refreshComplete();
                // Both spinners are ended here, since a refresh and a load-more can overlap.
                mListView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean resp) {
                // A server-side error rolls back the cursor just like a transport failure.
                from = from - offset;
            }
        });
    }

    private void showView(){
        if (mListBean != null && mListBean.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
            mProgressCombineView.showContent();
        } else {
            mListView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            mTipTitle.setVisibility(View.VISIBLE);
            mTipTitle.setText(R.string.liked_anybody_yet);

            mProgressCombineView.showCustom();

            tvPlaySparkTip.setText(ViewUtils.getString(R.string.my_like_empty_tip));
            SpannableString mSPTipsWithLike = new SpannableString(tvPlaySparkTip.getText().toString());
            // Bolds and italicises characters 5 up to 10 of the tip text; the string must be at
            // least 10 characters long or setSpan throws.
            mSPTipsWithLike.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 5, 10,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Set so that any clickable span in the tip text reacts to taps.
            tvPlaySparkTip.setMovementMethod(LinkMovementMethod.getInstance());
            tvPlaySparkTip.setText(mSPTipsWithLike);
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            // Redraws only when the incoming wink state differs from the stored one, and stops at
            // the first matching user.
            if (mListBean.get(i).getUsr_id().equals(event.userId)
                    && event.winkState.intValue() != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(event.winkState.intValue());
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Removes only the first row with the given user id and switches to the empty state when that
     * was the last row.
     */
    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.user_id)) {
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                return;
            }
        }
    }

    /**
     * Blocking a member removes their row in the same way as an unlike.
     */
    @Subscribe
    public void userBlock(UserBlockEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                return;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                // A new message marks the row as chatted only if it is not already marked; a
                // deletion clears the flag every time.
                if (!event.isDelete) {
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
    public void giftSent(GiftSentEvent event) {
        // Gold users are skipped, so their free-gift flag never changes here.
        if (App.getUser_2().isGolden()) {
            return;
        }
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.getOne_rose_user_id())) {
                // Once a free gift has gone to this member, the row no longer offers one.
                mListBean.get(i).setCan_send_free_gift(0);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        // Any like made elsewhere reloads from the first page, which also discards pages loaded
        // with load-more.
        sendRefreshHttp();
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // Starts a timed analytics event while the tab is visible and ends it when hidden,
        // measuring time spent on this list.
        if(isVisible){
            AnalyticsHelper.logEvent("Discover_Spark_Match_MyLike_Stay_Time",true);
        }else{
            AnalyticsHelper.endTimedEvent("Discover_Spark_Match_MyLike_Stay_Time");
        }
    }
}
