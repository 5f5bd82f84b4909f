package com.norrovel.dating.lib.countrycode;

/**
 * Posted when an avatar LoadingDraweeView finishes loading, successfully or not.
 */
public class LoadingDraweeViewFinishEvent {
    /**
     * False when loading failed; this event carries no other result.
     */
    public boolean isLoadImageSuccess;
}
