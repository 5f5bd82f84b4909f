package com.norrovel.dating.lib.event;

/**
 * Quality picture update
 *
 *
 */
public class QualityPictureEvent implements BaseEvent {
}
