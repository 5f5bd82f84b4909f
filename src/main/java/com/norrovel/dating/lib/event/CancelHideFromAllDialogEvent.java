package com.norrovel.dating.lib.event;

/**
 * 取消 隐身模式 弹窗
 */
public class CancelHideFromAllDialogEvent implements BaseEvent {
}
