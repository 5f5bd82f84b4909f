/*
 * Shows the pending friend requests as a paged list and lets the user remove one with a long
 * press. The inherited loader asks `HttpApiClient.getFriendRequests` for page `mPageNum` and
 * passes each response to `setDatas`, which appends to the shared `connectionsList`. The
 * `FriendsManageAccessAdapter` draws that same list, so changing the list and notifying the
 * adapter updates the screen. The fragment joins the event bus in `viewCreated` and leaves it in
 * `onDestroy`; while joined, a `FriendAddedNotice` reloads the list.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.FriendsManageAccessAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FriendsAccessRequestedFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean>
        implements FriendsManageAccessAdapter.OnClickEventListener {

    @BindViewById(id = "rvManageAccess")
    private XRecyclerView rvManageAccess;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private FriendsManageAccessAdapter mManageAccessAdapter;
    @BindViewById(id = "empty_tip")
    private TextView tvEmpty;
    @BindViewById(id = "btnBrowse")
    private Button btnBrowse;
    /**
     * Divider spacing handed to `RecyclerViewVerticalDivider` in `initLayoutManager`.
     */
    private static final int VERTICAL_ITEM_SPACE = 2;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout-params attributes on the layout's root element are not
        // resolved against any container.
        return inflater.inflate(R.layout.fragment_friends_access_requested, null, false);
    }

    @Override
    protected Call getRequestConnectionsCall() {
        return HttpApiClient.getFriendRequests(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return rvManageAccess;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter wraps the inherited `connectionsList` itself, not a copy, so the removals in
        // the long-press handler show up after `notifyDataSetChanged`.
        return new FriendsManageAccessAdapter(getContext(), connectionsList, true, false);
    }

    @Override
    protected void initLayoutManager() {
        rvManageAccess.setLayoutManager(new LinearLayoutManager(getContext()));
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        tvEmpty.setText(R.string.connection_friend_nodata_1);
        ((FriendsManageAccessAdapter) mBaseAdapter).setListener(this);

        EventUtils.registerEventBus(this);

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View v, final UserProfileItemBean item, final int position) {
                // Long-press deletion is gated by the inherited `isCanDelete` flag; when it is
                // false the press does nothing.
                if (!isCanDelete) {
                    return;
                }
                CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder()
                        .setMsg(R.string.Connnection_Confirm_Deletion)
                        .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row is dropped only after the server confirms the cancel;
                                // `onError` leaves the list as it was.
                                HttpApiClient.cancelFriendRequest(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        // Removes by equality on the same `item` instance that was
                                        // bound to the pressed row, so a shifted position cannot
                                        // remove the wrong entry.
                                        connectionsList.remove(item);
                                        mBaseAdapter.notifyDataSetChanged();
                                        // Re-runs the inherited view-state logic, so removing the
                                        // last request can switch the screen to its empty state.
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
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> connectionsList, FavoriteBean response) {
        // An empty page adds nothing; a page of 3 requests appends 3 rows after the ones already
        // loaded.
        if (response.getRes().size() > 0) {
            connectionsList.addAll(response.getRes());
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean connection) {
        connection.setSeen(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListWhenBlocked(FriendAddedNotice event) {
        // Reloads the whole list from the server instead of patching it, because the event carries
        // no row to insert.
        if (event == null) {
            return;
        }
        refreshList();
    }


    @Override
    @OnClickEvent(ids = {"btnBrowse"})
    public void onClick(View v) {
        if (v.getId() == R.id.btnBrowse) {
            // Closes the hosting activity first, then posts the menu event so the main screen can
            // switch to the match-reset item.
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        }
    }

    @Override
    public void onAccessClick(View v, int position) {
       // The adapter has already acted on the row, so the fragment only refreshes the view state,
       // for example to show the empty tip once no requests remain.
       showView();
    }

    @Override
    public void onDeclineClick(View v, int position) {
        showView();
    }
}
