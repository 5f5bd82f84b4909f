package com.norrovel.dating.lib.event;

/**
 * 要使recyclerview滑动到顶部 请发送此事件
 */
public class MomentReturnTopEvent implements BaseEvent {


}
