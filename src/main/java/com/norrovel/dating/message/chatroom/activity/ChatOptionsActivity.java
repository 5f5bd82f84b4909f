/*
 * Shows chatroom members in a pull-to-refresh list and lets the user switch their own presence
 * between online and invisible. initView builds the list and adapter only when a multi-user chat
 * session exists, restores the saved presence, then triggers one refresh whose callback fills
 * mList. The chosen presence is kept in ACache under a per-user key, so it survives restarts. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy. Meanwhile it receives
 * network-change events, some of which it posts itself, and chatroom presence events that update
 * mList in place.
 */
package com.norrovel.dating.message.chatroom.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnItemClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.adapter.MembersAdapter;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_chatroom_setting")
public class ChatOptionsActivity extends ToolbarActivity implements
        XRecyclerView.LoadingListener {

    @BindViewById
    private XRecyclerView lvMembers;

    @BindViewById
    private BeautyTextView tvMyStatus;

    private MembersAdapter mAdapter;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private UserProfileItemBean mData;
    private List<UserProfileItemBean> mList = new ArrayList<>();

    /**
     * Cache key for the saved presence, built from the current user's id when the activity is
     * created; a stored value of "true" means invisible.
     */
    private String offline_status = App.getUser_2().getUsr_id() + "_chatroom_offline";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_chatroom_settings_title);
    }

    @Override
    protected void initUI() {
        initView();
    }

    private void initView() {
        // Without a multi-user chat session, nothing is set up. mAdapter stays null, and later
        // calls that touch it check for that.
        if (IMManager.getMultiUserChat() == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvMembers.setLayoutManager(layoutManager);
        lvMembers.addItemDecoration(new RecyclerViewVerticalDivider(2));
        lvMembers.setLoadingListener(this);
        mAdapter = new MembersAdapter(ChatOptionsActivity.this, mList);
        mAdapter.setClickHeadAvatarListener(new MembersAdapter.OnClickHeadAvatarListener() {
            @Override
            public void clickHeadAvatarListener(UserProfileItemBean memberItem) {
                // The user's own avatar opens their profile page and any other member's opens a
                // chat, the same routing as onItemClick.
                if (memberItem.getUsr_id().equals(getUser_2().getUsr_id())) {
                    openPage("MyProfileActivity");
                } else {
                    IntentUtils.toChat(mContext, memberItem);
                }
            }
        });
        lvMembers.setAdapter(mAdapter);

        // Runs after mAdapter is assigned, so setMeOnline reaches the adapter; refresh then calls
        // onRefresh, which loads the member list.
        initStatus();
        lvMembers.refresh();
        // Paging is switched off, which is why onLoadMore does nothing.
        lvMembers.setLoadingMoreEnabled(false);
    }

    private void initStatus() {
        ACache aCache = ACache.get(App.getInstance());
        // Only the exact string "true" selects invisible; a missing entry or any other value
        // restores online.
        String offline_str = aCache.getAsString(offline_status);
        if ("true".equals(offline_str)) {
            setOffline();
        } else {
            setOnline();
        }
    }

    private void setOffline() {
        // Marking option "2" as selected keeps the picker in line with the shown state; the label
        // shows only the text before the first underscore of that option.
        mMustacheManager.getOnOffline().selected = "2";
        tvMyStatus.showContent(mMustacheManager.getOnOffline().getData("2").split("_")[0], false);
        if (mAdapter != null) mAdapter.setMeOnline(false);
        // No callback is passed, so nothing here waits on the result of the send.
        ChatroomManager.getInstance().sendInvisible(null);
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    private void setOnline() {
        mMustacheManager.getOnOffline().selected = "1";
        tvMyStatus.showContent(mMustacheManager.getOnOffline().getData("1"), false);
        if (mAdapter != null) mAdapter.setMeOnline(true);
        ChatroomManager.getInstance().sendOnline(null);
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }


    /**
     * Builds a list row from a full user record: the icon is the first picture's, and age comes
     * from parsing the year, month and day strings, so a non-numeric part throws
     * NumberFormatException.
     */
    private UserProfileItemBean getMyProfileItemBean(UserBean userBean) {
        UserProfileItemBean profileItemBean = new UserProfileItemBean();
        profileItemBean.setUsr_id(userBean.getUsr_id());
        profileItemBean.setUsername(userBean.getUsername());
        if (userBean.getComplete_profile_info().getPictures() != null &&
                userBean.getComplete_profile_info().getPictures().size() > 0)
            profileItemBean.setIcon(userBean.getComplete_profile_info().getPictures().get(0).getIcon());
        profileItemBean.setAge(DateUtils.getAge(Integer.parseInt(userBean.getAge_year()), Integer.parseInt(userBean.getAge_month()), Integer.parseInt(userBean.getAge_day())) + "");
        profileItemBean.setCity(userBean.getCity_name());
        profileItemBean.setState(userBean.getState_name());
        profileItemBean.setCountry(userBean.getCountry_name());
        profileItemBean.setGender(userBean.getGender());
        return profileItemBean;
    }

    private void getUsersProfile() {
        ChatroomManager.getInstance().getOnlineUsers(new ChatroomManager.OnLineUserCallBack() {
            @Override
            public void onLineUsers(List<UserProfileItemBean> list) {
                // Both outcomes end the refresh spinner and disable pull refresh, so the list is
                // fetched once per activity instance.
                lvMembers.refreshComplete();
                lvMembers.setPullRefreshEnabled(false);
                // mList is cleared and refilled rather than replaced, keeping the same instance
                // that was passed to the adapter and to presence processing.
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseBean baseBean) {
                lvMembers.refreshComplete();
                lvMembers.setPullRefreshEnabled(false);
                // This event reaches checkNetState in this same activity, which shows an offline
                // toast.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }
        });
    }

    @Override
    @OnClickEvent(ids = {"tvMyStatus"})
    public void onClick(View v) {
        if (v.getId() == R.id.tvMyStatus) {
            if (isFinishing()){
                return;
            }
            mMustacheManager.getOnOffline().showDataPickDialog(getSupportFragmentManager(),
                    R.string.label_my_status, false, new OnMustacheDataPickedListener() {
                        @Override
                        public void back() {
                        }

                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String selected, String mColumnName, int type) {
                            // A change is applied only while joined to the room; otherwise the
                            // network event is posted and the shown status stays as it was.
                            if (IMManager.getMultiUserChat() == null || !IMManager.getMultiUserChat().isJoined()) {
                                EventBus.getDefault().post(new NetworkChangeEvent(false));
                                return;
                            }
                            if (selected.equals("1")) {
                                ACache aCache = ACache.get(App.getInstance());
                                // The choice is cached before the state is applied, so initStatus
                                // restores it on the next visit.
                                aCache.put(offline_status, "false");
                                setOnline();
                            } else if (selected.equals("2")) {
                                // Going invisible needs a golden account; other users are sent to
                                // a payment page and their status is left unchanged. The
                                // half-price page is chosen only when can_discount is 1, the
                                // discount countdown is above zero and the has_half_price_activity
                                // flag is on, so can_discount 1 with countdown 0 opens Upgrade.
                                if (!getUser_2().isGolden()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("masonPayItFrom", "Main_Activity_Left_Top_SORT_BY_Upgrade");
                                    UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
                                    if (userProfileStatusBean.getCan_discount() == 1 &&
                                            userProfileStatusBean.getDiscount_countdown() > 0 &&
                                            ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                                        openPage("HalfPricePayment", bundle);
                                    } else {
                                        openPage("Upgrade", bundle);
                                    }
                                    return;
                                }
                                ACache aCache = ACache.get(App.getInstance());
                                aCache.put(offline_status, "true");
                                setOffline();

                            }
                            // Also reached when the picked value is neither "1" nor "2", in which
                            // case it only redraws the list.
                            if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @OnItemClickEvent(ids = {"lvMembers"})
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        // The clicked row is looked up through the AdapterView's adapter; mData keeps it so
        // message() can open the chat.
        UserProfileItemBean mUser = (UserProfileItemBean) adapterView.getAdapter().getItem(position);
        if (mUser != null) {
            mData = mUser;
            if (mUser.getUsr_id().equals(getUser_2().getUsr_id().toString())) {
                openPage("MyProfileActivity");
            } else {
                message();
            }
        }
    }

    private void message() {
        IntentUtils.toChat(mContext, mData);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        getUsersProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("CHAT_OPTIONS_ACTIVITY_STAY_TIME", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        // Only loss events are handled. If the device still reports connectivity, the library's
        // network_offline string is shown; with no connectivity, this module's network_offline_msg
        // is shown instead.
        if (event.networkAvailable == false) {
            if (NetworkUtil.isNetworkAvaliable(App.getInstance()) == true) {
                ToastUtils.textToastOnce(com.norrovel.dating.lib.R.string.network_offline);
            } else {
                ToastUtils.textToastOnce(R.string.network_offline_msg);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatroomUserPresence(IMChatroomUserPresenceEvent event) {
        // ChatroomManager updates the entries of mList for the presence change and calls back when
        // done. The redraw is guarded because mAdapter stays null when no chat session existed at
        // setup.
        ChatroomManager.getInstance().processUsersOnlineStatus(mList, event, new ChatroomManager.ReceiveStatusChangeCallBack() {
            @Override
            public void processUserStatusComplete() {
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        });
    }

}
