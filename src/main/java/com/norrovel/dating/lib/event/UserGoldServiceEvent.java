package com.norrovel.dating.lib.event;

/**
 * Carries whether the user has gold service
 */

public class UserGoldServiceEvent implements BaseEvent {

    /**
     * No constructor; senders set both public flags directly, each false by default.
     */
    public boolean isGold = false;

    public boolean isNeedRefreshGoldDay = false;
}
