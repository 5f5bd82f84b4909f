package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Whether the Google Play subscription renews itself (autorenewing > 0) and for how many months.
 */
public class AutoRenewalStatusBean extends BaseBean {
    /**
     * Public with no getter or setter, so it is read and written directly; reads 0 until set.
     */
    public int autorenewing;
    /**
     * Reached only through getMonths and setMonths; reads 0 until set.
     */
    private int months;

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }
}
