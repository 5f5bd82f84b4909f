/*
 * Carries the personal info answers of one profile as nine text fields, with plain getters and
 * setters that store and return values unchanged.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The personal info section of profile details. Every value is a key of its mustache list, kept
 * as text; enjoy_music is public as well as exposed through accessors.
 */
public class UserProfilePersonalinfoBean implements Serializable {
    /**
     * Every field below stays null until a setter, a direct write or deserialization fills it.
     */
    private String language;
    private String religion;
    private String astrological_sign;
    private String personality;
    private String education;
    private String occupation;
    private String political;
    /**
     * Distance is text as well, so comparing two values as strings does not order them
     * numerically: "10" sorts before "9".
     */
    private String distance;
    /**
     * Because this field is public, code can write it without the setter; the getter reads the
     * same field, so both paths see the last value written, whichever way it arrived.
     */
    public String enjoy_music;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getAstrological_sign() {
        return astrological_sign;
    }

    public void setAstrological_sign(String astrological_sign) {
        this.astrological_sign = astrological_sign;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEnjoy_music() {
        return enjoy_music;
    }

    public void setEnjoy_music(String enjoy_music) {
        this.enjoy_music = enjoy_music;
    }
}
