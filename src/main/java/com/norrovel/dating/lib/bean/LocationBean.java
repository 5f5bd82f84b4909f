/*
 * Holds one resolved place: country, state and city codes and names, GPS and city coordinates, a
 * zip code and a list of CityCacheBean. The fields are private Strings behind accessors whose
 * names differ from the field names. clear wipes every field so the instance can be refilled, and
 * hashCode fingerprints the whole state. Being Serializable, the bean can be stored or passed as
 * one object.
 */
package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class LocationBean implements Serializable {
    private String r_city;
    private String gps_lon;
    private String gps_lat;
    private String r_state;
    private String r_country;
    private String r_city_name;
    private String r_country_name;
    private String r_country_short_name;
    private String r_state_id;
    private String r_state_short_name;
    private String r_zip;

    private String city_lat;
    private String city_lon;
    private List<CityCacheBean> cityCache;

    public String getCity_lon() {
        return city_lon;
    }

    public void setCity_lon(String city_lon) {
        this.city_lon = city_lon;
    }

    public String getCity_lat() {
        return city_lat;
    }

    public void setCity_lat(String city_lat) {
        this.city_lat = city_lat;
    }

    public List<CityCacheBean> getCityCache() {
        return cityCache;
    }

    public void setCityCache(List<CityCacheBean> cityCache) {
        this.cityCache = cityCache;
    }

    public String getCountry() {
        return r_country;
    }

    public void setCountry(String country) {
        this.r_country = country;
    }

    public String getCountry_name() {
        return r_country_name;
    }

    public void setCountry_name(String country_name) {
        this.r_country_name = country_name;
    }

    public String getCountry_short_name() {
        return r_country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.r_country_short_name = country_short_name;
    }

    /**
     * getState and setState read and write r_state_id; the state's name lives in r_state and goes
     * through getState_name and setState_name instead.
     */
    public String getState() {
        return r_state_id;
    }

    public void setState(String state) {
        this.r_state_id = state;
    }

    public String getState_name() {
        return r_state;
    }

    public void setState_name(String state_name) {
        this.r_state = state_name;
    }

    public String getState_short_name() {
        return r_state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.r_state_short_name = state_short_name;
    }

    public String getCity() {
        return r_city;
    }

    public void setCity(String city) {
        this.r_city = city;
    }

    /**
     * The longitude accessors map to gps_lon, and the latitude pair below maps to gps_lat.
     */
    public String getGps_longitude() {
        return gps_lon;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_lon = gps_longitude;
    }

    public String getGps_latitude() {
        return gps_lat;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_lat = gps_latitude;
    }

    public String getZip_code() {
        return r_zip;
    }

    public void setZip_code(String zip_code) {
        this.r_zip = zip_code;
    }

    public String getCity_name() {
        return r_city_name;
    }

    public void setCity_name(String city_name) {
        this.r_city_name = city_name;
    }

    /**
     * Sets all fourteen fields to null, cityCache included, so the instance reads like a newly
     * built one.
     */
    public void clear() {
        this.r_country = null;
        this.r_country_name = null;
        this.r_country_short_name = null;
        this.r_state_id = null;
        this.r_state = null;
        this.r_state_short_name = null;
        this.r_city = null;
        this.r_city_name = null;
        this.gps_lon = null;
        this.gps_lat = null;
        this.r_zip = null;
        this.cityCache = null;
        this.city_lat = null;
        this.city_lon = null;
    }

    /**
     * Uses TextUtils.isEmpty, so an empty string hashes like null: a bean with r_zip "" and one
     * with r_zip null give the same term. cityCache adds List.hashCode, which depends on each
     * element's hashCode. After clear, every term is 0 and the result is 0. equals is not
     * overridden here, so equality stays Object identity.
     */
    @Override
    public int hashCode() {
        int result = TextUtils.isEmpty(r_country) ? 0 : r_country.hashCode();
        result = 31 * result + (TextUtils.isEmpty(r_country_name) ? 0 : r_country_name.hashCode());
        result = 31 * result + (TextUtils.isEmpty(r_country_short_name) ? 0 : r_country_short_name.hashCode());
        result = 31 * result + (TextUtils.isEmpty(r_state_id) ? 0 : r_state_id.hashCode());
        result = 31 * result + (TextUtils.isEmpty(r_state) ? 0 : r_state.hashCode());
        result = 31 * result + (TextUtils.isEmpty(r_state_short_name) ? 0 : r_state_short_name.hashCode());
        result = 31 * result + (TextUtils.isEmpty(r_city) ? 0 : r_city.hashCode());
        result = 31 * result + (TextUtils.isEmpty(r_city_name) ? 0 : r_city_name.hashCode());
        result = 31 * result + (TextUtils.isEmpty(gps_lon) ? 0 : gps_lon.hashCode());
        result = 31 * result + (TextUtils.isEmpty(gps_lat) ? 0 : gps_lat.hashCode());
        result = 31 * result + (TextUtils.isEmpty(r_zip) ? 0 : r_zip.hashCode());
        result = 31 * result + (cityCache == null ? 0 : cityCache.hashCode());
        result = 31 * result + (TextUtils.isEmpty(city_lat) ? 0 : city_lat.hashCode());
        result = 31 * result + (TextUtils.isEmpty(city_lon) ? 0 : city_lon.hashCode());
        return result;
    }

}
