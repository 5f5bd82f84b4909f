/*
 * Event requesting the next page for a profile; profileId stays null with the no-arg constructor.
 */
package com.norrovel.dating.lib.event;

/**
 * 当前页面去加载用户的下一页微官网数据
 */
public class LoadMoreUserBlogEvent implements BaseEvent {
    public LoadMoreUserBlogEvent(){}

    public LoadMoreUserBlogEvent(String profileId) {
        this.profileId = profileId;
    }

    public String profileId;



}
