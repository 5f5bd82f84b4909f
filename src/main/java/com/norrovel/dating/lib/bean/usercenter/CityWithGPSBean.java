/*
 * Holds one city's name and coordinates, all as text with plain getters and setters; latitude and
 * longitude must be parsed, for example with Double.parseDouble, before use as numbers, and unset
 * fields read as null.
 */
package com.norrovel.dating.lib.bean.usercenter;

/**
 * A city with its coordinates.
 */
public class CityWithGPSBean {
    private String city_name;
    private String latitude;
    private String longitude;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
