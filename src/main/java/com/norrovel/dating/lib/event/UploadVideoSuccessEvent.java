package com.norrovel.dating.lib.event;

/**
 * Upload video success
 *
 */
public class UploadVideoSuccessEvent implements BaseEvent {

}
