/*
 * Records one past location choice as country, state and city values plus the item strings kept
 * beside country and state. Equality is defined over the location values only.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class LocationHistoryBean implements Serializable {
    private String country;
    private String countryItem;
    private String state;
    private String stateItem;
    private String cityItem;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    /**
     * Compares only country, state and cityItem, with null matching null; countryItem and
     * stateItem are ignored. Example: two beans with country "1", state null and cityItem "5" are
     * equal even if their countryItem texts differ, while state "2" against state null is not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        LocationHistoryBean locationHistoryBean = (LocationHistoryBean) obj;
        if (obj instanceof LocationHistoryBean) {
            String country = locationHistoryBean.getCountry();
            String state = locationHistoryBean.getState();
            String city = locationHistoryBean.getCityItem();
            // Each block is a null-safe comparison: the other bean's value picks the branch, and
            // the null branch fails only when this bean holds a value.
            if (country != null) {
                if (!country.equals(this.country)) {
                    return false;
                }
            } else {
                if (this.country != null) {
                    return false;
                }
            }
            if (state != null) {
                if (!state.equals(this.state)) {
                    return false;
                }
            } else {
                if (this.state != null) {
                    return false;
                }
            }
            if (city != null) {
                if (!city.equals(this.cityItem)) {
                    return false;
                }
            } else {
                if (this.cityItem != null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
