package com.norrovel.dating.lib.event;

/**
 * 广告展示
 */
public class ADEvent implements BaseEvent {
}
