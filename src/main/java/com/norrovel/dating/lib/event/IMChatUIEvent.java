/*
 * Chat UI event that extends the IM base with a message type, a chat user and refresh flags.
 */
package com.norrovel.dating.lib.event;

import java.util.Date;

public class IMChatUIEvent extends BaseIMUIEvent{
    public String msgType;
    /**
     * Boxed so that null can mean no chat user is set.
     */
    public Integer chatUserID = null;
    public boolean isNoNeedRefresh = false;
    public boolean isNewMessage = false;
    //更新后最小的时间
    public Date minDate = null;
    //获取数据的量
    public int showSize = 0;


}
