package com.norrovel.dating.browse.Event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Posted when the sort order of the nearby list changed.
 */
public class NearBySortChangeEvent implements BaseEvent {
}
