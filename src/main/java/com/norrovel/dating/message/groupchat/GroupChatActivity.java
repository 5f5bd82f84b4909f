/*
 * Shows one room's messages through a live Realm query and sends typed text to the room through
 * the MultiUserChat that GroupChatManager holds. A Realm change listener redraws the list whenever
 * stored messages change. initUI opens the DAO and builds the adapter on the live results, then
 * starts a join only if the room is not joined yet. At start and on every change, the group's
 * unread count is reset and the app-wide badge is recalculated. EventBus handlers on the main
 * thread refresh the room info, rename the title or close the page, and onDestroy undoes the
 * registration and listeners before closing the Realm.
 */
package com.norrovel.dating.message.groupchat;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMGroupChatRenameEvent;
import com.norrovel.dating.lib.event.IMJoinGroupChatEvent;
import com.norrovel.dating.lib.event.IMLeaveGroupChatEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.adapter.ChatAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * One group chat: its messages as GroupChatManager stores them (they arrive from the room,
 * the user's own ones too), and a box to write to the room. The menu opens the members page.
 * Extras: "groupChatName" (the room JID) and "groupChatNaturalName" (the name shown).
 */
@BindLayoutById(layoutId = "activity_groupchat")
public class GroupChatActivity extends ToolbarActivity implements MessagePopupWindow.MessagePopCallBack {

    @BindViewById
    private ListView lvGroupChat;
    @BindViewById
    private EditText etMessage;
    @BindViewById
    private Button btnSend;

    private String mGroupChatName;
    private String mGroupChatNaturalName;
    private MessageDao mMessageDao;
    private RealmResults<RoomMsg> mMessages;
    private ChatAdapter mAdapter;

    @Override
    protected void getExtraData() {
        mGroupChatName = getIntent().getStringExtra("groupChatName");
        mGroupChatNaturalName = getIntent().getStringExtra("groupChatNaturalName");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Child 0 is taken to be the navigation button. Its icon is tinted on press and restored
        // on release, and returning false lets the toolbar still handle the touch.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        showDivider(true);
    }

    @Override
    protected void initUI() {
        setCenterTitle(mGroupChatNaturalName);
        EventUtils.registerEventBus(this);
        mMessageDao = new MessageDao();
        // A live Realm result for this room: it tracks rows as they are stored, and the change
        // listener below redraws the list on each change.
        mMessages = mMessageDao.getRoomMsgList(mGroupChatName);
        mAdapter = new ChatAdapter(this, mMessages, new ChatAdapter.OnMessageSendListener() {
            @Override
            public void sendMessageAgain(RoomMsg msg, Runnable updateProgressBar) {
                // Runs the adapter's progress update first, then sends the body to the room again
                // as a new message.
                updateProgressBar.run();
                sendMessage(msg.getBody());
            }

            @Override
            public void onDataChange() {
            }
        }, this);
        mAdapter.setGroupChatBean(mMessageDao.getGroupChatByName(mGroupChatName));
        lvGroupChat.setAdapter(mAdapter);
        // ALWAYS_SCROLL moves the list to its newest row whenever the data changes.
        lvGroupChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mMessages.addChangeListener(new RealmChangeListener<RealmResults<RoomMsg>>() {
            @Override
            public void onChange(RealmResults<RoomMsg> messages) {
                // The time marks are recalculated before notifyDataSetChanged so the rows redraw
                // with them. clearUnread follows because a message stored while the page is open
                // counts as read at once.
                mAdapter.calculateShowTimeItem();
                mAdapter.notifyDataSetChanged();
                clearUnread();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = etMessage.getText().toString();
                // Text that is only whitespace is not sent, but other text is sent untrimmed. The
                // box is cleared only when sendMessage returns true, so a failed send keeps what
                // was typed.
                if (!TextUtils.isEmpty(body.trim()) && sendMessage(body)) {
                    etMessage.setText("");
                }
            }
        });
        clearUnread();
        // onEventJoinGroupChat refreshes the adapter when a join of this room is reported.
        if (!GroupChatManager.getInstance().checkGroupChatisJoined(mGroupChatName)) {
            GroupChatManager.getInstance().joinGroupChatAsync(mGroupChatName);
        }
    }

    /** Sends the text to the room; the room's echo is stored as the user's own message. */
    private boolean sendMessage(String body) {
        MultiUserChat muc = GroupChatManager.getInstance().getMultiUserChat(mGroupChatName);
        // Having no room object is treated as offline. The user is told, a join is started so a
        // later tap can succeed, and false keeps the text in the box.
        if (muc == null) {
            ToastUtils.textToastOnce(R.string.network_offline);
            GroupChatManager.getInstance().joinGroupChatAsync(mGroupChatName);
            return false;
        }
        try {
            // Any exception from the send is caught and reported as offline, returning false.
            muc.sendMessage(body);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.textToastOnce(R.string.network_offline);
            return false;
        }
    }

    /** The group's messages are read: its unread count goes to 0 and the badge is told. */
    private void clearUnread() {
        // Returns early for a DAO that is not made yet or is already closed, since reading a
        // closed Realm throws.
        if (mMessageDao == null || mMessageDao.isClosed()) {
            return;
        }
        GroupChatBean groupChat = mMessageDao.getGroupChatByName(mGroupChatName);
        // Returns early for an unknown group or a count already at 0, which skips a needless write
        // transaction.
        if (groupChat == null || groupChat.getNewMsgCount() == 0) {
            return;
        }
        // A managed Realm object can only be changed inside a transaction on its Realm.
        mMessageDao.mRealm.beginTransaction();
        groupChat.setNewMsgCount(0);
        mMessageDao.mRealm.commitTransaction();
        // The count is taken after the commit, so it already excludes this group. The app cache
        // and the posted NoticeEvent both get the same number.
        int unread = mMessageDao.getAllUnreadMsgCount();
        App.getInstance().cache_noticeBean.message_count = unread;
        NoticeEvent event = new NoticeEvent();
        event.messagePoint = unread;
        EventUtils.post(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_groupchat_members, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_group_members) {
            // isFastClick drops repeated taps, and the members page opens only when this group is
            // stored locally.
            if (!ViewUtils.isFastClick() && mMessageDao.getGroupChatByName(mGroupChatName) != null) {
                Intent intent = new Intent(this, GroupChatMemberActivity.class);
                intent.putExtra("groupChatName", mGroupChatName);
                startActivity(intent);
            }
            // Returns true even when the tap was dropped, so the item counts as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Owner and member count are known once the room is joined. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinGroupChat(IMJoinGroupChatEvent event) {
        // Room names are compared ignoring case, and the closed check keeps a late event from
        // reading a closed Realm.
        if (mGroupChatName.equalsIgnoreCase(event.groupName) && !mMessageDao.isClosed()) {
            mAdapter.setGroupChatBean(mMessageDao.getGroupChatByName(mGroupChatName));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroupChatRename(IMGroupChatRenameEvent event) {
        if (mGroupChatName.equalsIgnoreCase(event.groupName)) {
            mGroupChatNaturalName = event.groupChatNaturalName;
            setCenterTitle(mGroupChatNaturalName);
        }
    }

    /** Leaving, dismissing or being removed from the group closes it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLeaveGroupChat(IMLeaveGroupChatEvent event) {
        // This event carries the room in groupChatName, where the other events use groupName.
        if (mGroupChatName.equalsIgnoreCase(event.groupChatName)) {
            finish();
        }
    }

    @Override
    public void recall(Msg msg) {
    }

    /** Retracts the user's message in the room, and marks it retracted here. */
    @Override
    public void recall(RoomMsg roomMsg) {
        MultiUserChat muc = GroupChatManager.getInstance().getMultiUserChat(mGroupChatName);
        if (muc == null) {
            ToastUtils.textToastOnce(R.string.network_offline);
            return;
        }
        try {
            Message message = muc.createMessage();
            // The retraction is a room message carrying a RetractExtension with the id of the
            // message to retract.
            message.addExtension(new RetractExtension(roomMsg.getMessageid()));
            muc.sendMessage(message);
            // Reached only if the send did not throw. copyFromRealm gives an unmanaged copy whose
            // type can be set outside a transaction, and that copy, marked RETRACTED, goes to
            // saveOrUpdate.
            RoomMsg retracted = mMessageDao.mRealm.copyFromRealm(roomMsg);
            retracted.setType(MsgType.TYPE.RETRACTED.toString());
            mMessageDao.saveOrUpdate(retracted);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.textToastOnce(R.string.network_offline);
        }
    }

    @Override
    public void showRecall(View relyView, Msg msg) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the listeners come before closeRealm, so no handler or
        // listener runs against a closed Realm.
        EventUtils.unregisterEventBus(this);
        if (mMessages != null) {
            mMessages.removeAllChangeListeners();
        }
        if (mMessageDao != null) {
            mMessageDao.closeRealm();
        }
        super.onDestroy();
    }
}
