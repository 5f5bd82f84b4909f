package com.norrovel.dating.lib.event;

/**
 * Posted when a moment was published.
 */
public class MomentSuccessEvent implements BaseEvent {
    /**
     * Id of the published moment, kept as given.
     */
    private String momentId;

    public MomentSuccessEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }
}
