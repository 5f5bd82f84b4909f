/*
 * Event requesting a list refresh; the constructor sets whether the refresh is forced.
 */
package com.norrovel.dating.lib.event;

/**
 * 刷新列表
 */
public class BrowseRefreshEvent implements BaseEvent {
    public boolean isForceRefresh = false;
    public BrowseRefreshEvent(boolean isForceRefresh){
        this.isForceRefresh = isForceRefresh;
    }
}
