/*
 * Carries one kink type string set by its only constructor.
 */
package com.norrovel.dating.lib.event;

public class UpdateMyHobbiesSelectEvent implements BaseEvent {

    public String kinkType;

    public UpdateMyHobbiesSelectEvent(String kinkType) {
        super();
        this.kinkType = kinkType;
    }

}
