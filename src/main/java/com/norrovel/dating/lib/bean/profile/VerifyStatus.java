/*
 * Records verification states for income, photo, driving licence, occupation, education and age,
 * plus an income verification date, each a String that starts at "0". Only photo verification is
 * interpreted here: isVerifyPhoto returns true just when photo_verify is exactly "1".
 */
package com.norrovel.dating.lib.bean.profile;

import android.text.TextUtils;

import java.io.Serializable;

public class VerifyStatus implements Serializable {

    /**
     * The "0" defaults hold only until a setter runs; a setter given null stores null, which
     * isVerifyPhoto still treats as false.
     */
    private String income_verify = "0";
    private String photo_verify = "0";
    private String income_verify_date = "0";
    private String driving_licence_verify = "0";
    private String occupation_verify = "0";
    private String education_verify = "0";
    private String age_verify = "0";

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    public String getIncome_verify_date() {
        return income_verify_date;
    }

    public void setIncome_verify_date(String income_verify_date) {
        this.income_verify_date = income_verify_date;
    }

    public String getDriving_licence_verify() {
        return driving_licence_verify;
    }

    public void setDriving_licence_verify(String driving_licence_verify) {
        this.driving_licence_verify = driving_licence_verify;
    }

    public String getOccupation_verify() {
        return occupation_verify;
    }

    public void setOccupation_verify(String occupation_verify) {
        this.occupation_verify = occupation_verify;
    }

    public String getEducation_verify() {
        return education_verify;
    }

    public void setEducation_verify(String education_verify) {
        this.education_verify = education_verify;
    }

    public String getAge_verify() {
        return age_verify;
    }

    public void setAge_verify(String age_verify) {
        this.age_verify = age_verify;
    }

    public boolean isVerifyPhoto() {
        // Equals on the literal already yields false for null or empty, so the result rests on an
        // exact match: "1" gives true, while "0", "", null and "01" give false.
        return !TextUtils.isEmpty(getPhoto_verify()) && "1".equals(getPhoto_verify());
    }
}
