/*
 * Event carrying the page index the header tab layout should switch to.
 */
package com.norrovel.dating.lib.event;

/**
 * 头部tablayout 切换页面
 */
public class ConnectionChangePageEvent implements BaseEvent {
    public int page;

    public ConnectionChangePageEvent(int page) {
        this.page = page;
    }
}
