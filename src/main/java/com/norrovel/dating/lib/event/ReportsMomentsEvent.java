/*
 * Carries one moments id, set by its only constructor.
 */
package com.norrovel.dating.lib.event;

public class ReportsMomentsEvent implements BaseEvent {

    public String momentsId;

    public ReportsMomentsEvent(String momentsId) {
        super();
        this.momentsId = momentsId;
    }

}
