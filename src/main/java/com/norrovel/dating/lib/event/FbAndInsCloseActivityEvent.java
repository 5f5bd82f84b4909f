/*
 * Carries the error code passed to the constructor in a public field.
 */
package com.norrovel.dating.lib.event;

/**
 * fb、和ins界面  返回关闭事件
 */
public class FbAndInsCloseActivityEvent implements BaseEvent {
    public int ErrorCode;

    public FbAndInsCloseActivityEvent(int errorCode) {
        ErrorCode = errorCode;
    }
}
