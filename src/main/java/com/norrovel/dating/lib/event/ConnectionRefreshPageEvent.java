package com.norrovel.dating.lib.event;

/**
 * 连接页面
 */
public class ConnectionRefreshPageEvent implements BaseEvent {
}
