/*
 * Carries one message id, set by its only constructor.
 */
package com.norrovel.dating.lib.event;

public class ReportSendPhotoEvent implements BaseEvent {

    public String messageid;

    public ReportSendPhotoEvent(String messageid) {
        super();
        this.messageid = messageid;
    }

}
