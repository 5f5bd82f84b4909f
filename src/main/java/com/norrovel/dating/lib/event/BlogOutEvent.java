/*
 * Event for leaving the blog, carrying an image path that is null unless set.
 */
package com.norrovel.dating.lib.event;

/**
 * 离开Blog
 */
public class BlogOutEvent implements BaseEvent {

    public String imgPath;
}
