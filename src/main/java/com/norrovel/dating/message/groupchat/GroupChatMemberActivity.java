/*
 * Shows the members of one group chat in a grid, with actions to rename the group, see every
 * member, and dismiss or leave it. initUI looks up the stored group named in the intent and
 * decides ownership. It then builds the adapter over two lists and calls loadingMembers. That
 * method collects admin and owner IDs from the joined multi-user chat, fetches their profiles over
 * REST and fills both lists. mAllUsers holds every fetched profile and is static, exposed through
 * getAllUsers; mListBean holds the capped subset the grid shows. EventBus handlers for IM login,
 * invites, renames, avatar updates and member deletion keep both lists and the title in step, and
 * onDestroy unregisters and clears the shared list.
 */
package com.norrovel.dating.message.groupchat;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.IMGroupChatInviteEvent;
import com.norrovel.dating.lib.event.IMGroupChatMemberDeleteEvent;
import com.norrovel.dating.lib.event.IMGroupChatRenameEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.GroupChatBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;

import retrofit2.Call;

public class GroupChatMemberActivity
    extends ToolbarActivity
    implements View.OnClickListener
{

    /**
     * Profiles shown in the grid, capped at 44 or 45, with the current user moved to the front.
     * The adapter receives this same list as its data, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<UserProfileItemBean> mListBean = new LinkedList<>();

    /**
     * Every fetched profile, uncapped; it drives the title count and the footer's "view more"
     * link. Being static, it outlives this instance until onDestroy clears it, and any two open
     * instances would share it.
     */
    private static List<UserProfileItemBean> mAllUsers = new ArrayList<>();
    private GroupChatMemberAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private GroupChatBean mGroupChatBean;
    private String mGroupChatName;

    /**
     * Set once in initUI by a case-insensitive comparison of the current username with the group
     * owner. It picks the display cap (44 or 45), whether the adapter adds the add/remove cells,
     * and whether the footer button dismisses or leaves.
     */
    private boolean isOwner = false;
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void initTopBar()
    {
        this.mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        // Tints the back icon while the first toolbar child is pressed and restores the colour on
        // release. It returns false so the touch still reaches the view's normal click handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        }
                        break;

                        case MotionEvent.ACTION_UP: {
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI()
    {
        // Registered here and unregistered in onDestroy; the handlers below rely on this pairing
        // to receive events for the whole life of the screen.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_groupchat_members);

        mProgressCombineView = (ProgressCombineView)findViewById(R.id.mProgressCombineView);
        mRecyclerView = (RecyclerView)findViewById(R.id.member_RecyclerView);

        mGroupChatName = getIntent().getStringExtra("groupChatName");
        MessageDao messageDao = new MessageDao();
        // The Realm-backed DAO is closed straight after the lookup. The next lines read the owner
        // from this bean, so a stored group must exist for the name passed in the intent.
        mGroupChatBean = messageDao.getGroupChatByName(mGroupChatName);
        messageDao.closeRealm();

        String userName = App.getUser_2().getUsername();
        String groupChatCreated = mGroupChatBean.getOwner();
        isOwner = userName.equalsIgnoreCase(mGroupChatBean.getOwner());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Column count is the screen width in dp divided by 70, using integer division: a 360 dp
        // screen gives 5 columns and a 320 dp screen gives 4.
        size =  ScreenUtils.px2dip(mContext, screenWidth) / 70;

        // The adapter shares mListBean as its displayed data and mAllUsers for the "view more"
        // check. It gets a footer, and this activity as the click listener, so footer taps arrive
        // in onClick.
        mAdapter = new GroupChatMemberAdapter(
                this, mGroupChatBean, mListBean, mAllUsers, true, this);

        // Set before the adapter is attached because getItemCount depends on it; changing it later
        // would need a full refresh.
        mAdapter.setOwner(isOwner);
        GridLayoutManager manager = new GridLayoutManager(this, size);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        showCenterTitle();
        loadingMembers();
    }
    /**
     * Grid column count; 4 is only the value before initUI replaces it with the width-based
     * result.
     */
    int size = 4;
    /**
     * Shows the loading view, then collects member usernames and requests their profiles. If the
     * chat is missing or not joined, no names are found, the request fails or anything throws, it
     * shows a network-error view whose retry calls this method again.
     */
    private void loadingMembers() {
        mProgressCombineView.showLoading();
        try {
            MultiUserChat multiUserChat = GroupChatManager.getInstance().getMultiUserChat(mGroupChatName);
            // Affiliations are only queried on a joined room; otherwise it falls straight through
            // to the error view.
            if (multiUserChat != null && multiUserChat.isJoined()) {
                List<Affiliate> admins = multiUserChat.getAdmins();
                List<Affiliate> owners = multiUserChat.getOwners();

                // Names are joined with commas and no leading comma, since the first one is
                // appended bare: three IDs give "a,b,c". Admins come first, then owners, and an ID
                // in both lists is appended twice.
                StringBuilder stringBuilder = new StringBuilder("");
                if (admins != null) {
                    int adminSize = admins.size();
                    for (Affiliate affiliate : admins) {
                        if (affiliate.getJid() != null) {
                            // Only the part before the first "__" of each ID is kept as the
                            // username sent to the profile request.
                            String usersProfileItemBean = affiliate.getJid().split("__")[0];

                            if (TextUtils.isEmpty(stringBuilder)) {
                                stringBuilder.append(usersProfileItemBean);
                            } else {
                                stringBuilder.append("," + usersProfileItemBean);
                            }
                        }
                    }
                }

                if (owners != null) {
                    int adminSize = owners.size();
                    for (Affiliate affiliate : owners) {
                        if (affiliate.getJid() != null) {
                            String usersProfileItemBean = affiliate.getJid().split("__")[0];

                            if (TextUtils.isEmpty(stringBuilder)) {
                                stringBuilder.append(usersProfileItemBean);
                            } else {
                                stringBuilder.append("," + usersProfileItemBean);
                            }
                        }
                    }
                }

                // With no usernames, no request is made and the retry view is shown instead.
                if (!TextUtils.isEmpty(stringBuilder)) {
                    RestClient.getUsersProfileByUserName(stringBuilder.toString()).enqueue(new CustomCallBack<UsersProfileItemBean>() {
                        @Override
                        public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean bean) {
                            // An empty or null result leaves both lists untouched but still
                            // refreshes the title and swaps to the content view.
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                // Both lists are cleared first, so a retry or a repeated IM login
                                // event that calls loadingMembers again replaces the profiles
                                // rather than adding them a second time.
                                mAllUsers.clear();
                                mListBean.clear();
                                mAllUsers.addAll(bean.getData());

                                int avatarMax = bean.getData().size();
                                for (int i = 0 ; i < avatarMax; i++) {
                                    // The owner sees at most 44 profiles plus the adapter's add
                                    // and remove cells, and others see 45. For example, 50
                                    // profiles for an owner give 44 in mListBean and 50 in
                                    // mAllUsers, so the footer shows "view more".
                                    if (i >= (isOwner ? 44: 45)) {
                                        break;
                                    }
                                    UserProfileItemBean itemBean = bean.getData().get(i);
                                    // The current user is inserted at index 0 and everyone else
                                    // keeps server order. If the current user falls past the cap,
                                    // they are not shown.
                                    if (App.getUser_2().getUsr_id().equals(itemBean.getUsr_id())) {
                                        mListBean.add(0, itemBean);
                                    } else {
                                        mListBean.add(itemBean);
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                            }

                            // The title counts mAllUsers, so it shows the full member count even
                            // when the grid is capped.
                            showCenterTitle();
                            mProgressCombineView.showContent();
                        }

                        @Override
                        public void onError(BaseBean bean) {
                            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadingMembers();
                                }
                            });
                        }
                    });
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadingMembers();
                        }
                    });
                }
            } else {
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingMembers();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingMembers();
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent event) {
        // Reloads members whenever the IM connection reports a successful login, comparing against
        // the enum's string form.
        if (event.isState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
            loadingMembers();
        }
    }

    private void showCenterTitle() {
        if (mAllUsers != null && mAllUsers.size() != 0) {
            setCenterTitle(ViewUtils.getString(R.string.Group) + "(" + mAllUsers.size() + ")");
        } else {
            setCenterTitle(ViewUtils.getString(R.string.Group));
        }
    }

    @Override
    public void onClick(View view) {
        // Footer views route here because the adapter was given this activity as its listener.
        if (view.getId() == R.id.dismiss_or_leave_group_chat) {
            new CustomAlertDialog(this)
                    .builder()
                    .setTitle(isOwner ? R.string.GroupChat_Confirm_Dismiss: R.string.GroupChat_Confirm_Leave)
                    .setMsg(R.string.Leave_OR_Dismiss_GroupChat_tips_content)
                    .setPositiveButton(isOwner ? R.string.Dismiss: R.string.Leave, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The async delete is only started while the room is still joined, and
                            // the screen finishes at once without waiting for its result.
                            // Otherwise an offline toast is shown and the screen stays.
                            if (GroupChatManager.getInstance().checkGroupChatisJoined(mGroupChatName)) {
                                GroupChatManager.getInstance().deleteGroupChatASync(mGroupChatName);
                                finish();
                            } else {
                                ToastUtils.textToastOnce(R.string.network_offline);
                            }
                        }
                    })
                    .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        } else if (view.getId() == R.id.group_chat_name) {  // 重命名群组
            Bundle bundle = new Bundle();
            bundle.putString("groupChatName", mGroupChatName);
            // The rename screen gets the current display name and the ownership flag along with
            // the group's room name.
            bundle.putString("groupChatNaturalName", mGroupChatBean.getGroupChatNaturalName());
            bundle.putBoolean("EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER", isOwner);
            ActivityUtils.getInstance().switchActivity(mContext, GroupChatRenameActivity.class, bundle);
        } else if (view.getId() == R.id.view_more_members) {  // 查看更多群组成员
            Bundle bundle = new Bundle();
            bundle.putString("groupChatName", mGroupChatName);
            bundle.putBoolean("EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER", isOwner);
            ActivityUtils.getInstance().switchActivity(this, GroupChatMemberAllActivity.class, bundle);
        }
    }

    /**
     * New profiles are checked by usr_id against the displayed list only, then appended to both
     * lists without applying the display cap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinGroupChat(IMGroupChatInviteEvent event) {
        if (mGroupChatName.equals(event.groupName)) {
            if (event.list != null && event.list.size() > 0) {
                List<UserProfileItemBean> list = new ArrayList<UserProfileItemBean>();
                for (UserProfileItemBean newBean: event.list) {
                    boolean contains = false;
                    for (UserProfileItemBean bean: mListBean) {
                        if (bean.getUsr_id().equals(newBean.getUsr_id())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        list.add(newBean);
                    }
                }

                mListBean.addAll(list);
                if (mAllUsers != null) {
                    mAllUsers.addAll(list);
                }
                mAdapter.notifyDataSetChanged();

                showCenterTitle();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroupChatRename(IMGroupChatRenameEvent event) {
        if (mGroupChatName.equals(event.groupName)) {
            // Rebinding makes the footer reread the display name from the group bean the adapter
            // holds.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Has no thread mode, unlike the other handlers, so EventBus runs it on whichever thread posts
     * the event.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroupChatMemberDelete(IMGroupChatMemberDeleteEvent event) {
        if (mGroupChatName.equals(event.groupName)) {
            if (event.userNames != null) {
                // Matches are collected first and removed afterwards, so neither list is modified
                // while being iterated. Usernames are compared case-insensitively.
                Iterator<UserProfileItemBean> it = mAllUsers.iterator();
                List<UserProfileItemBean> list = new ArrayList<>();
                while (it.hasNext()) {
                    UserProfileItemBean bean = it.next();

                    for (String delUserName : event.userNames) {
                        if (delUserName.equalsIgnoreCase(bean.getUsername())) {
                            list.add(bean);
                        }
                    }
                }

                // Both lists share the same profile instances from the response, so the matches
                // found in mAllUsers also remove the displayed entries. The grid is not refilled
                // from mAllUsers, so it can drop below the cap.
                mListBean.removeAll(list);
                mAllUsers.removeAll(list);

                mAdapter.notifyDataSetChanged();
                showCenterTitle();
            }
        }
    }

    /**
     * Returns the live static list, not a copy; it is emptied when this activity is destroyed.
     */
    public static List<UserProfileItemBean> getAllUsers() {
        return mAllUsers;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before clearing the shared list, so no handler can add to it afterwards.
        EventBus.getDefault().unregister(this);
        mAllUsers.clear();
        super.onDestroy();
    }
}
