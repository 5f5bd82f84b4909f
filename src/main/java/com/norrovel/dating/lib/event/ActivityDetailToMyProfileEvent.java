package com.norrovel.dating.lib.event;

/**
 * 从动态 点击自己的头像进入我的资料页面，需要告知主页面 停止自己头像的闪动
 */
public class ActivityDetailToMyProfileEvent implements BaseEvent {

}
