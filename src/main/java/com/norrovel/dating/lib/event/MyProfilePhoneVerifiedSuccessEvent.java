package com.norrovel.dating.lib.event;

/**
 * Phone verified success
 *
 */
public class MyProfilePhoneVerifiedSuccessEvent implements BaseEvent{
}
