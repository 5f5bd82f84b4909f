package com.norrovel.dating.lib.bean.gift;

import java.io.Serializable;

/**
 * How many gifts of one type a user received.
 */
public class GiftBean implements Serializable {
    private String type_id;
    /**
     * How many gifts of type_id arrived; starts at 0 when not set.
     */
    private int cnt;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
