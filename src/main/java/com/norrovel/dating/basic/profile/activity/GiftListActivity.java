/*
 * Lists the gifts the logged-in user has received, ten per page, in a pull-to-refresh
 * XRecyclerView. initUI links the adapter to mGiftBeanList, makes this activity the view's loading
 * listener, then calls refresh on the view. onRefresh and onLoadMore set isLoading and isRefresh
 * and call httpGetGiftList. Its callback either clears or appends to the shared list, drops gifts
 * from blocked senders, zeroes the cached new-gift count and posts a NoticeEvent. A
 * UserProfileBlockEvent from the event bus starts another refresh.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.MyGiftListAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 我的礼物接受列表
 */
@BindLayoutById(layoutId = "activity_gift_list")
public class GiftListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {


    private final int VERTICAL_ITEM_SPACE = 2;

    @BindViewById
    private XRecyclerView rvMyGiftList;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * The adapter holds this same list object: the callback changes it in place and then notifies
     * the adapter, so it must never be reassigned.
     */
    protected List<ReceivedGiftBean> mGiftBeanList = new ArrayList<ReceivedGiftBean>();

    private RecyclerView.Adapter myGiftListAdapter;

    private Call<ReceivedGiftListBean> callGiftList;

    /**
     * Stops requests from overlapping: while it is true, a second refresh or load-more only ends
     * the view's spinner.
     */
    private volatile boolean isLoading = false;

    /**
     * 当前页码
     **/
    private int pageNum = 0;

    /**
     * 是否刷新标志
     **/
    private boolean isRefresh = true;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity),
                    PorterDuff.Mode.SRC_IN);
        }
        // Same press feedback as elsewhere, but on release the icon is tinted with text_theme, not
        // the color_nav_activity applied above.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.my_received_gift);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rvMyGiftList.setLayoutManager(linearLayoutManager);
        rvMyGiftList.setArrowImageView(R.drawable.iconfont_downgrey);
        myGiftListAdapter = getAdapter();
        rvMyGiftList.setAdapter(myGiftListAdapter);
        rvMyGiftList.setLoadingMoreEnabled(true);
        rvMyGiftList.setLoadingListener(this);
        rvMyGiftList.refresh();
    }

    /**
     * Protected so a subclass can supply another adapter; that adapter must still be built on
     * mGiftBeanList, the only list the callback fills.
     */
    protected RecyclerView.Adapter getAdapter() {
        return new MyGiftListAdapter(mActivity, mGiftBeanList);
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives while a request is running is refused, and the header spinner is
        // stopped at once.
        if (!isLoading) {
            isLoading = true;
            //isRefresh true  ->  当前页显示第一页   isRefresh false  ->  当前页加1
            pageNum = 0;
            isRefresh = true;
            httpGetGiftList();
        } else {
            rvMyGiftList.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // pageNum is left as is, because a successful request has already moved it to the next
        // page. For example, after a refresh loads page 0, pageNum is 1, so load-more asks for
        // page 1.
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetGiftList();
        } else {
            rvMyGiftList.loadMoreComplete();
        }
    }

    /**
     * 网络请求 获取礼物列表数据
     */
    private void httpGetGiftList() {
        // pageNum is post-incremented when the request is sent and stepped back if the request
        // fails. Pages are 10 items.
        callGiftList = HttpApiClient.getGiftList(App.getUser_2().getUsr_id(), pageNum++, 10);
        callGiftList.enqueue(new CustomCallBack<ReceivedGiftListBean>() {
            @Override
            public void onSuccess(Call<ReceivedGiftListBean> call, ReceivedGiftListBean responseBean) {
                // isRefresh is read when the response arrives, and isLoading keeps a second
                // request from changing it in between.
                isLoading = false;
                if (isRefresh) {
                    rvMyGiftList.refreshComplete();
                    // Old items are cleared only when a refresh succeeds, so a failed refresh
                    // leaves them on screen.
                    mGiftBeanList.clear();
                } else {
                    rvMyGiftList.loadMoreComplete();
                }
                List<ReceivedGiftBean> giftBeanList = responseBean.getRes();
                if (giftBeanList != null && giftBeanList.size() > 0) {
                    // Gifts whose sender has a non-zero blocked flag are removed from the response
                    // before it is appended. A page in which every sender is blocked adds nothing
                    // but still advances pageNum.
                    Iterator<ReceivedGiftBean> iterator = giftBeanList.iterator();
                    while (iterator.hasNext()) {
                        ReceivedGiftBean giftBean = iterator.next();
                        if (giftBean.getUser().getBlocked() != 0) {
                            iterator.remove();
                        }
                    }
                    mGiftBeanList.addAll(giftBeanList);
                }
                myGiftListAdapter.notifyDataSetChanged();
                // The content view is shown only when the adapter has items; an empty result
                // leaves the progress view as it was.
                if (myGiftListAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }
                //此处清除 我的礼物个数
                App.getInstance().cache_noticeBean.setNew_gift_count(0);
                // Event-bus subscribers are told the cached count has just been zeroed.
                EventUtils.post(new NoticeEvent());
            }

            @Override
            public void onError(BaseBean errorBean) {
                isLoading = false;
                // On error pageNum is stepped back so the same page is asked for again, and the list
                // keeps its old items.
                pageNum--;
                if (isRefresh) {
                    rvMyGiftList.refreshComplete();
                } else {
                    rvMyGiftList.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<ReceivedGiftListBean> call, Throwable exception) {
                // Network failures go through onError with a null bean, so they also step pageNum
                // back and stop the spinner.
                onError(null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe
    public void blockEventRefresh(UserProfileBlockEvent event) {
        // Repeats the view refresh that initUI uses, so the reload starts from page 0 again and
        // filters out senders who are now blocked.
        if (event != null && rvMyGiftList != null) {
            rvMyGiftList.refresh();
        }
    }
}
