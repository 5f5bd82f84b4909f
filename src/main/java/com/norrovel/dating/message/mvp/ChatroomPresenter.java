/*
 * Connects the chatroom screen to the ChatroomManager singleton. The view calls the public methods
 * to join, load history, list online users, send text and change presence, and each result comes
 * back through an IChatroomView callback. The presenter is also the manager's listener for
 * messages and status changes, and it passes received and recalled messages on to the view. Block
 * and unblock events arrive over EventBus and go to the manager. close must be called to
 * unregister from EventBus.
 */
package com.norrovel.dating.message.mvp;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.norrovel.dating.message.model.RoomMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatroomPresenter implements ChatroomManager.ProcessRoomMessageListener, ChatroomManager.ChangeStatusCallBack, ChatroomManager.ReceiveStatusChangeCallBack {

    private IChatroomView chatroomView;

    /**
     * Registering here means userBlockChange receives events at once. The bus keeps a reference to
     * this presenter until close is called. The constructor also installs the presenter on the
     * manager as the room-message listener, and close does not undo that.
     */
    public ChatroomPresenter(IChatroomView chatroomView) {
        this.chatroomView = chatroomView;
        EventBus.getDefault().register(this);
        ChatroomManager.getInstance().setProcessRoomMessageListener(this);
    }

    /**
     * The join is attempted only while the IM connection is up. Otherwise RestClient is asked to
     * log in again with the RESTART type, and the view gets neither joinSuccess nor joinFailue, so
     * any retry is left to the caller.
     */
    public void joinChatroom() {
        if (IMManager.getInstance().isConnected()){
            ChatroomManager.getInstance().joinChatRoom(new ChatroomManager.JoinChatroomCallBack() {
                @Override
                public void success() {
                    chatroomView.joinSuccess();
                }

                @Override
                public void failue() {
                    chatroomView.joinFailue();
                }
            });
        }else {
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    public void getChatroomHistory() {
        ChatroomManager.getInstance().getChatroomHistory(new ChatroomManager.SyncHistoryCallBack() {
            @Override
            public void success(List<RoomMsg> roomMsgList) {
                chatroomView.getHistorySuccess(roomMsgList);
            }

            @Override
            public void failue() {
                chatroomView.getHistoryFailue();
            }
        });
    }

    public void getOnlineUsers() {
        ChatroomManager.getInstance().getOnlineUsers(new ChatroomManager.OnLineUserCallBack() {
            @Override
            public void onLineUsers(List<UserProfileItemBean> userList) {
                chatroomView.getOnlineUsersSuccess(userList);
            }

            @Override
            public void onFailure(BaseBean baseBean) {
                chatroomView.getOnlineUsersFailue();
            }
        });
    }

    /**
     * A null or empty body returns silently, because TextUtils.isEmpty covers both. The send is
     * attempted only when Utils.isConnectAndJumpToSetting returns false. If the IM connection is
     * down, the view gets connectionBroken and a reconnect toast without any throw. If the manager
     * throws, the same notice is shown and the exception is rethrown to the caller.
     */
    public void sendRoomMessage(String body) throws Exception {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        if (!Utils.isConnectAndJumpToSetting(App.getInstance())) {
            if (IMManager.getInstance().isConnected()) {
                try {
                    ChatroomManager.getInstance().sendRoomMessage(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    chatroomView.connectionBroken();
                    ToastUtils.textToastOnce(R.string.tips_reconnect);
                    throw e;
                }
            } else {
                ToastUtils.textToastOnce(R.string.tips_reconnect);
                chatroomView.connectionBroken();
            }
        }
    }

    /**
     * These three methods pass the presenter itself as the callback, so their results arrive
     * through the setUserOnline, setUserInvisible and processUserStatusComplete overrides below.
     */
    public void initUserChatroomStatus(){
        ChatroomManager.getInstance().initUserChatroomStatus(this);
    }

    public void setOnline(){
        ChatroomManager.getInstance().sendOnline(this);
    }

    public void setInvisible(){
        ChatroomManager.getInstance().sendInvisible(this);
    }

    public void processUsersOnlineStatus(List<UserProfileItemBean> userProfileItemBeanList, IMChatroomUserPresenceEvent chatroomUserPresenceEvent) {
        ChatroomManager.getInstance().processUsersOnlineStatus(userProfileItemBeanList, chatroomUserPresenceEvent, this);
    }

    /**
     * EventBus delivers this on the main thread. Null events, events without a profile and any
     * action other than the two block strings are ignored. The manager receives only the user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userBlockChange(UserProfileBlockEvent userProfileBlockEvent) {
        if (userProfileBlockEvent == null || userProfileBlockEvent.userProfileItemBean == null) {
            return;
        }
        if ("action_block_user".equals(userProfileBlockEvent.action)) {
            ChatroomManager.getInstance().blockUser(userProfileBlockEvent.userProfileItemBean.getUsr_id());
        } else if ("action_un_block_user".equals(userProfileBlockEvent.action)) {
            ChatroomManager.getInstance().unBlockUser(userProfileBlockEvent.userProfileItemBean.getUsr_id());
        }
    }

    @Override
    public void recallRoomMessage(String msgId){
        chatroomView.recallRoomMessage(msgId);
    }

    @Override
    public void receiverRoomMessage(RoomMsg roomMsg) {
        chatroomView.receiverRoomMessage(roomMsg);
    }

    @Override
    public void setUserOnlineSuccess() {
        chatroomView.setUserOnlineSuccess();
    }

    /**
     * A failure is reported to the view through the same callback as a success.
     */
    @Override
    public void setUserOnlineFailed() {
        setUserOnlineSuccess();
    }

    @Override
    public void setUserInvisibleSuccess() {
        chatroomView.setUserInvisibleSuccess();
    }

    @Override
    public void setUserInvisibleFailed() {
        setUserInvisibleSuccess();
    }

    @Override
    public void processUserStatusComplete() {
        chatroomView.processUserStatusComplete();
    }

    /**
     * Only unregisters from EventBus, so the bus stops holding this presenter.
     */
    public void close(){
        EventBus.getDefault().unregister(this);
    }
}
