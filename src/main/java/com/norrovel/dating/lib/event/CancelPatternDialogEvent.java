package com.norrovel.dating.lib.event;

/**
 * 取消 补充挣费用于交友模式 弹窗
 */
public class CancelPatternDialogEvent implements BaseEvent {
}
