package com.norrovel.dating.payment.bean;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The note shown above the payment items, and whether the user may still take the free trial
 * (free_trial 1).
 */
public class PaymentTitleBean extends BaseBean {
    private String payment_note;
    /**
     * Only 1 is defined as allowing the trial. It is 0 until set.
     */
    private int free_trial;

    public String getPayment_note() {
        return payment_note;
    }

    public void setPayment_note(String payment_note) {
        this.payment_note = payment_note;
    }

    public int getFree_trial() {
        return free_trial;
    }

    public void setFree_trial(int free_trial) {
        this.free_trial = free_trial;
    }
}
