package com.norrovel.dating.lib.event;

/**
 * 关闭用户个人活动
 */
public class CloseUserActivityEvent implements BaseEvent {

}
