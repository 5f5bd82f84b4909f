/*
 * Shows a two-column staggered grid of profiles from the most-blog-owners request. The user can
 * open a profile, or follow and unfollow it, before continuing to the main page. initUI builds the
 * list, adapter and click callbacks, then starts the fetch. The adapter and this activity share
 * mProfileList, so each change is followed by notifyDataSetChanged. Follow and unfollow change the
 * item at once and revert it when the request errors or fails. Back presses are ignored, leaving
 * the Done button as the way out.
 */
package com.norrovel.dating.basic.main.activity;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.MostBlogOwnerAdapter;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MostBlogOwnersBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_featured_content")
public class FeaturedContentActivity extends ToolbarActivity {
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvDone;
    @BindViewById
    private NoScrollRecyclerView rvProfileList;
    @BindViewById
    private TextView tv_tip;
    /**
     * The adapter renders mProfileList itself, so the list and adapter must change together;
     * editing the list without notifying leaves the grid stale.
     */
    private MostBlogOwnerAdapter mAdapter;
    private List<UserProfileItemBean> mProfileList;
    /**
     * Kept so onDestroy can cancel them; each new follow or unfollow overwrites its field, so only
     * the latest call of each kind is held.
     */
    private Call followCall;
    private Call cancelFollowCall;
    private Call requestProfileListCall;

    @Override
    protected void initTopBar() {
        // The base class toolbar is hidden; this screen relies on its own Done button.
        this.mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {

        rvProfileList.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        // Spacing is 10 dp, converted to pixels by ScreenUtils, applied through
        // SpaceItemDecoration between the grid items.
        SpaceItemDecoration mItemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(this, 10));
        rvProfileList.addItemDecoration(mItemDecoration);

        mProfileList = new ArrayList<>();
        // The adapter gets the same list instance that requestProfileList later fills, which is
        // why addAll plus a notify is enough to show results.
        mAdapter = new MostBlogOwnerAdapter(this, mProfileList);
        mAdapter.setOnItemClickListener(new MostBlogOwnerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes straight into mProfileList because the adapter is built over
                // that list.
                UserProfileItemBean userProfileItemBean=mProfileList.get(position);
                IntentUtils.toUserProfile(FeaturedContentActivity.this.mContext,userProfileItemBean);
            }

            @Override
            public void onFollowClick(int position) {
                doFollow(position);
            }

            @Override
            public void onCancelFollowCLick(int position) {
                cancelFollow(position);
            }
        });

        rvProfileList.setAdapter(mAdapter);

        // Loading stays visible until onSuccess switches to content or an error path shows the
        // retry view.
        mProgressCombineView.showLoading();

        // The tip resource is a format string whose placeholder receives the app-name string
        // resource.
        tv_tip.setText(String.format(
                ViewUtils.getString(R.string.featured_content_tip), ViewUtils.getString(R.string.mason_app_name)));

        requestProfileList();
    }

    @OnClickEvent(ids = {"tvDone"})
    public void onClickEvent(View v) {
        // Clicks are ignored once mActivity is null or when ViewUtils.isFastClick reports a rapid
        // repeat.
        if (mActivity != null && !ViewUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.tvDone:
                    openMain();
                    break;
            }

        }
    }

    private void openMain() {
        Bundle bundle=new Bundle();
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT",false);
        // Unlike the setup screen's openMain, this passes false for the featured-content extra and
        // for the pattern-lock argument, and does not call finish.
        ActivityUtils.getInstance().openPageMain(mContext, false, bundle,false);
    }

    private void requestProfileList() {
        // Stored before enqueue so onDestroy can cancel it; a retry replaces it with a fresh call.
        requestProfileListCall = RestClient.getMostBlogOwners();
        requestProfileListCall.enqueue(new CustomCallBack<MostBlogOwnersBean>() {
            @Override
            public void onSuccess(Call<MostBlogOwnersBean> call, MostBlogOwnersBean mostBlogOwnersBean) {

                // The content is shown first, so a null body that returns early still ends the
                // loading state.
                mProgressCombineView.showContent();
                if (mostBlogOwnersBean == null) {
                    return;
                }

                // Only a non-empty result is appended; a null or empty list still leaves the
                // content view shown, with an empty grid rather than an error.
                if (mostBlogOwnersBean.getRes() != null && mostBlogOwnersBean.getRes().size() > 0) {

                    mProfileList.addAll(mostBlogOwnersBean.getRes());
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(BaseBean baseBean) {
                // Server errors and transport failures both show a retry view; its click restores
                // loading and issues a new request.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        requestProfileList();
                    }
                });
            }

            @Override
            public void onFailure(Call<MostBlogOwnersBean> call, Throwable t) {
                super.onFailure(call, t);

                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        requestProfileList();
                    }
                });

                // Only a transport failure also posts NetworkChangeEvent(false) on the default
                // EventBus.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<MostBlogOwnersBean> call) {
                super.onFinish(call);
            }
        });
    }

    private void cancelFollow(final int position) {

        // Optimistic update: isFollow becomes 0 and the grid redraws before the request; onError
        // and onFailure set it back to 1, while onSuccess keeps it.
        mProfileList.get(position).setIsFollow(0);
        mAdapter.notifyDataSetChanged();

        UserProfileItemBean userProfileItemBean = mProfileList.get(position);
        // The current user's id from App.getUser_2 and the item's usr_id identify the follow to
        // remove.
        cancelFollowCall = com.norrovel.dating.lib.http.RestClient.cancelBlogFollowing(App.getUser_2().getUsr_id(), userProfileItemBean.getUsr_id());
        cancelFollowCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {

            }

            @Override
            public void onError(BaseBean baseBean) {
                mProfileList.get(position).setIsFollow(1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mProfileList.get(position).setIsFollow(1);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void doFollow(final int position) {
        // Mirror of cancelFollow: isFollow goes to 1 at once and returns to 0 if the request
        // errors or fails.
        mProfileList.get(position).setIsFollow(1);
        mAdapter.notifyDataSetChanged();

        UserProfileItemBean userProfileItemBean = mProfileList.get(position);
        followCall = com.norrovel.dating.lib.http.RestClient.blogFollowing(App.getUser_2().getUsr_id(), userProfileItemBean.getUsr_id());
        followCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {

            }

            @Override
            public void onError(BaseBean baseBean) {
                mProfileList.get(position).setIsFollow(0);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mProfileList.get(position).setIsFollow(0);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each call is cancelled only if non-null, that is, only if its request was started at
        // least once.
        if (requestProfileListCall != null) {
            requestProfileListCall.cancel();
        }

        if (followCall != null) {
            followCall.cancel();
        }
        if (cancelFollowCall != null) {
            cancelFollowCall.cancel();
        }
    }

    /**
     * Left empty so a system back press neither finishes nor navigates; tvDone is the exit.
     */
    @Override
    public void onBackPressed() {

    }
}
