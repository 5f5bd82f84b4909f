package com.norrovel.dating.lib.event;

/**
 * 取消 同居模式 弹窗
 */
public class CancelLivingWithDialogEvent implements BaseEvent {
}
