package com.norrovel.dating.lib.event;

/**
 * 通知BlogActivity滑到我的blog区域
 */
public class BlogNotificationToMyBlogEvent implements BaseEvent {

}
