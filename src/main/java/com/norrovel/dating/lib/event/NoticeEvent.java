/*
 * Carries two point counts and a flag marking whether the event came from the notice service.
 */
package com.norrovel.dating.lib.event;

public class NoticeEvent implements BaseEvent {

    /**
     * No constructor sets either count, so both stay -1 unless assigned directly.
     */
    public int LetsmeetPoint = -1;
    public int messagePoint = -1;
    public boolean isFromNoticeService;

    public NoticeEvent() {
        super();
    }

    public NoticeEvent(boolean isFromNoticeService) {
        this.isFromNoticeService = isFromNoticeService;
    }

}
