/*
 * Holds purchase details for whoever receives the event, as a plain mutable bean with only the
 * default constructor. Each field stays null or 0 until its setter runs, and the getters return
 * the last value set.
 */
package com.norrovel.dating.lib.event;

/**
 * Posted after a purchase with what was bought and the log of the payment steps.
 */
public class PostPaymenLogsEvent implements BaseEvent {
    /**
     * "membership" or "purchase".
     */
    private String type;
    /**
     * Months and quantity are kept as strings, not numbers.
     */
    private String months;
    private String quantity;
    private float amount;
    private String comment;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
