package com.norrovel.dating.moments.model;

/**
 * One like of a moment comment.
 */
public class ActivityCommentLikeBean {
}
