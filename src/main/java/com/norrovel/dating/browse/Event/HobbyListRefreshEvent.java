package com.norrovel.dating.browse.Event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Asks the hobby list to load again with the current filter.
 */
public class HobbyListRefreshEvent implements BaseEvent {
}
