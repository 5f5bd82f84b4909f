/*
 * Shows a paged list of user profiles from the "you like" request, kept in the inherited
 * connectionsList and drawn by the adapter from getAdapter. viewCreated registers the fragment on
 * the event bus and sets up item actions: a tap opens the profile, and a long press asks whether
 * to unmatch and removes the row once the request succeeds. onRefreshSuccess replaces the whole
 * list. onLoadMore moves mPageNum on by offset and appends the next page, rolling back on error or
 * failure. Bus subscribers patch, remove or reload rows when winks, chats, gifts, blocks, removals
 * or likes happen elsewhere.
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
import com.norrovel.dating.connection.model.LetsMeetLikesBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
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

public class YouLikeFragment extends DataLoadFragment<LetsMeetLikesBean, UserProfileItemBean> {
    @BindViewById(id = "listview")
    private XRecyclerView mRecyclerView;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;
    /**
     * Serves both as the page size sent with the request and as the step added to mPageNum; for
     * example, a load-more from 0 asks from 25, and an error moves it back to 0.
     */
    private int offset = 25;

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState) {
        super.viewCreated(v, savedInstanceState);
        // The @Subscribe methods below receive nothing until this registration; it is undone in
        // onDetach and onDestroy.
        EventUtils.registerEventBus(this);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean data, int position) {
                // A null activity means the fragment is no longer attached, so the tap is ignored
                // rather than starting navigation.
                if (getActivity() == null) return;
                IntentUtils.toUserProfile(mContext, data, "OPEN_FROM_CONNECTION_YOU_LIKE");
                mBaseAdapter.hidePoint(position);
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, UserProfileItemBean data, final int position) {
                // onLoadMore clears isCanDelete while a page request is pending, so no unmatch
                // dialog can open until that request ends.
                if (!isCanDelete) return;
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder()
                        .setCanceledOnTouchOutside(true)
                        .setMsg(ViewUtils.getString(R.string.unlike_this_memeber_))
                        .setNegativeButton(ViewUtils.getString(R.string.No), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The row is read by position only when Yes is pressed. tempBean
                                // keeps that object, so the success callback removes the same user
                                // even if indexes have shifted by then.
                                final UserProfileItemBean tempBean = connectionsList.get(position);
                                Call call = HttpApiClient.unMatch(tempBean.getUsr_id(), true);
                                call.enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                                        // Removes the bean itself, so a list that changed while
                                        // the request was pending keeps its other rows.
                                        connectionsList.remove(tempBean);
                                        mBaseAdapter.notifyDataSetChanged();
                                        showView();
                                        // The event also reaches this fragment's removeUser. By
                                        // then the bean is already gone, so that loop finds no row
                                        // unless the same user id appeared twice.
                                        EventUtils.post(new LetMeetRemoveEvent(tempBean.getUsr_id()));
                                    }

                                    @Override
                                    public void onError(BaseBean baseBean) {
                                        ToastUtils.textToast(mContext, mContext.getString(R.string.Something_went_wrong_please_try_again));
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                        // A transport failure is broadcast as a network-change
                                        // event instead of showing the toast used for server
                                        // errors.
                                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                                    }
                                });
                            }
                        }).show();
            }
        });
    }

    @Override
    protected Call getRequestConnectionsCall() {
        // Reads mPageNum at call time, so onLoadMore must advance it before calling this.
        return HttpApiClient.meetYouLike(mPageNum, offset);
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
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        int firstPostion = layoutManager.findFirstCompletelyVisibleItemPosition();
        int space = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_you_like, container, false);
    }


    @Override
    protected void onRefreshSuccess(LetsMeetLikesBean bean) {
        reSetParams();
        // A refresh replaces the list rather than appending. Each row's added date is overwritten
        // with its UTC sent date here, and the same is done in onLoadMoreSuccess.
        connectionsList.clear();
        // An empty result leaves the list empty, and showView still runs afterwards.
        for (int i = 0; i < bean.getRes().size(); i++) {
            List<UserProfileItemBean> list = bean.getRes();
            list.get(i).setAdded_date(list.get(i).getSent_date_utc());
            connectionsList.add(list.get(i));
        }
        mBaseAdapter.notifyDataSetChanged();
        // showView runs after a refresh and after removals, but not after load-more appends.
        showView();
    }

    @Override
    protected void onLoadMoreSuccess(LetsMeetLikesBean bean) {
        // Appends after the existing rows without clearing or checking for duplicate users.
        for (int i = 0; i < bean.getRes().size(); i++) {
            List<UserProfileItemBean> list = bean.getRes();
            list.get(i).setAdded_date(list.get(i).getSent_date_utc());
            connectionsList.add(list.get(i));
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Blocks long-press removal until onFinish or onFailure runs, whatever the outcome.
        isCanDelete = false;
        // Advanced before building the call because getRequestConnectionsCall reads mPageNum; for
        // example, 0 becomes 25.
        mPageNum = mPageNum + offset;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<LetsMeetLikesBean>() {

            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean bean) {
                onLoadMoreSuccess(bean);
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Rolls back so the next onLoadMore asks for the same page again, for example 25
                // back to 0.
                mPageNum = mPageNum - offset;
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                // Failure undoes the page step as well, and also ends the load-more spinner and
                // allows deletion again.
                mPageNum = mPageNum - offset;
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                // Ending the spinner and setting isCanDelete to true here is what unlocks
                // long-press removal after a finished request.
                isCanDelete = true;
            }
        });
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent winkEvent) {
        // Stops at the first row with the event's user id whose wink state differs, and redraws
        // only when something changed.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(winkEvent.userId)
                    && winkEvent.winkState.intValue() != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(winkEvent.winkState.intValue());
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        // removeItem returns true on the first match, which ends the loop, so at most one row is
        // removed per event.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (removeItem(i, event.user_id)) break;
        }
    }

    /**
     * Removes index i only when its user id matches. The empty view is refreshed only when the
     * last row goes.
     */
    private boolean removeItem(int i, String user_id) {
        if (connectionsList.get(i).getUsr_id().equals(user_id)) {
            connectionsList.remove(i);
            mBaseAdapter.notifyDataSetChanged();
            if (connectionsList.size() == 0) {
                showView();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void setHideValue(UserProfileItemBean itemProfileItemBean) {

    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, LetsMeetLikesBean httpBean) {

    }

    @Subscribe
    public void userBlock(UserBlockEvent blockEvent) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // Blocking removes the blocked user's row the same way as a LetMeetRemoveEvent.
            if (removeItem(i, blockEvent.userId)) break;
        }
    }

    @Override
    public void onDetach() {
        // Unregistered in both onDetach and onDestroy, so delivery stops at whichever of the two
        // runs first.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Only the first row with the event's user id is changed. A non-delete event sets
        // is_chatted to 1 and redraws only if it was not already 1. A delete event always sets 0
        // and redraws.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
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

    @Subscribe
    public void giftSent(GiftSentEvent giftSentEvent) {
        // When the user from App.getUser_2 is golden, no row is changed.
        if (App.getUser_2().isGolden()) return;
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(giftSentEvent.getOne_rose_user_id())) {
                // Setting can_send_free_gift to 0 marks the free gift as used for that one user's
                // row.
                connectionsList.get(i).setCan_send_free_gift(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Subscribe
    public void updateUserLike(UserLikeEvent likeEvent) {
        // Any like event reloads the whole list instead of patching a single row.
        onRefresh();
    }

    @Override
    @OnClickEvent(ids = {"button_find_people"})
    public void onClick(View v) {
        // Opens the "Main" page with MATCH passed as the target menu item under the key
        // "extra_taeget_menu_item".
        if (v.getId() == R.id.button_find_people) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        }
    }
}
