/*
 * A BaseEvent with no data; its type alone is the signal.
 */
package com.norrovel.dating.lib.event;

public class VerifyEmailSuccessEvent implements BaseEvent {
    public VerifyEmailSuccessEvent() {
    }
}
