/*
 * Event telling the meets screen whether to reload its data over HTTP.
 */
package com.norrovel.dating.lib.event;

/**
 * ProfileActivity打开MeetsDetail 时，不播放动画
 */
public class LetsMeetOpenProfileEvent implements BaseEvent {
    //主页面去切换页面，不需要更新meet数据
    private  Boolean needRequestHttp ;

    public Boolean getNeedRequestHttp() {
        return needRequestHttp;
    }

    public void setNeedRequestHttp(Boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }

    /**
     * The no-arg form sets needRequestHttp to true, so the default is to reload.
     */
    public LetsMeetOpenProfileEvent() {
        this.needRequestHttp  = needRequestHttp =true;
    }

    /**
     *
     * @param needRequestHttp 是否需要更新meet数据
     */
    public LetsMeetOpenProfileEvent(Boolean needRequestHttp) {
        // needRequestHttp is a Boolean, so null can be passed in. getNeedRequestHttp would then
        // return null, and unboxing that into a boolean throws.
        this.needRequestHttp = needRequestHttp;
    }
}
