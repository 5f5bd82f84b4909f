/*
 * Describes one gift as a type id, an amount and a send date, and is serializable so it can be
 * written inside ReceivedGiftBean.
 */
package com.norrovel.dating.lib.bean.gift;

import java.io.Serializable;

public class GiftItemBean implements Serializable{
    private int type_id;
    private int gift_amount;
    /**
     * The date is kept as raw text and never parsed here, and the int fields default to 0 when
     * unset.
     */
    private String sent_date;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getGift_amount() {
        return gift_amount;
    }

    public void setGift_amount(int gift_amount) {
        this.gift_amount = gift_amount;
    }

    public String getSent_date() {
        return sent_date;
    }

    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }
}
