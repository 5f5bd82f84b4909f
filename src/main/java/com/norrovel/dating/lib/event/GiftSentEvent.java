/*
 * Event describing a sent gift: a coin count, plus an optional rose recipient id and an optional
 * gift type id.
 */
package com.norrovel.dating.lib.event;

public class GiftSentEvent implements BaseEvent {
    /**
     * This field is public, but it is also reached through getCurrentCoins and setCurrentCoins,
     * which read and write the same value.
     */
    public int currentCoins;
    private String one_rose_user_id;// 一支玫瑰花，要“戴”给的人
    private String gift_type_id;//礼物的类型

    /**
     * Leaves both ids null; use the setters to add them.
     */
    public GiftSentEvent(int currentCoins) {
        this.currentCoins = currentCoins;
    }

    /**
     * The no-arg form leaves currentCoins at 0 and both ids null.
     */
    public GiftSentEvent() {
    }

    public String getOne_rose_user_id() {
        return one_rose_user_id;
    }

    public void setOne_rose_user_id(String one_rose_user_id) {
        this.one_rose_user_id = one_rose_user_id;
    }

    public int getCurrentCoins() {
        return currentCoins;
    }

    public void setCurrentCoins(int currentCoins) {
        this.currentCoins = currentCoins;
    }

    public String getGift_type_id() {
        return gift_type_id;
    }

    public void setGift_type_id(String gift_type_id) {
        this.gift_type_id = gift_type_id;
    }
}
