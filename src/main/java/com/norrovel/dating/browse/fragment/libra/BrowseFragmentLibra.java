/*
 * Shows the browse list of user profiles in a two-column staggered grid by supplying views,
 * adapter, layout, filter and sort to DataLoadFragment, which does the loading itself. Favorite
 * taps from the adapter go through addDelFavorite to addFavorite or delFavorite. Those methods
 * flip the item's flag at once, send the RestClient request, and restore the flag on failure or
 * error; on success they post a FavoriteEvent. EventBus subscriptions react to filter refreshes,
 * main-menu reselection and chat-state changes. The pending favorite calls are kept in fields so
 * they can be cancelled when the fragment is destroyed.
 */
package com.norrovel.dating.browse.fragment.libra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.HobbyActivity;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.browse.activity.SearchHobbiesActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.libra.BrowseAdapterLibra;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBasicsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BrowseFragmentLibra extends DataLoadFragment {

    @BindViewById
    private ImageView ivFilter;
    private ImageView ivContest;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private XRecyclerView mRecyclerView;
    private BrowseAdapterLibra adapter;
    /**
     * True until the first browse list load finishes; onGetBrowseListFinished clears it and
     * nothing here sets it back.
     */
    private boolean showBanner = true;
    /**
     * Holds only the latest add request, because each addFavorite call replaces it; onDestroy
     * therefore cancels just that one call.
     */
    private Call addFavCall;
    private Call removeFavCall;
    @BindViewById
    private View lnlBrowseTip;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_browse_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Hides the toolbar of the host activity; this cast requires the fragment to live in a
        // ToolbarActivity, or it throws ClassCastException.
        setToolBar();
        if (App.getUser_2().isGolden()) {
            lnlBrowseTip.setVisibility(View.GONE);
        } else {
            if (!CacheUtils.getInstance().getShowChatWithOneTip()) {
                lnlBrowseTip.setVisibility(View.GONE);
            } else {
                lnlBrowseTip.setVisibility(View.GONE);
            }
        }
    }

    public void setToolBar() {
        ((ToolbarActivity) getActivity()).getToolBar().setVisibility(View.GONE);
    }

    @Override
    protected void onHiddenChanged() {
        // The toolbar belongs to the shared activity, so it is hidden again each time this
        // fragment becomes visible.
        if (isVisible) {
            setToolBar();
        }
    }


    @Override
    protected int getSortBy() {
        // Uses the cached filter's sort_by only when the resource flag enables sorting from the
        // browse filter; otherwise 0 is returned.
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            return CacheUtils.getInstance().getFilterBean().getSort_by();
        }
        return 0;
    }

    @Override
    protected FilterBean getFilter() {
        // Builds a fresh FilterBean and fills it from the cached filter's non-null properties; if
        // copying throws, the trace is printed and the bean is returned with whatever was filled
        // before the exception.
        FilterBean filterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(filterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterBean;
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
        // The adapter is built over userProfileList, the list shared with the base class, so flag
        // changes on its items show in the grid after notifyDataSetChanged.
        adapter = new BrowseAdapterLibra(mContext, userProfileList);
        adapter.setContentView(getContentView());
        // Favorite clicks arrive as adapter positions and are resolved against userProfileList in
        // addDelFavorite.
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
        // Two vertical columns, with 14 dp converted to pixels for the spacing between items.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 14)));
    }

    @Override
    protected void onGetBrowseListFinished() {
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @OnClickEvent(ids = {"btnChangeFilter"})
    @Override
    public void changeFilterOptions(View view) {
        // Overridden only so the OnClickEvent binding for btnChangeFilter attaches here; the
        // behaviour stays in the base class.
        super.changeFilterOptions(view);
    }

    @OnClickEvent(ids = {"ivFilter", "ivContest", "iv_delete", "llHobbies", "llContest", "llFilter"})
    public void onClickListener(View v) {
        // Resource ids of a library module are not constants, so no switch here
        int id = v.getId();
        // The filter icon and the filter row open the same BrowseFilter page.
        if (id == R.id.ivFilter || id == R.id.llFilter) {
            openPage("BrowseFilter");
        } else if (id == R.id.ivContest || id == R.id.llContest) {
            startActivity(new Intent(mActivity, MonthlyStarActivity.class));
        } else if (id == R.id.iv_delete) {
            // Stores the dismissal in the cache before hiding the tip.
            CacheUtils.getInstance().putShowChatWithOneTip();
            lnlBrowseTip.setVisibility(View.GONE);
        } else if (id == R.id.llHobbies) {
            // Walks user, profile info, detail and basics, and stops silently if any level is
            // null. An empty kink_type opens SearchHobbiesActivity; any other value opens
            // HobbyActivity.
            UserBean userBean = getUser();
            if (userBean != null) {
                UserProfileBean userProfileBean = userBean.getComplete_profile_info();
                if (userProfileBean != null) {
                    UserProfileDetailBean detail = userProfileBean.getDetail();
                    if (detail != null) {
                        UserProfileBasicsBean basicsBean = detail.getBasics();
                        if (basicsBean != null) {
                            if (TextUtils.isEmpty(basicsBean.getKink_type())) {
                                startActivity(new Intent(mActivity, SearchHobbiesActivity.class));
                            } else {
                                startActivity(new Intent(mActivity, HobbyActivity.class));
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        // Reruns the load with the filter currently held in the cache.
        doFilter();
    }

    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Acts only while this fragment is really visible and only for the NONE menu item. It
        // scrolls to the first row and then starts a pull refresh.
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Linear search by usr_id that stops at the first match. A normal event sets is_chatted to
        // 1, and a delete event sets it to 0.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (1 != userProfileList.get(i).getIs_chatted()) {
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
    protected boolean canRefresh() {
        return true;
    }

    public void addDelFavorite(int position) {
        // The position must be within userProfileList, since get throws otherwise; a null entry is
        // ignored.
        final UserProfileItemBean itemBean = userProfileList.get(position);
        if (itemBean == null) {
            return;
        }
        // An already favorited user gets a confirmation dialog with the username formatted into
        // the message, and only "yes" leads to delFavorite.
        if (itemBean.getIsFavorited() == 1) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            String remove = String.format(ViewUtils.getString(R.string.tips_remove_follow), itemBean.getUsername());
            confirmDialog.builder()
                    .setMsg(remove)
                    .setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            delFavorite(itemBean);
                        }
                    })
                    .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // When the profile is hidden from everyone, the open-profile dialog is shown with no
            // OK action instead of adding a favorite.
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                addFavorite(itemBean);
            } else {
                addFavorite(itemBean);
            }
        }
    }

    private void showOpenProfile(String msg, Runnable onOKListener) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, onOKListener).setMsg(msg).show();
    }

    private void delFavorite(final UserProfileItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        // The flag is checked again because the confirmation can come later. It is cleared and the
        // grid redrawn before the request is sent, so the change shows immediately.
        if (itemBean.getIsFavorited() == 1) {
            itemBean.setIsFavorited(0);
            mBaseAdapter.notifyDataSetChanged();
            removeFavCall = RestClient.removeFavor(itemBean.getUsr_id());
            removeFavCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean responseBean) {
                    // A null context means the fragment has been detached, so no event is posted.
                    if (mContext == null) {
                        return;
                    }
                    FavoriteEvent event = new FavoriteEvent(itemBean);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable error) {
                    // A transport failure restores the flag to 1 and shows a network tip.
                    super.onFailure(call, error);
                    showNetWorkTip();
                    itemBean.setIsFavorited(1);
                    mBaseAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean baseBean) {
                    // A server-side error also restores the flag, but shows no tip.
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
        // Marks the item favorited before the request returns; both failure paths below set it
        // back to 0.
        itemBean.setIsFavorited(1);
        mBaseAdapter.notifyDataSetChanged();
        addFavCall = RestClient.addFavor(itemBean.getUsr_id());
        addFavCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean responseBean) {
                if (mContext == null) {
                    return;
                }
                FavoriteEvent event = new FavoriteEvent(itemBean);
                EventBus.getDefault().post(event);
                // When the server reports a mutual favorite, a FollowsEachOtherDialog is shown for
                // this user.
                if (responseBean != null && responseBean.is_favorite_each_other == 1) {
                    FollowsEachOtherDialog dialog = new FollowsEachOtherDialog(mContext);
                    dialog.builder(itemBean).show();
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable error) {
                super.onFailure(call, error);
                // Rolls back the optimistic flag, then shows the network tip.
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (mContext == null) {
                    return;
                }
                // A server error rolls back the flag and shows a fixed failure toast.
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });
    }

    private void showNetWorkTip() {
        // Chooses between two toast messages depending on whether NetworkUtil reports a
        // connection; textToastOnce is used for both.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending favorite calls as the fragment is destroyed; the callbacks also
        // check mContext before touching anything.
        super.onDestroy();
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
        // Any favorite calls still held in the fields are cancelled when the fragment attaches.
        if (addFavCall != null) {
            addFavCall.cancel();
        }
        if (removeFavCall != null) {
            removeFavCall.cancel();
        }
    }
}
