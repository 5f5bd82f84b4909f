/*
 * Carries the basics answers of one profile as nine text fields, each with a getter that returns
 * it and a setter that stores the given value unchanged. Nothing is checked or converted: a field
 * that was never set reads as null, an empty string stays empty, and this class never turns a key
 * into its label.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The basics section of profile details. Every value is a key of its mustache list, kept as
 * text.
 */
public class UserProfileBasicsBean implements Serializable {
    /**
     * Height and weight are list keys like the rest, not measurements, so they cannot be compared
     * or added as numbers without the list behind them.
     */
    private String height;
    private String weight;
    private String body_type;
    private String ethnicity;
    private String hair_color;
    private String eyes_color;
    private String transgender_type;
    private String role_type;
    private String kink_type;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        this.hair_color = hair_color;
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public void setEyes_color(String eyes_color) {
        this.eyes_color = eyes_color;
    }

    public String getTransgender_type() {
        return transgender_type;
    }

    public void setTransgender_type(String transgender_type) {
        this.transgender_type = transgender_type;
    }

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }

    public String getKink_type() {
        return kink_type;
    }

    public void setKink_type(String kink_type) {
        this.kink_type = kink_type;
    }
}
