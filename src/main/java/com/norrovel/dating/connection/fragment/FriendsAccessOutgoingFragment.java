/*
 * Lists the friend requests the current user has sent, one per row in a vertical list, loaded page
 * by page through the inherited flow with HttpApiClient.getFriendMyRequests; setDatas appends each
 * non-empty page. When deletion is allowed, a long press asks for confirmation and cancels the
 * request on the server, and the row is removed only after success. The adapter reports accept and
 * decline clicks back through OnClickEventListener, and both only call showView. Browse finishes
 * the activity and posts a MainMenuItemClickEvent with MATCH_RESET.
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
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import retrofit2.Call;

public class FriendsAccessOutgoingFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> implements FriendsManageAccessAdapter.OnClickEventListener {


    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "rvManageAccess")
    private XRecyclerView rvManageAccess;
    @BindViewById(id = "btnBrowse")
    private Button btnBrowse;
    @BindViewById(id = "empty_tip")
    private TextView tvEmpty;

    private FriendsManageAccessAdapter manageAccessAdapter;
    private Call call1;
    private Call call2;

    /**
     * The gap passed to RecyclerViewVerticalDivider between rows.
     */
    protected final int VERTICAL_ITEM_SPACE = 2;

    private int offset = 15;
    private int from = 0;
    private boolean isLoading = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, so the layout root's own params are not
        // resolved against a container.
        return inflater.inflate(R.layout.fragment_friends_access_outgoing, null, false);
    }

    @Override
    protected Call getRequestConnectionsCall() {
        return HttpApiClient.getFriendMyRequests(mPageNum);
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean result) {
        // An empty page leaves the list as it is.
        if (result.getRes().size() > 0) {
            list.addAll(result.getRes());
        }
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
        // The adapter is built over the shared connectionsList, so removals from that list show
        // after notifyDataSetChanged.
        return new FriendsManageAccessAdapter(getContext(), connectionsList, false, false);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvManageAccess.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        // The fragment itself receives the list's refresh and load-more callbacks.
        rvManageAccess.setLoadingListener(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Sets the text that the empty state shows for this list.
        tvEmpty.setText(R.string.connection_friend_nodata_2);
        ((FriendsManageAccessAdapter) mBaseAdapter).setListener(this);

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, final int position) {
                if (isCanDelete) {
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row is removed only when the cancel succeeds; onError
                                    // does nothing, so a failed cancel leaves the row in place.
                                    HttpApiClient.cancelMyFriendRequest(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {

                                            connectionsList.remove(item);
                                            mBaseAdapter.notifyDataSetChanged();
                                            showView();
                                        }

                                        @Override
                                        public void onError(BaseBean baseBean) {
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
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View v) {
        if (v.getId() == R.id.btnBrowse) {
            // The activity is finished first, and then the MATCH_RESET menu event is posted for
            // the main screen to handle.
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean bean) {
        // Marks an entry as seen.
        bean.setSeen(true);
    }

    @Override
    public void onAccessClick(View view, int position) {
        // Accept and decline clicks do no list work here and only re-check the view state.
        showView();
    }

    @Override
    public void onDeclineClick(View view, int position) {
        showView();
    }

}
