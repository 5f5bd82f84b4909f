/*
 * Shows a paged list of the users who liked the item named by the intent extra, with
 * pull-to-refresh and load-more on an XRecyclerView. initUI wires the list and calls refresh, and
 * the refresh and load-more callbacks both go through httpGetLikeList. That request's callback
 * fills likeBeanList, which the adapter was built with. isLoading stops a second request while one
 * is pending, and isRefresh tells the callback whether to replace the list or append to it. A
 * block event removes that user from the list and closes the screen once the list is empty.
 */
package com.norrovel.dating.moments.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityLikeListAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.MomentLikeListBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "moment_like_list")
public class LikeListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener{
    public final static String EXTRA_ACTIVITY_ID = "activity_id";

    @BindViewById(id = "rvLikeList")
    private XRecyclerView rvLikeList;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private LinearLayoutManager linearLayoutManager;
    private ActivityLikeListAdapter mActivityLikeListAdapter;
    /**
     * Set true before each request and cleared in every callback path, so refresh and load-more
     * can't overlap.
     */
    private volatile boolean isLoading = false;
    /**
     * Handed to the adapter in getLikeListAdapter, and every change to it here is followed by
     * notifyDataSetChanged.
     */
    protected List<MomentLikeBean> likeBeanList = new ArrayList<>();
    private String activityId;
    /**
     * Index of the next page to request; reset to 0 on refresh, advanced by each request and
     * stepped back on error.
     */
    private int pageNum = 0;
    private boolean isRefresh = true;
    private final int VERTICAL_ITEM_SPACE = 2;
    Call likeListCall;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getExtraData() {
        // getStringExtra gives null when the extra is absent, and that null is passed on to the
        // request as is.
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        rvLikeList.setLayoutManager(linearLayoutManager);
        rvLikeList.setArrowImageView(R.drawable.iconfont_downgrey);
        RecyclerViewDivider itemDecoration = new RecyclerViewDivider(
                mContext, LinearLayoutManager.VERTICAL, VERTICAL_ITEM_SPACE, R.color.list_divider_default_color);
        rvLikeList.addItemDecoration(itemDecoration);
        mActivityLikeListAdapter = getLikeListAdapter();
        rvLikeList.setAdapter(mActivityLikeListAdapter);
        rvLikeList.setLoadingMoreEnabled(true);
        rvLikeList.setLoadingListener(this);
        // Called last, after the adapter and listener are set, so the first load finds the list
        // fully wired.
        rvLikeList.refresh();
    }

    public ActivityLikeListAdapter getLikeListAdapter() {
        return new ActivityLikeListAdapter(mActivity, likeBeanList);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling the pending call keeps its callback from touching views after the activity is
        // gone.
        if (likeListCall!=null)
            likeListCall.cancel();
        super.onDestroy();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_like_list_title);
    }

    // 获取likelist信息
    private void httpGetLikeList() {
        // Post-increment sends the current page, then advances it; the first refresh sends page 0
        // and leaves pageNum at 1, so the next load-more asks for page 1. Pages hold 15 items.
        likeListCall=HttpApiClient.getActivityLikeList(activityId, pageNum++, 15, "1");
        likeListCall.enqueue(new CustomCallBack<MomentLikeListBean>() {

            @Override
            public void onSuccess(Call<MomentLikeListBean> call, MomentLikeListBean bean) {
                isLoading = false;
                // The list is cleared only on a successful refresh, so a failed refresh keeps the
                // rows already shown.
                if (isRefresh) {
                    rvLikeList.refreshComplete();
                    likeBeanList.clear();
                } else {
                    rvLikeList.loadMoreComplete();
                }
                likeBeanList.addAll(bean.getRes());
                mActivityLikeListAdapter.notifyDataSetChanged();
                // The content view is shown only when there are rows; an empty result leaves the
                // progress view as it was.
                if (mActivityLikeListAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                isLoading = false;
                // Undoes the increment from httpGetLikeList so a retry asks for the same page
                // again.
                pageNum--;
                if (isRefresh) {
                    rvLikeList.refreshComplete();
                } else {
                    rvLikeList.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<MomentLikeListBean> call, Throwable exception) {
                // Network failures take the same path as server errors, with a null bean.
                onError(null);
            }

        });

    }

    @Override
    public void onRefresh() {
        // While a request is pending, the extra pull only ends its own spinner and starts nothing.
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            httpGetLikeList();
        } else {
            rvLikeList.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetLikeList();
        } else {
            rvLikeList.loadMoreComplete();
        }
    }

    /**
     * Removes, in place, every entry whose user's is_profile_hidden value reads as "1" once turned
     * into a string, and returns the same list.
     */
    private List<MomentLikeBean> selectedLikeList(List<MomentLikeBean> listItem) {
        for (Iterator iterator = listItem.iterator(); iterator.hasNext();) {
            String block = "";
            MomentLikeBean likeItemInfo = (MomentLikeBean) iterator.next();
            block = likeItemInfo.getUser_item().getIs_profile_hidden() + "";

            if (!TextUtils.isEmpty(block) && "1".equals(block)) {
                iterator.remove();
            }
        }
        return listItem;

    }

    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent profileBlockEvent){
        // Only block actions change the list; any other action is ignored.
        if (!profileBlockEvent.action.equals("action_block_user"))
            return;
        if (likeBeanList != null) {
            for (int i = 0; i < likeBeanList.size(); i++) {
                // Only the first entry with a matching user id is removed. The break stops the
                // loop before the removal can shift later indexes.
                if (likeBeanList.get(i).getUsr_id().equals(profileBlockEvent.userProfileItemBean.getUsr_id())) {
                    likeBeanList.remove(i);
                    if (rvLikeList != null) {
                        mActivityLikeListAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
        // Closes the screen when no likes are left, including when the list was already empty
        // before the event.
        if (likeBeanList==null||likeBeanList.size()==0){
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.endTimedEvent("Moments_like_stay_time");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the timed stay event on every resume; onStop ends it, so each visible stretch is
        // timed on its own.
        AnalyticsHelper.logEvent("Moments_like_stay_time", true);
    }
}
