/*
 * Holds five extra profile values as Strings, ages and genders among them, with plain get/set
 * pairs. Nothing is parsed or checked, and every field is null until set. It implements
 * Serializable, matching UserProfileDetailBean, which holds it as user_adhoc_property.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileCustomProperty implements Serializable {
    private String		custom_filed_first;
    /**
     * Ages are stored as text, so compare or sort them only after parsing.
     */
    private String 		cuple_my_age;
    private String		cuple_my_gender;
    private String 		cuple_age;
    private String		cuple_gender;

    public String getCustom_filed_first() {
        return custom_filed_first;
    }

    public void setCustom_filed_first(String custom_filed_first) {
        this.custom_filed_first = custom_filed_first;
    }

    public String getCuple_my_age() {
        return cuple_my_age;
    }

    public void setCuple_my_age(String cuple_my_age) {
        this.cuple_my_age = cuple_my_age;
    }

    public String getCuple_my_gender() {
        return cuple_my_gender;
    }

    public void setCuple_my_gender(String cuple_my_gender) {
        this.cuple_my_gender = cuple_my_gender;
    }

    public String getCuple_age() {
        return cuple_age;
    }

    public void setCuple_age(String cuple_age) {
        this.cuple_age = cuple_age;
    }

    public String getCuple_gender() {
        return cuple_gender;
    }

    public void setCuple_gender(String cuple_gender) {
        this.cuple_gender = cuple_gender;
    }
}
