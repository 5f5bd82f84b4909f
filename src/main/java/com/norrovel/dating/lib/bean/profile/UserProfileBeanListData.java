/*
 * Wraps a list of UserProfileItemBean in a package-visible data field, which stays null until
 * setData is called.
 */
package com.norrovel.dating.lib.bean.profile;

import java.util.ArrayList;

public class UserProfileBeanListData {
	ArrayList<UserProfileItemBean>      data;

	public ArrayList<UserProfileItemBean> getData() {
		return data;
	}

	public void setData(ArrayList<UserProfileItemBean> data) {
		this.data = data;
	}
	
}
