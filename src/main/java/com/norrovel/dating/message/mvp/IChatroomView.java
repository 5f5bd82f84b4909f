/*
 * Callbacks through which ChatroomPresenter reports join, history, online-user and presence
 * results to the chatroom screen, plus room messages received or recalled through ChatroomManager.
 */
package com.norrovel.dating.message.mvp;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.message.model.RoomMsg;

import java.util.List;

public interface IChatroomView {
    void joinSuccess();
    void joinFailue();
    void getHistorySuccess(List<RoomMsg> roomMsgList);
    void getHistoryFailue();
    void getOnlineUsersSuccess(List<UserProfileItemBean> userList);
    void getOnlineUsersFailue();
    void setUserOnlineSuccess();
    void setUserInvisibleSuccess();
    void processUserStatusComplete();
    void connectionBroken();
    void recallRoomMessage(String msgId);

    void receiverRoomMessage(RoomMsg roomMsg);
}
