package com.norrovel.dating.lib.event;

/**
 * Event for redeemed promo code successfully.
 */
public class RedeemedPromoCodeSuccessEvent implements BaseEvent {
}
