/*
 * Contact list UI event whose constructor replaces the inherited uiState default.
 */
package com.norrovel.dating.lib.event;

public class IMContactUIEvent extends BaseIMUIEvent{
    public IMContactUIEvent(int uiState) {
        this.uiState = uiState;
    }
}
