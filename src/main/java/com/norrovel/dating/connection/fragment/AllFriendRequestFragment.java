/*
 * Shows the signed-in user's friend requests as a paged list, with red-dot hints for new requests
 * and a one-time tips banner. DataLoadFragment drives loading: it asks this class for the paging
 * request, the views, the adapter and the layout manager, then hands each response to setDatas.
 * connectionsList and mBaseAdapter are shared with that base class, and the local edits below
 * change connectionsList, call notifyDataSetChanged, then call showView. EventBus handlers,
 * registered in viewCreated and unregistered in onDetach, keep the list, the cached new-friend
 * list and the global request count in step.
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
import com.norrovel.dating.connection.activity.FriendsListActivity;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.FriendAllRequestAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.FriendRefreshNoticeBean;
import com.norrovel.dating.connection.model.RemoveFriendNoticeBean;
import com.norrovel.dating.connection.util.ConnUtils;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class AllFriendRequestFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> implements FriendAllRequestAdapter.OnClickEventListener {

    /**
     * Cache key for the ArrayList of UserProfileItemBean that onRefreshNotice builds up and
     * viewCreated reads to decide whether textView gets a red dot.
     */
    public static final String NEW_FRIEND_TAG = "new_friends";
    @BindViewById(id = "friend_list_label")
    private View mFriendListLabel;
    @BindViewById(id = "conn_tips")
    protected View connTips;

    /**
     * 好友请求列表
     */
    @BindViewById(id = "conn_friend_request")
    private View mFriendRequestView;

    @BindViewById(id = "frend_request_txt")
    private View textView;

    @BindViewById(id = "conn_friend_arrow")
    private View friendArrow;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;

    /**
     * Named cache created in viewCreated; every handler that reads it assumes viewCreated has
     * already run.
     */
    private ACache mCache;

    @BindViewById(id = "empty_tip")
    private TextView tvTip;

    /**
     * Always 0 here; passed as the margin to every showLitteRedPoint call.
     */
    private int mMargin = 0;

    @Override
    protected Call getRequestConnectionsCall() {
        // mPageNum comes from the base class, so each call asks for the page that the base class
        // is currently loading.
        return HttpApiClient.getALLRequestForFriendList(mPageNum);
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
        // The adapter is built on connectionsList; the handlers below change connectionsList and
        // then call notifyDataSetChanged on mBaseAdapter.
        FriendAllRequestAdapter friendAllRequestAdapter = new FriendAllRequestAdapter(getActivity(), connectionsList);
        friendAllRequestAdapter.setListener(this);
        return friendAllRequestAdapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The divider is given 20; every row gets the same divider.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_all_friend_requests, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Must be assigned before any EventBus handler runs, because onRefreshNotice reads mCache
        // without a null check.
        mCache = ACache.get(getContext(),"fiend_re");
        if (mCache.getAsObject(NEW_FRIEND_TAG) != null) {

            ArrayList<UserProfileItemBean> item = (ArrayList<UserProfileItemBean>) mCache.getAsObject(NEW_FRIEND_TAG);


            // Only a non-empty cached list shows the dot; a null or empty list leaves textView as
            // it is.
            if(item!=null && item.size()>0){

                ConnUtils.showLitteRedPoint(getContext(), textView, 2 , mMargin);

            }

        }
        // viewCreated can run again for a new view while the fragment stays attached. EventBus
        // throws if the same subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvTip.setText(R.string.connection_friend_nodata_0);
        mFriendRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 清除作用于好友列表的红点提示
                ConnUtils.hideRedPoint(textView);

                // 好友列表
                Intent mFriendListIntent = new Intent(getContext(), FriendsListActivity.class);
                getContext().startActivity(mFriendListIntent);
            }
        });

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(final View view, final UserProfileItemBean item, final int position) {
                // A tap that arrives after the fragment has left its activity is ignored, so no
                // profile is opened from a detached fragment.
                if (getActivity() == null) {
                    return;
                }
                IntentUtils.toUserProfile(mContext, item, "OPEN_FROM_ALL_FRIEND_REQUEST");
                // The dot is hidden only after the profile is opened, and only for the tapped
                // position.
                mBaseAdapter.hidePoint(position);
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View itemView, final UserProfileItemBean item, final int position) {
                // isCanDelete is a base-class flag; when it is false, a long press does nothing.
                if (isCanDelete) {
                    CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog(getActivity())
                            .builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)

                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HttpApiClient.cancelFriendRequest(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean statusBean) {
                                            // Removes by equality with the long-pressed item, not
                                            // by position, so a position that changed while the
                                            // request ran does not matter.
                                            connectionsList.remove(item);
                                            mBaseAdapter.notifyDataSetChanged();
                                            showView();
                                        }

                                        @Override
                                        public void onError(BaseBean errorBean) {

                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.No, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    mCustomAlertDialog.show();
                }
            }
        });


        // 是否显示过提示页面
        UserBean loginedUser = App.getUser_2();
        // The flag key is the user id plus "_conn_tips", so each account on the device keeps its
        // own "tips dismissed" state.
        String has_conn_tips = ACache.get(App.getInstance()).getAsString(loginedUser.getUsr_id() + "_conn_tips");
        // Any non-empty stored value counts as dismissed; onClick stores "YES" when the tips
        // button is pressed.
        if (TextUtils.isEmpty(has_conn_tips)) {
            connTips.setVisibility(View.VISIBLE);
        }



    }

    @Override
    protected void setDatas(List<UserProfileItemBean> datas, FavoriteBean objectT) {
        // Appends the page's results to the list the base class passes in; an empty res leaves
        // that list unchanged.
        List<UserProfileItemBean> res = objectT.getRes();
        if (res.size() > 0) {
            datas.addAll(res);
        }
    }

    @Override
    @OnClickEvent(ids = {"btnBrowse", "conn_tips_btn", "conn_tips"})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnBrowse) {
            Bundle b = new Bundle();
            // Opens the "Main" page with MATCH_RESET under the "extra_taeget_menu_item" key; the
            // key is spelled as the receiver must read it.
            b.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", b);
        } else if (viewId == R.id.conn_tips_btn) {
            connTips.setVisibility(View.GONE);
            // 记录提示已关闭
            UserBean loginedUser = App.getUser_2();
            // Saving the flag keeps the banner hidden on later views, because viewCreated only
            // shows it when this value is empty.
            ACache.get(App.getInstance()).put(loginedUser.getUsr_id() + "_conn_tips", "YES");
            connTips.setVisibility(View.GONE);
        } else if (viewId == R.id.conn_tips) {
            Intent intent = new Intent(getContext(), FavActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNotice(FriendRefreshNoticeBean friendRefreshNoticeBean) {

        if(friendRefreshNoticeBean == null || friendRefreshNoticeBean.item==null){
            return;
        }


        // The count drops for every notice with an item, including those where isAdd is false,
        // which return early below.
        App.getInstance().cache_noticeBean.friend_request_count--;

        // showOrHideRedPoint subscribes to NoticeEvent. It compares this lowered count with the
        // list and can start a refresh.
        EventUtils.post(new NoticeEvent());

        // Read before the isAdd check, but the value is used only when isAdd is true.
        ArrayList<UserProfileItemBean> item = (ArrayList<UserProfileItemBean>) mCache.getAsObject(NEW_FRIEND_TAG);

        if(!friendRefreshNoticeBean.isAdd){
            return;
        }

        // Appends to the stored list, or starts one with a single entry when none is cached. The
        // list is then put back, so viewCreated sees it next time.
        if (item != null) {

            item.add(friendRefreshNoticeBean.item);
            mCache.put(NEW_FRIEND_TAG, item);

        } else {

            ArrayList<UserProfileItemBean> arrayList =new ArrayList<>();
            arrayList.add(friendRefreshNoticeBean.item);
            mCache.put(NEW_FRIEND_TAG,arrayList);

        }

        ConnUtils.showLitteRedPoint(getContext(), textView, 2 ,  mMargin);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNotice(RemoveFriendNoticeBean removeBean) {

        if(removeBean ==null || removeBean.itemBean==null){
            return;
        }

        // Removes the item named by another screen and redraws; showView then updates the view for
        // the new list size.
        connectionsList.remove(removeBean.itemBean);
        mBaseAdapter.notifyDataSetChanged();
        showView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent caseDataBean) {

        int friend_request_count = App.getInstance().cache_noticeBean.friend_request_count;


        // Counts entries with status 2 as unseen. Example: the global count is 3, two rows have
        // status 2, so 2 != 3 and refreshList reloads the list.
        int unLookCount = 0;

        for (UserProfileItemBean userItem : connectionsList) {

            if (userItem.status == 2) {
                unLookCount++;
            }
        }


        // 如果未查看数量不等于红点数量，刷新
        if (unLookCount != friend_request_count) {
            refreshList();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFriend(FriendAddedNotice noticeEvent) {
        // Any added-friend notice reloads the whole list rather than inserting one row.
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) return;

        // Only the block action changes the list; other actions in the event are ignored.
        if (event.action.equals("action_block_user")) {

            connectionsList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();

        }
    }


    @Override
    public void onDetach() {
        // Pairs with the registration in viewCreated. It runs on detach rather than on view
        // destroy, so handlers can still run between those two points.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        // Marks the item as seen; the base class calls this hook.
        userProfileItemBean.setSeen(true);
    }

    @Override
    protected BadgeView createNumBadgeView(Context context, View tab) {


        BadgeView badgeView = new BadgeView(context, tab);
        // Storing the badge as the tab's tag lets the tab's badge be looked up from the tab view.
        tab.setTag(badgeView);
        badgeView.setBadgePosition(16);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        badgeView.setGravity(Gravity.CENTER);

        // 边距
        int contentWidth = ScreenUtils.dip2px(mContext, 20);
        // Worked sizes: the badge is a 20dp by 20dp circle, set 40dp in from the tab on both axes.
        int margin = ScreenUtils.dip2px(mContext, 40);

        badgeView.setBadgeMargin(margin,margin);

        // 宽高相等
        badgeView.setWidth(contentWidth);
        badgeView.setHeight(contentWidth);

        badgeView.setHasCircle(true);
        return badgeView;
    }

    @Override
    public void onAccessClick(View view, int position) {
        // Accepting and declining both call onRefresh, so the list is rebuilt instead of the row
        // being edited here.
        onRefresh();
    }

    @Override
    public void onDeclineClick(View view, int position) {
        onRefresh();
    }
}
