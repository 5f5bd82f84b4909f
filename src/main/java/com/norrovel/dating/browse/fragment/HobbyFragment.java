/*
 * Shows a two-column staggered grid of user profiles, loaded by DataLoadFragment with the hobby
 * filter cached in CacheUtils and a fixed sort of 0. This class supplies the layout, views,
 * adapter and filter, and handles favorite toggles coming from the adapter. A tap on a favorited
 * item asks for confirmation before removal, and a tap on any other item adds it unless the
 * profile is hidden from everyone. Either path flips the item's isFavorited flag and redraws
 * first, then sends the request; on failure it restores the flag, and on success it posts a
 * FavoriteEvent. A HobbyListRefreshEvent reruns the filter, and the last pending add and remove
 * requests are cancelled in onDestroy.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.Event.HobbyListRefreshEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.HobbyFilterActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.libra.BrowseAdapterLibra;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class HobbyFragment extends DataLoadFragment {
    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Only the most recent add and remove requests are held, so an earlier request still in flight
     * is not cancelled by onDestroy.
     */
    private Call addFavCall, removeFavCall;
    private BrowseAdapterLibra adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params on the XML root are not resolved against a parent.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_hobby, null);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected int getSortBy() {
        // The sort is always 0, whatever the cached hobby filter holds.
        return 0;
    }

    @Override
    protected FilterBean getFilter() {
        // Read on each call, so changes saved from HobbyFilterActivity apply to the next load.
        return CacheUtils.getInstance().getHobbyFilterBean();
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // The adapter wraps userProfileList, so the positions it passes to onFaveClick index the
        // same list that addDelFavorite reads.
        adapter = new BrowseAdapterLibra(mContext, userProfileList);
        adapter.setContentView(getContentView());
        adapter.setBrowseItemListener(new BrowseAdapterLibra.BrowseItemListener() {
            @Override
            public void onFaveClick(int position) {
                addDelFavorite(position);
            }
        });
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        // Two columns, scrolling vertically; items of different heights are staggered.
        final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The 14dp gap is converted to pixels for the current density before SpaceItemDecoration
        // receives it.
        int dimensionPixelSize = ScreenUtils.dip2px(mActivity, 14.0f);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize));
    }

    /**
     * Only llFilter is bound by the annotation, but the handler also accepts ivFilter.
     */
    @OnClickEvent(ids = {"llFilter"})
    public void onClickListener(View view) {
        int i = view.getId();
        if (i == R.id.ivFilter || i == R.id.llFilter) {
            startActivity(new Intent(mActivity, HobbyFilterActivity.class));
        }
    }

    public void addDelFavorite(final int position) {
        // get throws if the position is out of range; a null entry is ignored.
        final UserProfileItemBean itemBean = userProfileList.get(position);
        if (itemBean == null) {
            return;
        }

        // A flag of 1 means the item is already favorited. Removal needs confirmation, and the
        // username is formatted into the prompt text.
        if (itemBean.getIsFavorited() == 1) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            String msg = String.format(ViewUtils.getString(R.string.tips_remove_follow),
                    itemBean.getUsername());
            confirmDialog.builder().setMsg(msg).setPositiveButton(R.string.label_yes,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            delFavorite(itemBean);
                        }
                    }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            }).show();
        } else {
            // While the profile is hidden from everyone, a prompt to unhide it is shown in place
            // of the add. No confirm action is passed.
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else {
                if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {

                    addFavorite(itemBean);
                } else {

                    addFavorite(itemBean);
                }
            }
        }
    }

    private void showOpenProfile(String msg, Runnable onConfirmListener) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, onConfirmListener).setMsg(msg).show();
    }

    private void delFavorite(final UserProfileItemBean itemBean) {
        // The guard means a second removal on an item whose flag has already been cleared does
        // nothing.
        if (itemBean != null && itemBean.getIsFavorited() == 1) {
            // The change is optimistic. The flag is cleared and the list redrawn before the
            // request is sent, and onFailure and onError set it back to 1.
            itemBean.setIsFavorited(0);
            mBaseAdapter.notifyDataSetChanged();
            removeFavCall = RestClient.removeFavor(itemBean.getUsr_id());
            removeFavCall.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean responseBean) {
                    // Once mContext is null the fragment is gone, so no event is posted.
                    if (mContext == null) {
                        return;
                    }
                    FavoriteEvent favoriteEvent = new FavoriteEvent(itemBean);
                    // Other screens receive the updated item through the default EventBus.
                    EventBus.getDefault().post(favoriteEvent);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    // onFailure receives a Throwable and shows the connectivity toast. onError
                    // receives a response bean and only restores the flag.
                    super.onFailure(call, t);
                    showNetWorkTip();
                    itemBean.setIsFavorited(1);
                    mBaseAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean responseBean) {
                    if (mContext == null) {
                        return;
                    }
                    itemBean.setIsFavorited(1);
                    mBaseAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    private void addFavorite(final UserProfileItemBean itemBean) {
        // Same optimistic pattern as delFavorite. Here the rollback goes through
        // setIsFavorited(0).
        itemBean.setIsFavorited(1);
        mBaseAdapter.notifyDataSetChanged();
        // The call is stored so that onDestroy can cancel it.
        addFavCall = RestClient.addFavor(itemBean.getUsr_id());
        addFavCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean responseBean) {
                if (mContext == null) {
                    return;
                }
                EventBus.getDefault().post(new FavoriteEvent(itemBean));
                // A value of 1 for is_favorite_each_other means the like is mutual, and the dialog
                // announcing it is built from the same item.
                if (responseBean != null && responseBean.is_favorite_each_other == 1) {
                    FollowsEachOtherDialog followsEachOtherDialog = new FollowsEachOtherDialog(mContext);
                    followsEachOtherDialog.builder(itemBean).show();
                }

            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                showNetWorkTip();

            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean responseBean) {
                if (mContext == null) {
                    return;
                }
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                // An error response shows a fixed toast, not the connectivity-dependent one from
                // showNetWorkTip.
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });

    }

    private void showNetWorkTip() {
        // Chooses between two messages based on the current connectivity. textToastOnce is used,
        // so repeated failures do not stack toasts.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Subscribe
    public void refreshHobbyList(HobbyListRefreshEvent hobbyListRefreshEvent) {
        // Triggers a reload through the base class's filter path, which picks up the hobby filter
        // through getFilter.
        doFilter();
    }

    @OnClickEvent(ids = {"btnChangeFilter"})
    @Override
    public void changeFilterOptions(View view) {
        // Opens the same filter screen as the llFilter click.
        startActivity(new Intent(mActivity, HobbyFilterActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the callbacks from touching the adapter after the fragment is
        // destroyed.
        if (addFavCall != null) {
            addFavCall.cancel();
        }

        if (removeFavCall != null) {
            removeFavCall.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (addFavCall != null) {
            addFavCall.cancel();
        }
        if (removeFavCall != null) {
            removeFavCall.cancel();
        }
    }
}
