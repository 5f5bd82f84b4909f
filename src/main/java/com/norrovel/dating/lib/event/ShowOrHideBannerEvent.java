package com.norrovel.dating.lib.event;

/**
 * Show or hide banner event
 *
 *
 */
public class ShowOrHideBannerEvent implements BaseEvent {
}
