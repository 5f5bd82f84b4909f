/*
 * Shows users who winked at the current user in a two-column staggered grid, paged by the
 * inherited mPageNum. A tap opens that profile and clears its indicator. A long press, allowed
 * only while isCanDelete is true, asks for confirmation, removes the wink on the server and then
 * drops the item locally. After items are added or removed the list goes through dealTime, and
 * showView switches between the grid and an empty tip. EventBus subscribers keep items in step
 * with wink, chat, block and unmatch events, and scroll the grid to the top when the main menu is
 * tapped again.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapterLeo;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class WinkedMeFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Kept next to mBaseAdapter so that onHiddenChanged and onResume can redraw it; it stays null
     * until getAdapter runs.
     */
    private ConnectionAdapterLeo connectionAdapterLeo;

    @Override
    protected Call getRequestConnectionsCall() {
        // Requests the page numbered by the inherited mPageNum, not an index window.
        return HttpApiClient.getWinkedMe(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // The same analytics event name is logged with true when the page becomes visible and
        // without it when the page is hidden. The adapter is redrawn each time the page is shown.
        if (isVisible) {
            AnalyticsHelper.logEvent("Contacts_Winked_At_Me_Stay_Time", true);
            if (connectionAdapterLeo != null) {
                connectionAdapterLeo.notifyDataSetChanged();
            }
        } else {
            AnalyticsHelper.logEvent("Contacts_Winked_At_Me_Stay_Time");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on resume so item state that changed while another screen was showing appears in
        // the grid.
        if (connectionAdapterLeo != null) {
            connectionAdapterLeo.notifyDataSetChanged();
        }
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        connectionAdapterLeo = new ConnectionAdapterLeo(getActivity(), connectionsList);
        connectionAdapterLeo.setNeedBuriedPoint(true);
        connectionAdapterLeo.setNeedHide(false);
        connectionAdapterLeo.setHasBottom(false);
        return connectionAdapterLeo;
    }

    @Override
    protected void initLayoutManager() {
        // Two columns with 10dp spacing between items.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 10), 1));
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_winked_me, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View itemView, UserProfileItemBean item, int pos) {
                // Ignores taps while the fragment has no activity.
                if (getActivity() == null) {
                    return;
                }
                AnalyticsHelper.logEvent("Contacts_Winked at me_User avatar");
                IntentUtils.toUserProfile(mContext, item, "OPEN_FROM_CONTACTS_WINKED_AT_ME");
                mBaseAdapter.hidePoint(pos);
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View itemView, final UserProfileItemBean item,  int pos) {
                // A long press does nothing while a load-more is running, because isCanDelete is
                // false until that page request ends.
                if (isCanDelete) {
                    new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Connnection_Confirm_Deletion).setCanceledOnTouchOutside(true).setPositiveButton(R.string.Yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is removed locally only after the server confirms. On error
                            // the server message is shown if there is one; a network failure posts
                            // NetworkChangeEvent(false) instead.
                            RestClient.removeWinkedMe(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    if (connectionsList.contains(item)) {
                                        connectionsList.remove(item);
                                    }
                                    // dealTime runs again after the removal, and its result
                                    // replaces connectionsList.
                                    connectionsList = dealTime(connectionsList);
                                    mBaseAdapter.notifyDataSetChanged();
                                    showView();
                                }

                                @Override
                                public void onError(BaseBean baseBean) {
                                    if (baseBean != null && baseBean.getErrmsg() != null) {
                                        ToastUtils.textToast(baseBean.getErrmsg());
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                                }
                            });
                        }
                    }).setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> connections, FavoriteBean favoriteBean) {
        if (favoriteBean.getRes().size() > 0) {
            connections.addAll(favoriteBean.getRes());
        } else {
            // An empty page hides the adapter footer and turns off load-more.
            mBaseAdapter.setHasBottom(false);
            mXRecyclerView.setLoadingMoreEnabled(false);
        }
        // dealTime runs over the whole list after every page, including empty pages.
        connectionsList = dealTime(connectionsList);
    }

    @Override
    protected void setHideValue(UserProfileItemBean bean) {
        bean.setSeen(true);
    }

    @Override
    public void showView() {
        if (getActivity() != null && mBaseAdapter != null) {
            // Does nothing before the activity and adapter exist. An empty list hides the grid and
            // shows the custom view with the no-winks tip.
            if (connectionsList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
                TextView textView = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                textView.setText(ViewUtils.getString(R.string.connection_no_winked));
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            }
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent updateWinkState) {
        // Changes only the first entry for that user, and only when its wink state differs, so a
        // repeated event causes no redraw.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(updateWinkState.userId)
                    && updateWinkState.winkState.intValue() != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(updateWinkState.winkState.intValue());
                mBaseAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
    /**
     * 当用户被拉黑时，更新列表
     */
    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent userProfileBlockEvent) {
        // Only the block action removes an entry, matched by equality with the bean carried in the
        // event, not by user id.
        if (userProfileBlockEvent == null) {
            return;
        }
        if (userProfileBlockEvent.action
                .equals("action_block_user")) {
            connectionsList
                    .remove(userProfileBlockEvent.userProfileItemBean);
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    /**
     * 切换到第 1 页时，刷新显示状态
     */
    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        // Re-checks what is shown only when the event reports page 1.
        if (event.page == 1) {
            showView();
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                // A non-delete event marks the user as chatted and redraws only if the flag
                // changed; a delete event clears the flag and always redraws.
                if (!event.isDelete) {
                    if (connectionsList.get(i).getIs_chatted() != 1) {
                        connectionsList.get(i).setIs_chatted(1);
                        mBaseAdapter.notifyDataSetChanged();
                    }
                    // 删除历史记录
                } else {
                    connectionsList.get(i).setIs_chatted(0);
                    mBaseAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent mainMenuItemClickEvent) {
        if (mainMenuItemClickEvent == null) {
            return;
        }
        // Scrolls to the top only when the list exists, this fragment is really visible and the
        // event carries MainMenuItemEnum.NONE.
        if (mRecyclerView != null && realVisible()
                && mainMenuItemClickEvent.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @OnClickEvent(ids = {"btnBrowse"})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    @Override
    public void onDetach() {
        // Unregistered here and again in onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * unmatch user
     */
    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        // Clears the mutual-like flag on the first entry for the unmatched user; the entry stays
        // in the list.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
