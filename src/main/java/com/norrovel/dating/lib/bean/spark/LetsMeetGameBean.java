/*
 * Adds three things to the inherited profile item fields: an about section created on first read,
 * a like flag that starts false, and an int hide flag for the living-with detail.
 */
package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class LetsMeetGameBean extends UserProfileItemBean {

    private UserProfileAboutBean about;
    //是否喜歡自己的人
    private Boolean like_me=false;

    private int is_hide_living_with = 0; //0: 不隱藏；1：隱藏。

    @Override
    public UserProfileAboutBean getAbout() {
        // If no about section is held, an empty bean is created and kept, so this getter never
        // returns null; setAbout(null) only puts this off until the next read.
        if (about == null) {
            about = new UserProfileAboutBean();
        }
        return about;
    }

    @Override
    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public Boolean getLike_me() {
        return like_me;
    }

    public void setLike_me(Boolean like_me) {
        this.like_me = like_me;
    }

    public int getIs_hide_living_with() {
        return is_hide_living_with;
    }

    public void setIs_hide_living_with(int is_hide_living_with) {
        this.is_hide_living_with = is_hide_living_with;
    }
}
