/*
 * IM UI event carrying one app message id, with the inherited state left at its defaults.
 */
package com.norrovel.dating.lib.event;

public class IMRetractLoadMessagesEvent extends BaseIMUIEvent {
    private  String appMessageID;

    /**
     * Only the id is set here; uiState, page and size keep the base class defaults.
     */
    public IMRetractLoadMessagesEvent(String appMessageID){
        this.appMessageID = appMessageID;
    }

    public String getAppMessageID() {
        return appMessageID;
    }

    public void setAppMessageID(String appMessageID) {
        this.appMessageID = appMessageID;
    }
}
