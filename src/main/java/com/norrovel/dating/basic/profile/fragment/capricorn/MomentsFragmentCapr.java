/*
 * Lists one profile user's moments in a load-more list, fetching pages through RestClient. The
 * list is wired once both the user bean and the RecyclerView exist, whichever arrives last. The
 * adapter is then created by name, given activityList, and the first page is requested. Later
 * pages load when the list asks for more; isLoading keeps one request in flight, and pageNum
 * advances after each non-empty page.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ControlScrollLinearLayoutManager;
import com.norrovel.dating.lib.widget.LinearLayoutRecycleView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

public class MomentsFragmentCapr extends BaseFragment {

    @BindViewById
    LinearLayoutRecycleView rl_moments;

    private ControlScrollLinearLayoutManager layoutManager;
    /**
     * Handed to the adapter in initData. Each successful page is appended here, not swapped in.
     */
    private List<ActivityItemBean> activityList = new LinkedList<>();
    private BaseMomentsAdapter momentsAdapter;
    private UserProfileItemBean userProfileItemBean;
    private boolean isLoading = false;
    private String activityType = "2,53,21";
    private int offset = 15;
    /**
     * Zero-based page index sent with each request. It advances only when a page returns items, so
     * an empty or failed response leaves it on the same page for the next call.
     */
    private int pageNum = 0;

    public static MomentsFragmentCapr newInstance() {

        MomentsFragmentCapr fragment = new MomentsFragmentCapr();

        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userprofile_moments_capr, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Looked up directly as well as through the annotation, so rl_moments is set by the time
        // initData checks it.
        rl_moments = (LinearLayoutRecycleView) view.findViewById(R.id.rl_moments);
        initData();
    }

    public void setUserProfileBean(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
        initData();

    }

    private void initData() {
        // Either the bean or the view may be missing on the first call. The later of viewCreated
        // and setUserProfileBean performs the setup.
        if (null == userProfileItemBean || null == rl_moments) {
            return;
        }
        rl_moments.setFocusable(false);
        rl_moments.setFocusableInTouchMode(false);

        rl_moments.addItemDecoration(new CustomItemDecoration(20));
        try {
            // The adapter class is resolved by name at runtime. If the lookup or construction
            // throws, the trace is printed and momentsAdapter stays null, so the guard below stops
            // setup before the list is wired.
            momentsAdapter = (BaseMomentsAdapter) CorePageManager.getInstance().getClazzByName("ActivityAdapterCapricorn").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == momentsAdapter) {
            return;
        }
        momentsAdapter.isUserProfile = true;

        momentsAdapter.setContext(mContext);
        momentsAdapter.setActivityList(activityList);
        momentsAdapter.setProfileID(userProfileItemBean.getUsr_id());
        momentsAdapter.setLimitCommentCnt(1);
        momentsAdapter.setIfNeedTitle(false);
        momentsAdapter.setProfileneedshowTime(true);
        momentsAdapter.setLayoutInflater(LayoutInflater.from(mContext));
        momentsAdapter.isAvatar = true;
        momentsAdapter.setPageTag(2);
        momentsAdapter.setShowRegion(false);

        layoutManager = new ControlScrollLinearLayoutManager(mContext);
        rl_moments.setLayoutManager(layoutManager);
        rl_moments.setAdapter(momentsAdapter);
        // Requests the first page right away. Later pages come only from onLoadMore, because
        // pull-to-refresh is turned off below.
        getMoreMoments();
        //只有加载更多
        rl_moments.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreMoments();
            }
        });

        rl_moments.setArrowImageView(R.drawable.iconfont_downgrey);
        rl_moments.setPullRefreshEnabled(false);


    }

    //获取更多活动
    public void getMoreMoments() {
        // Drops overlapping calls, such as a second onLoadMore that fires while a page is still
        // pending, so the same pageNum is not fetched twice.
        if (isLoading) {
            return;
        }
        if (null == userProfileItemBean) {
            return;
        }

        isLoading = true;
        Call<ActivityBean> call = RestClient.getMoments(userProfileItemBean.getUsr_id(), "", "", 10, pageNum, offset, null);
        call.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean activityBean) {
                // A null mContext makes the callback return without touching the list.
                if (null == mContext) {
                    return;
                }
                if (null != rl_moments) {
                    // Ends the load-more indicator before the result is handled, whether or not
                    // items came back.
                    rl_moments.loadMoreComplete();
                }
                if (null != activityBean) {
                    List<ActivityItemBean> activityItemBeans = activityBean.getRes();
                    // Example: at pageNum 0, a response with items appends them, refreshes the
                    // adapter, moves pageNum to 1 and still allows more loading. A later empty
                    // response leaves pageNum unchanged and marks the list as having no more.
                    if (activityItemBeans.size() > 0) {
                        activityList.addAll(activityItemBeans);
                        momentsAdapter.notifyDataSetChanged();
                        pageNum++;
                        rl_moments.setNoMore(false);
                    } else {
                        rl_moments.setNoMore(true);
                    }
                }
                isLoading = false;
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                if (null != rl_moments) {
                    rl_moments.loadMoreComplete();
                }
                // Clears the flag after errors too, and onFailure after a failure, so a failed
                // request doesn't block all later loads.
                isLoading = false;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                if (null != rl_moments) {
                    rl_moments.loadMoreComplete();
                }
                isLoading = false;
            }
        });
    }



    /**
     * Adds vertical spacing below list items, in pixels, since item offsets are pixel values.
     */
    public class CustomItemDecoration extends RecyclerView.ItemDecoration {
        private int mVerticalSpaceHeight = 0;

        public CustomItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Example with the 20 passed from initData: the item at layout position 0 gets no
            // bottom gap, and the item at position 3 gets 20 pixels below it.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }

    }
}
