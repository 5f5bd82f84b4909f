/*
 * Shows the user's friend list with a request counter and a dismissible tips banner. Pages come
 * from `HttpApiClient.getFriendList(mPageNum)` and are appended to the inherited `connectionsList`
 * by `setDatas`. The `ConnectionAdapter` draws that list. Event-bus handlers keep the list in step
 * with other screens: they append an added friend, drop a blocked user, clear the mutual-like mark
 * after an unmatch, and reload the list. The badge on the friend-request entry is driven by
 * `showNum`, which is fed either by the request count in a `FriendRefreshNoticeBean` or by the
 * cached server notice count. The banner stays hidden once dismissed, through a per-user flag in
 * `ACache`.
 */
package com.norrovel.dating.connection.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.activity.FavActivity;
import com.norrovel.dating.connection.activity.FriendsManageAccessActivity;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.FriendRefreshNoticeBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FriendsFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {
    /**
     * Tapping this entry opens the request-management screen. Its view tag also holds the badge
     * that `createNumBadgeView` attaches, so `showNum` can find it again.
     */
    @BindViewById(id = "conn_friend_request")
    private View mFriendRequestView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;

    @BindViewById(id = "conn_friend_arrow")
    private View friendArrow;

    @BindViewById(id = "friend_list_label")
    private View mFriendListLabel;

    /**
     * Tips banner, shown only while no dismissal flag is stored for the current user.
     */
    @BindViewById(id = "conn_tips")
    protected View connTips;
    @BindViewById(id = "empty_tip")
    private TextView tvTip;


    @Override
    protected Call getRequestConnectionsCall() {
        return HttpApiClient.getFriendList(mPageNum);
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
        // The adapter is built over the shared `connectionsList`, so list edits made in the event
        // handlers appear after `notifyDataSetChanged`.
        return new ConnectionAdapter(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_friends, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registered in viewCreated but unregistered in onDetach, so the two do not run in
        // matching pairs across view recreation; a subscriber still registered is not registered
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvTip.setText(R.string.connection_friend_nodata_0);
        mFriendRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FriendsManageAccessActivity.class);
                getContext().startActivity(intent);
            }
        });

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View v, UserProfileItemBean item, int position) {
                // Skips the tap when the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                IntentUtils.toUserProfile(mContext, item);
                mBaseAdapter.hidePoint(position);
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View v, final UserProfileItemBean item, final int position) {
                if (!isCanDelete) {
                    return;
                }
                CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder()
                        .setMsg(R.string.Connnection_Confirm_Deletion)
                        .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Long-pressing a friend sends the same cancel call as the request
                                // screen does; the row is removed only after the server succeeds.
                                HttpApiClient.cancelFriendRequest(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        connectionsList.remove(item);
                                        mBaseAdapter.notifyDataSetChanged();
                                        showView();
                                    }

                                    @Override
                                    public void onError(BaseBean response) {

                                    }
                                });
                            }
                        }).setNegativeButton(R.string.No, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                dialog.show();
            }
        });


        // `getUser_2` must return a user here, because its id forms the banner flag key, e.g.
        // `"<usr_id>_conn_tips"`.
        UserBean userBean = App.getUser_2();
        String isShow = ACache.get(App.getInstance()).getAsString(userBean.getUsr_id() + "_conn_tips");
        // This only turns the banner on; if a flag is stored, the visibility from the layout stays
        // in place.
        if (TextUtils.isEmpty(isShow)) {
            connTips.setVisibility(View.VISIBLE);
        }


    }


    @Override
    protected void setDatas(List<UserProfileItemBean> connectionsList, FavoriteBean response) {
        if (response.getRes().size() > 0) {
            connectionsList.addAll(response.getRes());
        }
    }


    /**
     * Sets the count badge on the friend-request entry, or hides it. Does nothing while the
     * fragment has no context. Only the first call creates the badge; later calls reuse it from
     * the view tag.
     */
    private void showNum(int num) {
        if (getContext() != null) {
            BadgeView badgeView = (BadgeView) mFriendRequestView.getTag();
            if (badgeView == null) {
                badgeView = createNumBadgeView(getContext(), mFriendRequestView);
            }
            // For example, 3 shows "3", while 0 or a negative count hides the badge.
            if (num > 0) {
                badgeView.setText(num + "");
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"btnBrowse", "conn_tips_btn", "conn_tips"})
    public void onClick(View v) {
        if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (v.getId() == R.id.conn_tips_btn) {
            connTips.setVisibility(View.GONE);
            UserBean userBean = App.getUser_2();
            // Stores `"YES"` under the current user's key, so the banner stays hidden for this
            // user on later views but not for a different account.
            ACache.get(App.getInstance())
                    .put(userBean.getUsr_id() + "_conn_tips", "YES");
            connTips.setVisibility(View.GONE);
        } else if (v.getId() == R.id.conn_tips) {
            //jump to connection favorites
            Intent intent = new Intent(getContext(), FavActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNotice(FriendRefreshNoticeBean n) {
        // A notice without an item is dropped entirely, so any request count it carries does not
        // reach the badge.
        if (n == null || n.item == null) {
            return;
        }
        // When `isAdd` is false, the list is left alone and only the badge and view state are
        // refreshed.
        if (n.isAdd) {
            connectionsList.add(n.item);
            mBaseAdapter.notifyDataSetChanged();
        }

        showNum(n.requestNum);
        showView();
    }

    //调用的是服务器的notice
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent noticeBean) {
        // The count is read from the app-wide cached notice, not from the event object, which this
        // method ignores.
        int friendRequestCount = App.getInstance().cache_noticeBean.friend_request_count;
        showNum(friendRequestCount);

        // Reloads only when requests exist and nothing is shown. For example, a count of 2 with an
        // empty list reloads; a count of 2 with 5 rows only updates the badge.
        if (friendRequestCount > 0 && mBaseAdapter.getItemCount() == 0) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFriend(FriendAddedNotice n) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        // Only the block action removes the user; any other action string leaves the list
        // unchanged.
        if (event.action.equals("action_block_user")) {
            connectionsList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Override
    public void onDetach() {
        // Unregistering here pairs with the guarded register in `viewCreated`.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void setHideValue(UserProfileItemBean connection) {
        connection.setSeen(true);
    }

    @Override
    protected BadgeView createNumBadgeView(Context context, View target) {
        BadgeView badgeView = new BadgeView(context, target);
        // Storing the badge in the target's tag is what lets `showNum` reuse it instead of
        // creating a second badge.
        target.setTag(badgeView);
        badgeView.setBadgePosition(16);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        badgeView.setGravity(Gravity.CENTER);
        // The badge is a 20dp square with 40dp margins on both axes, drawn as a circle, with 10dip
        // text.
        int num = ScreenUtils.dip2px(mContext, 20);
        int baseMargin = ScreenUtils.dip2px(mContext, 40);
        badgeView.setBadgeMargin(baseMargin, baseMargin);
        badgeView.setWidth(num);
        badgeView.setHeight(num);
        badgeView.setHasCircle(true);
        return badgeView;
    }

    //解除match后清除该用户的互相喜欢标记
    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        // Clears the mark only on the first row whose user id matches, then stops, so a duplicated
        // user keeps the mark on later copies.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
