/*
 * Holds one state's city list under its country and state ids, as a Serializable value with
 * getters and setters and no lookup logic of its own.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.mustache.MustacheBean;
import java.io.Serializable;

/**
 * The cities of one state, kept so that the state's cities are requested once.
 */
public class CityCacheBean implements Serializable {
    private String countryId;
    private String stateId;
    /**
     * The field is not transient, so serializing the bean succeeds only if MustacheBean is
     * Serializable as well.
     */
    private MustacheBean[] cities;

    public CityCacheBean(String countryId, String stateId, MustacheBean[] cities) {
        this.countryId = countryId;
        this.stateId = stateId;
        // Keeps the array reference as given, without a copy, so later changes to that array show
        // through getCities.
        this.cities = cities;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public MustacheBean[] getCities() {
        return cities;
    }

    public void setCities(MustacheBean[] cities) {
        this.cities = cities;
    }
}
