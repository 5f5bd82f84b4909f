/*
 * Shows the user's friend list, without a request badge, and highlights friends who were added
 * recently. When the view is created, it reads a list of new friends cached under
 * `"fiend_re"`/`"new_friends"` and keeps it in `mNewFriends`. If that list is non-empty, it clears
 * the cache. `setDatas` then marks every fetched friend found in that list as unseen. Pages come
 * from `HttpApiClient.getFriendList(mPageNum)` into the shared `connectionsList`, which the
 * `ConnectionAdapter` draws. Event-bus handlers drop blocked users and clear the mutual-like mark
 * after an unmatch. Removing a friend by long press posts a `RemoveFriendNoticeBean` so other
 * screens can follow.
 */
package com.norrovel.dating.connection.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.activity.FavActivity;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.RemoveFriendNoticeBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FriendsFragmentAries extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {


    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;


    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;


    @BindViewById(id = "empty_tip")
    private TextView tvTip;

    @BindViewById(id = "conn_tips")
    protected View connTips;

    /**
     * Raw list of recently added friends, read once per view creation. It stays in memory after
     * the cache is cleared, so pages loaded later are still checked against it.
     */
    private ArrayList mNewFriends = null;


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
        // The adapter shares `connectionsList`, so list edits made in the handlers appear after
        // `notifyDataSetChanged`.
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
        return inflater.inflate(R.layout.friends_fragment_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registration is skipped when already registered, because it runs on each view creation
        // but is undone only in `onDetach`.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvTip.setText(R.string.connection_friend_nodata_0);

        //显示新添加好友
        ACache aCache = ACache.get(getContext(), "fiend_re");
        // Null when nothing was cached, which turns the highlighting in `setDatas` off.
        mNewFriends = (ArrayList) aCache.getAsObject("new_friends");
        if (mNewFriends != null && mNewFriends.size() > 0) {
            // Clears the whole `"fiend_re"` cache, but only when there was something to show, so
            // each batch of new friends is highlighted in just one view lifetime.
            aCache.clear();
        }

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View v, UserProfileItemBean item, int position) {
                if (getActivity() == null) {
                    return;
                }
                IntentUtils.toUserProfile(mContext, item);
                // The tap is ignored once the fragment has no activity. Otherwise the profile
                // opens and the adapter's point for that row is hidden.
                mBaseAdapter.hidePoint(position);
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View v, final UserProfileItemBean item, final int position) {
                // Long-press removal is gated by the inherited `isCanDelete` flag.
                if (!isCanDelete) {
                    return;
                }
                // The friend's username is inserted into the confirmation text through the format
                // string in the resource.
                String msg = String.format(mContext.getString(R.string.Connnection_Confirm_remove_friend), item.getUsername());
                CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder()
                        .setMsg(msg)
                        .setPositiveButton(R.string.OK, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row is dropped only after the server call succeeds;
                                // `onError` leaves the list untouched.
                                HttpApiClient.cancelFriendRequest(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        connectionsList.remove(item);
                                        mBaseAdapter.notifyDataSetChanged();
                                        showView();
                                        // After removing the row locally, posts the removed item
                                        // so other subscribers can drop the same friend.
                                        RemoveFriendNoticeBean n = new RemoveFriendNoticeBean();
                                        n.itemBean = item;
                                        EventUtils.post(n);
                                    }

                                    @Override
                                    public void onError(BaseBean response) {

                                    }
                                });
                            }
                        }).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                dialog.show();
            }
        });

    }


    @Override
    protected void setDatas(List<UserProfileItemBean> connectionsList, FavoriteBean response) {

        List<UserProfileItemBean> friends = response.getRes();
        if (friends.size() > 0) {
            // Rows are added before their flags are changed. Because the list holds the same
            // objects, the unseen flags set below still reach the adapter.
            connectionsList.addAll(friends);
            if (mNewFriends != null && mNewFriends.size() > 0) {
                for (UserProfileItemBean item : friends) {
                    // `contains` compares with `equals`, so a cached entry matches a fetched
                    // friend only if `UserProfileItemBean` considers the two equal.
                    if (mNewFriends.contains(item)) {
                        // This undoes any seen state the fetched friend came with, which is the
                        // reverse of `setHideValue`, so the new friend is drawn as unseen.
                        item.setSeen(false);
                    }
                }
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"btnBrowse", "conn_tips_btn", "conn_tips"})
    public void onClick(View v) {
        if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            // Asks the `"Main"` page to open on the match-reset menu item.
            openPage("Main", bundle);
        } else if (v.getId() == R.id.conn_tips_btn) {
            connTips.setVisibility(View.GONE);
            UserBean userBean = App.getUser_2();
            // Stores `"YES"` under the current user's tips key, which is the flag that keeps the
            // banner dismissed for that user.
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

    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        // Only the block action removes the user; any other action string is ignored.
        if (event.action.equals("action_block_user")) {
            connectionsList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Override
    public void onDetach() {
        // Unregistering here matches the guarded register in `viewCreated`.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void setHideValue(UserProfileItemBean connection) {
        connection.setSeen(true);
    }

    //解除match后清除该用户的互相喜欢标记
    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        // Clears the mark only on the first row whose id matches, then stops.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
