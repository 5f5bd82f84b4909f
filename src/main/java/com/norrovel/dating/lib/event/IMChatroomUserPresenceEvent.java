package com.norrovel.dating.lib.event;

/**
 * Posted when a chatroom member comes online or leaves.
 */
public class IMChatroomUserPresenceEvent implements BaseEvent {
    /**
     * Both values are kept exactly as given and may be null.
     */
    private String userName;
    private String status;

    public IMChatroomUserPresenceEvent(String userName, String status) {
        this.userName = userName;
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }
}
