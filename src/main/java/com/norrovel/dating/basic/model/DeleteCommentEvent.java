/*
 * The comment id is set only in the constructor and there is no setter, so every subscriber reads
 * the id as it was posted.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Posted when a profile comment was deleted.
 */
public class DeleteCommentEvent implements BaseEvent {
    private String comment_id;

    public DeleteCommentEvent(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_id() {
        return comment_id;
    }
}
