/*
 * Carries one flag, taken from the constructor's isBlog argument as isPostEditBlog.
 */
package com.norrovel.dating.lib.event;

public class PostBlogEvent implements BaseEvent {
    public boolean isPostEditBlog;

    public PostBlogEvent(boolean isBlog) {
        this.isPostEditBlog = isBlog;
    }
}
