/*
 * Builds a UserItemBean for the signed-in user from their profile: id, gender, username, their
 * first picture if any, and an age string.
 */
package com.norrovel.dating.moments.utils;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.Utils;

import java.util.LinkedList;

/**
 * Name: OwnUserUtils
 * Package: com.norrovel.dating.moments.utils
 */
public class OwnUserUtils {
	public static UserItemBean getOwnUserItem() {
		UserBean user = App.getUser_2();
		UserItemBean owner = new UserItemBean();
		owner.setUsr_id(user.getUsr_id());
		owner.setGender(user.getGender());
		LinkedList<PictureBean> pictures = null;
		if (user.getComplete_profile_info() != null) {
			pictures = user.getComplete_profile_info().getPictures();
		}
		// A missing profile, a null list or an empty list all leave the picture null.
		if (pictures != null && pictures.size() != 0) {
			owner.setPicture(pictures.get(0));
		} else {
			owner.setPicture(null);
		}
		owner.setUsername(user.getUsername());
		if (!TextUtils.isEmpty(user.getAge())) {
			owner.setAge(user.getAge());
		} else {
			// When age is empty, age_year, age_month and age_day must all be numeric strings.
			// Otherwise parseInt throws and the method fails.
			Integer year = Integer.parseInt(user.getAge_year());
			Integer month = Integer.parseInt(user.getAge_month());
			Integer day = Integer.parseInt(user.getAge_day());
			owner.setAge(String.valueOf(Utils.calculateAge(year, month, day)));
		}
		return owner;
	}
}
