/*
 * Shows the user's matches as a paged vertical list, supplying the request, views and adapter that
 * the DataLoadFragment base class asks for. Each successful refresh rebuilds connectionsList with
 * not-yet-seen matches first, then already-seen ones, and each load-more appends the same way.
 * EventBus subscribers registered in viewCreated update or remove entries in that shared list when
 * winks, unmatches, blocks, gifts, chats or likes happen elsewhere. A long press on an entry can
 * unmatch it through the server after the user confirms.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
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

public class MatchFragment extends DataLoadFragment<VisitorBean, UserProfileItemBean> {

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "match_recyclerView")
    private XRecyclerView mRecyclerView;

    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;

    /**
     * Asks the server for the matched-users page selected by the base class's current mPageNum.
     */
    @Override
    protected Call getRequestConnectionsCall() {
        return HttpApiClient.meetMyMatched(mPageNum);
    }

    @Override
    protected void setHideValue(UserProfileItemBean bean) {
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> viewData, VisitorBean resultData) {
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The adapter wraps connectionsList directly, so every later change to that list needs a
     * notifyDataSetChanged call to show up on screen.
     */
    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        final LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        llm.findFirstCompletelyVisibleItemPosition();
        ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_match, viewGroup, false);
    }

    @Override
    protected void viewCreated(View view, Bundle bundle) {
        super.viewCreated(view, bundle);
        EventUtils.registerEventBus(this);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean beanItem, int position) {
                // The click can arrive after the fragment has been detached; without an activity,
                // opening the profile is skipped.
                if (getActivity() == null) {
                    return;
                }
                IntentUtils.toUserProfile(mContext, beanItem, "OPEN_FROM_CONNECTION_MATCH");
                // Clears the adapter's marker on the tapped row once its profile has been opened.
                mBaseAdapter.hidePoint(position);
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean bean, final int position) {
                // Long presses do nothing unless the base class's isCanDelete flag is set.
                if (isCanDelete) {
                    final CustomAlertDialog mConfirmDialog = new CustomAlertDialog(mContext);
                    mConfirmDialog.builder()
                            .setCanceledOnTouchOutside(true)
                            .setMsg(ViewUtils.getString(R.string.unmatch_this_memeber_))
                            .setNegativeButton(ViewUtils.getString(R.string.No), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mConfirmDialog.dismiss();
                                }
                            })
                            .setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mConfirmDialog.dismiss();
                                    final UserProfileItemBean data = bean;
                                    // The entry is removed locally only after the server confirms
                                    // the unmatch.
                                    HttpApiClient.unMatch(data.getUsr_id(), true).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // Removes the entry by object equality rather than by
                                            // position, so rows that shifted while the request was
                                            // in flight do not matter.
                                            connectionsList.remove(data);
                                            mBaseAdapter.notifyDataSetChanged();
                                            showView();
                                            // This fragment also receives the event. Because the
                                            // user is already gone from the list, removeUser finds
                                            // nothing to remove here, while other subscribers can
                                            // drop the user.
                                            EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                        }

                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            // A transport failure is reported as a network-down
                                            // event, not as a toast.
                                            EventBus.getDefault().post(new NetworkChangeEvent(false));
                                        }

                                        @Override
                                        public void onError(BaseBean errorResult) {
                                            ToastUtils.textToast(MatchFragment.this.mContext, ViewUtils.getString(R.string.Something_went_wrong_please_try_again));

                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Builds a comma-joined id string from unsee_list. For example, ids "12" and "34" give
     * "12,34,". dealUnsee later matches un_see entries against this string.
     */
    @Override
    protected void onRefreshSuccess(VisitorBean resultData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resultData.getUnsee_list().size(); i++) {
            sb.append(resultData.getUnsee_list().get(i).getUsr_id());
            sb.append(",");
        }
        unsee_user_ids = sb.toString();
        // Base-class parameters are reset before the list is replaced.
        reSetParams();
        connectionsList.clear();
        // Unseen matches go first, so they appear at the top of the list.
        connectionsList.addAll(dealUnsee(resultData.getUn_see()));
        connectionsList.addAll(resultData.getHad_see());
        // The cached new-match counter is reset to 0, and NoticeEvent tells listeners to refresh
        // any badge that shows it.
        App.getInstance().cache_noticeBean.setNew_meet_count(0);
        EventUtils.post(new NoticeEvent());
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Appends without clearing, and reuses the unsee_user_ids string from the most recent refresh.
     */
    @Override
    protected void onLoadMoreSuccess(VisitorBean resultData) {
        connectionsList.addAll(dealUnsee(resultData.getUn_see()));
        connectionsList.addAll(resultData.getHad_see());
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Marks as not seen each entry whose id occurs in unsee_user_ids, using a substring test on
     * the joined string. The list passed in is modified in place and returned as is.
     */
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> un_see) {
        for (int i = 0; i < un_see.size(); i++) {
            if (unsee_user_ids.contains(un_see.get(i).getUsr_id())) {
                un_see.get(i).setSeen(false);
            }
        }
        return un_see;
    }


    /**
     * Updates only the first entry with the event's user id, and only when its wink state differs,
     * which avoids redrawing the list when nothing changed.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)
                    && event.winkState != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(event.winkState);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Stops after the first removal, so later indexes never shift under the loop. The empty-state
     * view is refreshed only when the last entry is gone.
     */
    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {

            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (connectionsList.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    /**
     * Same removal as removeUser, triggered by a block. A user who is not in the list leaves it
     * unchanged.
     */
    @Subscribe
    public void userBlock(UserBlockEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                connectionsList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (connectionsList.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void giftSent(GiftSentEvent event) {
        // Golden users are skipped here, so their free-gift flag is left as it was.
        if (App.getUser_2().isGolden()) {
            return;
        }
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.getOne_rose_user_id())) {
                // Sets the free-gift flag to 0 for the user who just received the gift.
                connectionsList.get(i).setCan_send_free_gift(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                // A new message sets is_chatted to 1 and redraws only if it was not already 1. A
                // delete always sets it to 0 and redraws.
                if (!event.isDelete) {
                    if (connectionsList.get(i).getIs_chatted() != 1) {
                        connectionsList.get(i).setIs_chatted(1);
                        mBaseAdapter.notifyDataSetChanged();
                    }
                } else {
                    connectionsList.get(i).setIs_chatted(0);
                    mBaseAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Any like change triggers a full reload, not a local edit of the list.
     */
    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        onRefresh();
    }

    /**
     * Unregistration happens in both onDetach and onDestroy, so events stop arriving at whichever
     * of the two runs first.
     */
    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * The discover button opens the Main page, passing MATCH as the target menu item.
     */
    @OnClickEvent(ids = "button_discover")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_discover) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", mBundle);
        }
    }
}
