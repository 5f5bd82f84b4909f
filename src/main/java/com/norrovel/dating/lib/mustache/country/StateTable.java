package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A state (region) of a country in the location database. The fields without a column hold a
 * place found by zip code instead (the server's answer), which is not a database row.
 */
@Table(name = "state")
public class StateTable extends BaseDictBean {
    /** Id of the country. */
    @Column(column = "parent")
    public String parent;
    /** "country code.state code", e.g. "US.CA". */
    @Column(column = "code")
    public String code;

    /**
     * These stay null on a row loaded from the database. Their underscore names are the keys
     * fastjson reads from the server's answer through the getters and setters.
     */
    private String city;
    private String r_zip;
    private String state;
    private String state_id;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getR_zip() {
        return r_zip;
    }

    public void setR_zip(String r_zip) {
        this.r_zip = r_zip;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }
}
