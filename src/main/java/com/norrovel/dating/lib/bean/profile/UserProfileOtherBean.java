/*
 * Holds two free-text profile answers as Strings with plain accessors and no defaults, so each is
 * null until set; it is Serializable for passing with the profile.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileOtherBean implements Serializable {
	private String car_owner;
	private String learned_from_experience;

	public String getCar_owner() {
		return car_owner;
	}

	public void setCar_owner(String car_owner) {
		this.car_owner = car_owner;
	}

	public String getLearned_from_experience() {
		return learned_from_experience;
	}

	public void setLearned_from_experience(String learned_from_experience) {
		this.learned_from_experience = learned_from_experience;
	}

}
