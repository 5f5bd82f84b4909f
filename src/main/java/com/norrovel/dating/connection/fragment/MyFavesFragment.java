/*
 * Shows the user's favourited profiles in a two-column staggered grid, loading pages through the
 * inherited paging flow and keeping the list in step with app-wide bus events. It registers on the
 * event bus in viewCreated and unregisters in onDetach, so the subscriber methods only run between
 * those two calls. The bus handlers change connectionsList in place (favourite added or removed,
 * block, wink, chat icon, unmatch) and then refresh the adapter. A long-press delete calls the
 * remove-favourite API and, on success, posts a FavoriteEvent that the Favorite handler turns into
 * a row removal.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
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
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyFavesFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    /**
     * Bound by id string through the view-injection annotation, not by findViewById here.
     */
    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;
    /**
     * Kept so onResume and onHiddenChanged can refresh the same adapter that getAdapter handed
     * out; it stays null until getAdapter runs.
     */
    private ConnectionAdapterLeo connectionAdapterLeo;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_faves, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The superclass call must come first because mBaseAdapter is used right after it to
        // attach listeners.
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean UserProfileItemBean, int position) {
                // Skips navigation when the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                AnalyticsHelper.logEvent("Contacts_My faves_User avatar");
                IntentUtils.toUserProfile(mContext, UserProfileItemBean, "OPEN_FROM_CONTACTS_MY_FAVE");
                // Clears the item's marker at this position after the profile is opened.
                mBaseAdapter.hidePoint(position);
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {

            @Override
            public void onItemLongClick(View mContext, final UserProfileItemBean itemBean, int position) {
                // Deletion is offered only when isCanDelete is true; otherwise a long press does
                // nothing.
                if (isCanDelete) {
                    new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Connnection_Confirm_Deletion).setCanceledOnTouchOutside(true).setPositiveButton(R.string.Yes,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RestClient.removeFavor(itemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                                            // Marks the bean unfavorited before posting, so the
                                            // Favorite handler takes its removal branch and drops
                                            // the row by usr_id.
                                            itemBean.setIsUnFavorited();
                                            EventUtils.post(new FavoriteEvent(itemBean));
                                        }

                                        @Override
                                        public void onError(BaseBean baseBean) {
                                            // Shows the server message only when the error
                                            // response and its errmsg are both present.
                                            if (baseBean != null && baseBean.getErrmsg() != null) {
                                                ToastUtils.textToast(baseBean.getErrmsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            // A transport failure is broadcast as a lost-network
                                            // event rather than shown as a toast.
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

    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    protected ConnectionBaseAdapter getAdapter() {
        // The adapter wraps connectionsList itself, so later edits to that list show after
        // notifyDataSetChanged.
        connectionAdapterLeo = new ConnectionAdapterLeo(getActivity(), connectionsList);
        connectionAdapterLeo.setHasBottom(false);
        return connectionAdapterLeo;
    }

    protected Call getRequestConnectionsCall() {
        // Requests the page number held in mPageNum.
        return HttpApiClient.getMyFaves(mPageNum);
    }

    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(final View v) {
        if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // Tells the main page which menu item to open.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    @Subscribe
    public void Favorite(FavoriteEvent event) {
        // Unfavorited beans are removed by matching usr_id; only the first match is removed, then
        // the method returns before the final showView.
        if (event == null) return;
        UserProfileItemBean itemBean = event.itemBean;
        if (mBaseAdapter != null && itemBean != null) {
            if (!itemBean.isFavorited()) {
                for (int i = 0; i < connectionsList.size(); i++) {
                    if (connectionsList.get(i).getUsr_id().equals(itemBean.getUsr_id())) {
                        connectionsList.remove(i);
                        mBaseAdapter.notifyDataSetChanged();
                        showView();
                        return;
                    }
                }
            } else {
                if (connectionsList != null && connectionsList.size() > 0) {
                    // If the top entry is labelled "Today", the new entry reuses that entry's
                    // org_date and the old top entry's label is cleared; otherwise, or on an empty
                    // list, the current time is stamped as "yyyy-MM-dd HH:mm:ss".
                    if (!TextUtils.isEmpty(connectionsList.get(0).getTimeStr()) && connectionsList.get(0).getTimeStr().equals("Today")) {
                        itemBean.setOrg_date(connectionsList.get(0).getOrg_date());
                        connectionsList.get(0).setTimeStr("");
                    } else {
                        itemBean.setOrg_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                    }
                } else {
                    itemBean.setOrg_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                }

                // contains relies on the bean's equals, so a bean already present is not inserted
                // a second time; new ones go to index 0.
                if (!connectionsList.contains(itemBean)) {
                    connectionsList.add(0, itemBean);
                    mBaseAdapter.notifyDataSetChanged();
                }
            }
            // Runs after an add, and also when an unfavorite matched no row, to switch between the
            // empty state and the list.
            showView();
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach so no bus event reaches a detached fragment.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Delivered on the main thread, so the list and adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        int index = -1;
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // For a non-delete event the adapter is refreshed only if is_chatted was not already
            // 1; a delete event sets it to 0 and always refreshes.
            if (!event.isDelete) {
                //单纯的把message图标变亮
                if (connectionsList.get(index).getIs_chatted() != 1) {
                    connectionsList.get(index).setIs_chatted(1);
                    mBaseAdapter.notifyDataSetChanged();
                }
            } else {
                connectionsList.get(index).setIs_chatted(0);
                mBaseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event == null || mRecyclerView == null) return;
        // Scrolls to the top only while this fragment is really visible and the event carries
        // MainMenuItemEnum.NONE.
        if (realVisible() && (event.menuItem == MainMenuItemEnum.NONE)) {
            if (mRecyclerView != null)
                mRecyclerView.scrollToPosition(0);
        }

    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) return;
        if (event.action.equals("action_block_user")) {
            // Removal here uses the bean's equals, not usr_id matching as in the Favorite handler.
            connectionsList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // Only the first matching user whose wink state differs is updated, which avoids a
            // refresh when nothing changes.
            if (connectionsList.get(i).getUsr_id().equals(event.userId)
                    && event.winkState.intValue() != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(event.winkState.intValue());
                mBaseAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Subscribe
    public void updateConversationDelete(IMConversationDeleteEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // Only resets is_chatted when it was 1, so an unrelated or already-cleared
            // conversation causes no refresh.
            if (connectionsList.get(i).getUsr_id().equals(event.userID)
                    && connectionsList.get(i).getIs_chatted() == 1) {
                connectionsList.get(i).setIs_chatted(0);
                mBaseAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    protected void initLayoutManager() {
        StaggeredGridLayoutManager layoutLeo = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Gap of 10 dp converted to pixels for the grid decoration.
        final int spacing = ScreenUtils.dip2px(mActivity, 10);// 间隔
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, 1));
        mRecyclerView.setLayoutManager(layoutLeo);
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> datas, FavoriteBean dataBean) {
        // An empty page ends paging: the footer is hidden and load-more is switched off; a
        // non-empty page is appended.
        if (dataBean.getRes().size() > 0) {
            datas.addAll(dataBean.getRes());
        } else {
            mBaseAdapter.setHasBottom(false);
            mRecyclerView.setLoadingMoreEnabled(false);
        }

    }

    @Override
    protected void setHideValue(UserProfileItemBean needHideData) {
        needHideData.setSeen(true);
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // Starts a timed analytics event when the page becomes visible and ends it when hidden;
        // the refresh shows changes made while hidden.
        if (isVisible) {
            AnalyticsHelper.logEvent("Contacts_My_Faves_Stay_Time", true);
            if(connectionAdapterLeo!=null)
                connectionAdapterLeo.notifyDataSetChanged();
        } else {
            AnalyticsHelper.endTimedEvent("Contacts_My_Faves_Stay_Time");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(connectionAdapterLeo!=null)
            connectionAdapterLeo.notifyDataSetChanged();
    }

    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        // Clears the mutual-like flag on the first entry with this user id, then stops.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
