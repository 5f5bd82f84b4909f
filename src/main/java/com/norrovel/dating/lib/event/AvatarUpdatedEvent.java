/*
 * Event reporting an avatar change, with a pending flag and a deletion flag.
 */
package com.norrovel.dating.lib.event;

public class AvatarUpdatedEvent implements BaseEvent {
    public boolean needPending;
    public boolean isDelete;

    /**
     * With this constructor isDelete stays false, so the event reports an update and not a
     * deletion.
     */
    public AvatarUpdatedEvent(boolean needPending){
        this.needPending = needPending;
    }

    public AvatarUpdatedEvent(boolean needPending, boolean isDelete){
        this.needPending = needPending;
        this.isDelete = isDelete;
    }

}
