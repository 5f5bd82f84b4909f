/*
 * Pairs a profile text section, chosen from ProfileBasicEnum, with its message; both are set in
 * the constructor and have setters.
 */
package com.norrovel.dating.lib.event;

/**
 * Profile basic Event
 *
 *
 */
public class ProfileBasicEvent implements BaseEvent {
    private ProfileBasicEnum basicenum;
    private String message;

    /**
     * Each constant keeps a snake_case key that toString returns, so AboutMatch prints as
     * about_my_match while name() still gives AboutMatch.
     */
    public enum ProfileBasicEnum {
        HeadLine("head_line"),
        AboutMe("about_me"),
        AboutMatch("about_my_match"),
        FirstIdeas("first_date_ideas"),
        Hobbies("hobbies"),
        Experience("experience");

        /**
         * Package-private, so code outside this package reads the key only through toString.
         */
        final String type;
        ProfileBasicEnum(String value) {
            this.type = value;
        }

        public String toString() {
            return this.type;
        }
    }

    public ProfileBasicEvent(ProfileBasicEnum basicenum, String message) {
        this.basicenum = basicenum;
        this.message = message;
    }

    public ProfileBasicEnum getBasicenum() {
        return basicenum;
    }

    public void setBasicenum(ProfileBasicEnum basicenum) {
        this.basicenum = basicenum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
