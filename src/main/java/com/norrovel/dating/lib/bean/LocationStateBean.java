/*
 * Extends BaseBean, so errcode and errmsg arrive beside the place fields; the bean adds five
 * strings with getters and setters and no logic.
 */
package com.norrovel.dating.lib.bean;

/**
 * The place that a zip code belongs to (check zip code).
 */
public class LocationStateBean extends BaseBean {
    /**
     * state_id is stored apart from both state names; setting one does not fill in the others.
     */
    private String state_id;
    /**
     * The state's short name.
     */
    private String state;
    /**
     * The state's full name.
     */
    private String state2;
    /**
     * City and zip are not checked against the state here; each is kept as set.
     */
    private String city;
    private String zip_code;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState2() {
        return state2;
    }

    public void setState2(String state2) {
        this.state2 = state2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
