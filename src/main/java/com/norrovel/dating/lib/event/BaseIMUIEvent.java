/*
 * Base for IM list and chat UI events, holding the load state and paging values.
 */
package com.norrovel.dating.lib.event;

public class BaseIMUIEvent implements BaseEvent{
    /**
     * These are the possible uiState values. uiState starts at IM_CONTACT_REFRESH, and page and
     * size start at 0.
     */
    public final static int IM_CONTACT_REFRESH = 0x0;
    public final static int IM_CONTACT_NO_MORE = 0x2;
    public final static int IM_CONTACT_LOADMORE = 0x4;
    public final static int IM_CONTACT_NO_FAILURE = 0x8;
    public int uiState = IM_CONTACT_REFRESH;
    public boolean isUpdated = false;
    public int page = 0;
    public int size = 0;

}
