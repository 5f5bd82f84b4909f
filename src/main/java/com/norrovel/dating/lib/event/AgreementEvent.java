/*
 * Event reporting whether the user agreed to one agreement document, identified by type.
 */
package com.norrovel.dating.lib.event;

public class AgreementEvent implements BaseEvent {
    /**
     * These are the expected values for type, but the constructor does not check that type is one
     * of them.
     */
    public static final String TYPE_SERVICE_AGREEMENT = "service_agreement";
    public static final String TYPE_PRIVACY_POLOCY = "privacy_policy";

    public String type;
    public boolean isAgreed;

    public AgreementEvent(String type, boolean isAgreed){
        this.type = type;
        this.isAgreed = isAgreed;
    }
}
