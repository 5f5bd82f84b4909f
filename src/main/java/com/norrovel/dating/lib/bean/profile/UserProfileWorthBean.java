/*
 * Carries a profile's net worth and income as two free-form Strings with plain accessors; neither
 * is parsed or checked, and both stay null until set.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileWorthBean implements Serializable {
    private String net_worth;
    private String income;


    public String getNet_worth() {
        return net_worth;
    }

    public void setNet_worth(String net_worth) {
        this.net_worth = net_worth;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
