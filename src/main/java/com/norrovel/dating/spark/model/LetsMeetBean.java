/*
 * Holds three string flags for the Let's Meet screen, each with a getter and setter. All three
 * start as "1".
 */
package com.norrovel.dating.spark.model;

public class LetsMeetBean {
    /**
     * All three flags default to "1" until a setter changes them.
     */
    private String isNewComer = "1";
    private String isNewMatch = "1";
    private String isNewSliding = "1";

    public LetsMeetBean() {
    }

    public String getIsNewComer() {
        return isNewComer;
    }

    public void setIsNewComer(String isNewComer) {
        this.isNewComer = isNewComer;
    }

    public String getIsNewMatch() {
        return isNewMatch;
    }

    public void setIsNewMatch(String isNewMatch) {
        this.isNewMatch = isNewMatch;
    }

    public String getIsNewSliding() {
        return isNewSliding;
    }

    public void setIsNewSliding(String isNewSliding) {
        this.isNewSliding = isNewSliding;
    }
}
