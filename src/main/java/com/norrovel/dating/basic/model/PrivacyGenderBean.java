package com.norrovel.dating.basic.model;

/**
 * Whether the profile is hidden from one gender (profile_hidden 1).
 */
public class PrivacyGenderBean {
    /**
     * Reads 0 until set, which is not the hidden value 1.
     */
    private int profile_hidden;

    public int getProfile_hidden() {
        return profile_hidden;
    }

    public void setProfile_hidden(int profile_hidden) {
        this.profile_hidden = profile_hidden;
    }
}
