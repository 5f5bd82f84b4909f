/*
 * Groups a profile's detail sections (basics, personal info, lifestyle, worth, other and the
 * custom property bean) as plain get/set fields. Unlike UserProfileBean.getDetail, none of these
 * getters creates a default. Each section is null until its setter runs, so callers must check
 * before reading into it.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileDetailBean implements Serializable{

	private UserProfileBasicsBean basics;
	private UserProfilePersonalinfoBean personalinfo;
	private UserProfileLifestyleBean lifestyle;
	private UserProfileWorthBean worth;
	private UserProfileOtherBean other;
	private UserProfileCustomProperty user_adhoc_property;

	public UserProfileBasicsBean getBasics() {
		return basics;
	}
	public void setBasics(UserProfileBasicsBean basics) {
		this.basics = basics;
	}
	public UserProfilePersonalinfoBean getPersonalinfo() {
		return personalinfo;
	}
	public void setPersonalinfo(UserProfilePersonalinfoBean personalinfo) {
		this.personalinfo = personalinfo;
	}
	public UserProfileLifestyleBean getLifestyle() {
		return lifestyle;
	}
	public void setLifestyle(UserProfileLifestyleBean lifestyle) {
		this.lifestyle = lifestyle;
	}
	public UserProfileWorthBean getWorth() {
		return worth;
	}
	public void setWorth(UserProfileWorthBean worth) {
		this.worth = worth;
	}
	public UserProfileOtherBean getOther() {
		return other;
	}
	public void setOther(UserProfileOtherBean other) {
		this.other = other;
	}

	public UserProfileCustomProperty getUser_adhoc_property() {
		return user_adhoc_property;
	}

	public void setUser_adhoc_property(UserProfileCustomProperty user_adhoc_property) {
		this.user_adhoc_property = user_adhoc_property;
	}
}
