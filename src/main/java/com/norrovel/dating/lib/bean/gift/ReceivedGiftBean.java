/*
 * Pairs one GiftItemBean with a UserGiftItemBean. Writing it with Java serialization fails unless
 * any non-null user object is serializable too.
 */
package com.norrovel.dating.lib.bean.gift;

import com.norrovel.dating.lib.bean.UserGiftItemBean;

import java.io.Serializable;

public class ReceivedGiftBean implements Serializable{
    private GiftItemBean gift;
    private UserGiftItemBean user;

    public GiftItemBean getGift() {
        return gift;
    }

    public void setGift(GiftItemBean gift) {
        this.gift = gift;
    }

    public UserGiftItemBean getUser() {
        return user;
    }

    public void setUser(UserGiftItemBean user) {
        this.user = user;
    }
}
