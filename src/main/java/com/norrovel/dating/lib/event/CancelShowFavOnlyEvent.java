package com.norrovel.dating.lib.event;

/**
 * 取消 Looking For 弹窗
 */
public class CancelShowFavOnlyEvent implements BaseEvent {
}
