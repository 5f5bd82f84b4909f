/*
 * Extends a user profile item with a seen flag, a sent date and a hidden-by-owner flag for list
 * rows.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class CommonArrayBean extends UserProfileItemBean {
    /**
     * Boxed Boolean that defaults to true. If it is set to null, unboxing getHadSeen in a
     * condition throws NullPointerException.
     */
    private Boolean hadSeen = true;
    private String sent_date;

    /**
     * This override and setSent_date read and write this class's own field. So on a
     * CommonArrayBean, these methods use this field and not whatever storage the superclass uses.
     */
    @Override
    public String getSent_date() {
        return sent_date;
    }

    @Override
    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }

    public Boolean getHadSeen() {
        return hadSeen;
    }

    public void setHadSeen(Boolean hadSeen) {
        this.hadSeen = hadSeen;
    }

    //是否对我隐藏
    private int hidden_by_owner;
    public int getHidden_by_owner() {
        return hidden_by_owner;
    }

    public void setHidden_by_owner(int hidden_by_owner) {
        this.hidden_by_owner = hidden_by_owner;
    }
}
