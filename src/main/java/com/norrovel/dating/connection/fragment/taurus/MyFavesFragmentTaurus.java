/*
 * Shows the user's favorited profiles as a paged vertical list and keeps that list in step with
 * changes made elsewhere in the app. Each page comes from HttpApiClient.getMyFaves, and setDatas
 * appends its results to connectionsList, the list held by DataLoadFragment that the adapter
 * draws. After viewCreated registers the fragment through EventUtils, bus events for favorites,
 * blocks, winks, chats and unmatches change matching entries and refresh mBaseAdapter.
 * Long-pressing a row sends the removal request and posts a FavoriteEvent, which this fragment's
 * own Favorite handler uses to drop the row. onDetach unregisters the fragment from the default
 * EventBus.
 */
package com.norrovel.dating.connection.fragment.taurus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.taures.ConnectionAdapterTaures;
import com.norrovel.dating.connection.fragment.DataLoadFragment;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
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

public class MyFavesFragmentTaurus extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;

    /**
     * Spacing in dp, turned into pixels by ScreenUtils.dip2px for the divider drawn between rows.
     */
    protected final int VERTICAL_ITEM_SPACE = 10;

    @Override
    protected Call getRequestConnectionsCall() {
        // mPageNum comes from the base class, so each load or load-more asks for whichever page it
        // currently names.
        return HttpApiClient.getMyFaves(mPageNum);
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
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter gets connectionsList, the same list the event handlers below change before
        // calling notifyDataSetChanged on mBaseAdapter.
        return new ConnectionAdapterTaures(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, VERTICAL_ITEM_SPACE)));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_faves, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The fragment is unregistered in onDetach, so events are handled only between these two
        // points.
        EventUtils.registerEventBus(this);

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean bean, int position) {
                // Skips the navigation when the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                IntentUtils.toUserProfile(mContext, bean);
                // After the profile opens, hidePoint is called for the clicked position.
                mBaseAdapter.hidePoint(position);
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View vi, final UserProfileItemBean item, int postion) {
                // Deletion is offered only while the base class flag isCanDelete is set; otherwise
                // a long press does nothing.
                if (isCanDelete) {
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request runs asynchronously: onSuccess calls showView
                                    // and onError does nothing.
                                    RestClient.removeFavor(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {

                                        @Override
                                        public void onError(BaseBean data) {

                                        }

                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean data) {
                                            showView();
                                        }
                                    });
                                    // The item is marked unfavorited and the event posted at once,
                                    // without waiting for the server reply. The Favorite handler
                                    // in this class then takes the row out of the list.
                                    item.setIsUnFavorited();
                                    EventUtils.post(new FavoriteEvent(item));
                                }
                            })
                            .setNegativeButton(R.string.No, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }

        });
    }

    @Subscribe
    public void Favorite(FavoriteEvent event) {
        // Has no threadMode, so EventBus runs it on the thread that posted the event.
        UserProfileItemBean itemBean = event.itemBean;
        if (mBaseAdapter == null || itemBean == null) {
            return;
        }

        // Removes only the first entry with the same user id. The return skips the showView call
        // at the end, so showView runs on this path only through the delete request's onSuccess.
        if (!itemBean.isFavorited()) {
            for (int i = 0; i < connectionsList.size(); i++) {
                if (connectionsList.get(i).getUsr_id().equals(itemBean.getUsr_id())) {
                    connectionsList.remove(i);
                    mBaseAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else {
            if (connectionsList != null && connectionsList.size() > 0) {
                // Example: if the top row's timeStr is "Today", the new item takes that row's
                // org_date and the old top row's label is cleared. Otherwise, or when the list is
                // empty, org_date is the current time in "yyyy-MM-dd HH:mm:ss".
                if (!TextUtils.isEmpty(connectionsList.get(0).getTimeStr()) && connectionsList.get(0).getTimeStr().equals("Today")) {
                    itemBean.setOrg_date(connectionsList.get(0).getOrg_date());
                    connectionsList.get(0).setTimeStr("");
                } else {
                    itemBean.setOrg_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                }
            } else {
                itemBean.setOrg_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
            }
            // Index 0 puts the newest favorite at the top of the list.
            connectionsList.add(0, itemBean);
            mBaseAdapter.notifyDataSetChanged();
        }

        showView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(final UpdateMessageIconEvent event) {
        // When isDelete is false, is_chatted is set to 1 and the adapter is refreshed only if the
        // value changed. On delete it is set to 0 and refreshed every time. Only the first
        // matching user is updated.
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
    public void goTop(MainMenuItemClickEvent event) {
        // Ignored while the fragment is not really visible, and it scrolls to the top only for
        // MainMenuItemEnum.NONE.
        if (event == null || mRecyclerView == null || !realVisible()) {
            return;
        }

        if (event.menuItem == MainMenuItemEnum.NONE) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View v) {
        // Opens the "Main" page with MATCH_RESET passed under the key spelled exactly
        // "extra_taeget_menu_item".
        if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        if (event.action.equals("action_block_user")) {
            // Uses List.remove(Object), which matches by equals on the bean, unlike the other
            // handlers here, which match by user id.
            connectionsList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // The wink state is unboxed and written only when it differs from the stored value, so
            // unchanged states cause no refresh.
            if (connectionsList.get(i).getUsr_id().equals(event.userId)
                    && event.winkState.intValue() != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(event.winkState.intValue());
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void updateConversationDelete(IMConversationDeleteEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // Only an entry currently marked as chatted (1) is reset to 0 and redrawn.
            if (connectionsList.get(i).getUsr_id().equals(event.userID) && connectionsList.get(i).getIs_chatted() == 1) {
                connectionsList.get(i).setIs_chatted(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        // This pairs with the registration done in viewCreated.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> connectionList, FavoriteBean bean) {
        // A page with zero results turns off load-more on the recycler view, so paging stops after
        // the first empty page.
        if (bean.getRes().size() > 0) {
            connectionList.addAll(bean.getRes());
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        // Marks the item as seen.
        userProfileItemBean.setSeen(true);
    }

    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // Clears mutually_like to 0 on the first entry matching the unmatched user and leaves
            // the row in the list.
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
