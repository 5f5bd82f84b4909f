package com.norrovel.dating.lib.event;

/**
 * Quality picture update
 *
 */
public class QualityPictrueEvent implements BaseEvent {
}
