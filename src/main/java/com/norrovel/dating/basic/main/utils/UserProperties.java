/*
 * Lazily created singleton that copies id, age and gender from a profile's account into the
 * analytics agent. Each field is set only when it holds a usable value, and a missing activity,
 * profile or account makes the call do nothing.
 */
package com.norrovel.dating.basic.main.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.flurry.android.Constants;
import com.flurry.android.FlurryAgent;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

/**
 * Hands the signed-in member's id, age and gender to the analytics, so that its reports can be
 * split by them. Called each time the own profile has been loaded.
 */
public class UserProperties {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserProperties sInstance;

    private UserProperties() {
    }

    public static UserProperties getInstance() {
        if (sInstance == null) {
            synchronized (UserProperties.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (sInstance == null) {
                    sInstance = new UserProperties();
                }
            }
        }
        return sInstance;
    }

    public void setUserProperties(Activity activity, UserProfileBean profile) {
        if (activity == null || profile == null || profile.getAccount() == null) {
            return;
        }
        UserProfileAccountBean account = profile.getAccount();
        if (!TextUtils.isEmpty(account.getUsr_id())) {
            FlurryAgent.setUserId(account.getUsr_id());
        }
        String age = account.getAge();
        // Only digit-only ages are parsed: "27" sets 27, while "27.5" or "" leaves the age unset
        // instead of throwing.
        if (!TextUtils.isEmpty(age) && TextUtils.isDigitsOnly(age)) {
            FlurryAgent.setAge(Integer.parseInt(age));
        }
        String gender = account.getGender();
        // An empty gender sets nothing; a non-empty one that is neither male nor female is
        // reported as UNKNOWN.
        if (!TextUtils.isEmpty(gender)) {
            MustacheManager manager = MustacheManager.getInstance();
            if (manager.getGender().isMale(gender)) {
                FlurryAgent.setGender(Constants.MALE);
            } else if (manager.getGender().isFemale(gender)) {
                FlurryAgent.setGender(Constants.FEMALE);
            } else {
                FlurryAgent.setGender(Constants.UNKNOWN);
            }
        }
    }
}
