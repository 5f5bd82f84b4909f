/*
 * Carries the values for editing the user's own profile: gender, match gender and age range, a
 * photo, birthday parts, age, distance, location, headline and relationship status. The photo and
 * location getters create an empty object the first time they are called, so callers can set
 * fields on the result with no null check. All other getters return null until set.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PictureBean;

public class MyProfileEditBean {

    private String gender;
    private String match_gender;
    /**
     * The match age bounds are strings. Nothing checks that either one parses as a number or that
     * min is at most max.
     */
    private String match_age_min;
    private String match_age_max;
    private PictureBean photo;//照片
    /**
     * The birthday parts are boxed Integers, so an unset part is null, not 0. Unboxing it into an
     * int before it is set throws NullPointerException.
     */
    private Integer age_year;//生日:年
    private Integer age_month;//生日:月
    private Integer age_day;//生日:日
    /**
     * age is stored separately from the birthday parts, and nothing here derives one from the
     * other.
     */
    private Integer age;
    private String distance;
    private LocationBean locationBean;

    private String headline;
    private String relationship_status;//感情状态

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Creates and stores an empty PictureBean on the first call, so later calls return the same
     * object and changes made through it stay in this bean. Calling setPhoto(null) makes the next
     * call create a new one.
     */
    public PictureBean getPhoto() {
        if (photo == null) {
            photo = new PictureBean();
        }
        return photo;
    }

    public void setPhoto(PictureBean photo) {
        this.photo = photo;
    }

    public Integer getAge_year() {
        return age_year;
    }

    public void setAge_year(Integer age_year) {
        this.age_year = age_year;
    }

    public Integer getAge_month() {
        return age_month;
    }

    public void setAge_month(Integer age_month) {
        this.age_month = age_month;
    }

    public Integer getAge_day() {
        return age_day;
    }

    public void setAge_day(Integer age_day) {
        this.age_day = age_day;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }
    /**
     * Uses the same lazy creation as getPhoto, but for the location.
     */
    public LocationBean getLocationBean() {
        if (locationBean == null) {
            locationBean = new LocationBean();
        }
        return locationBean;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

}
