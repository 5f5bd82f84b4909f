/*
 * Holds ten integer visibility flags for one profile. Each flag has a getter and setter that store
 * and return the value as given, with no range check and no mapping to a meaning. Every flag
 * starts at 0 until set. UserProfilePrivacyBean keeps one instance in its hidden_status field, and
 * the Serializable marker lets it travel with that bean.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileHiddenStatus implements Serializable {
	/**
	 * The class gives no flag a meaning. Whoever reads the getters decides what a nonzero value
	 * stands for, so any int, including negatives, is kept unchanged.
	 */
	private int hidden_from_all;
	private int hidden_from_gay;
	private int hide_by_std;
	private int hide_from_straight_members;
	private int only_same_country_can_see;
	private int hide_from_same_city;
	private int hidden_by_gender;
	private int only_same_state_can_see;
	private int only_favorite_can_see;
	private int hidden_account_from_guest;

	/**
	 * The accessor names keep the fields' underscores, so a mapper that derives property names
	 * from getters and setters sees the same names as the fields.
	 */
	public int getHidden_from_all() {
		return hidden_from_all;
	}

	public void setHidden_from_all(int hidden_from_all) {
		this.hidden_from_all = hidden_from_all;
	}

	public int getHidden_from_gay() {
		return hidden_from_gay;
	}

	public void setHidden_from_gay(int hidden_from_gay) {
		this.hidden_from_gay = hidden_from_gay;
	}

	public int getHide_by_std() {
		return hide_by_std;
	}

	public void setHide_by_std(int hide_by_std) {
		this.hide_by_std = hide_by_std;
	}

	public int getHide_from_straight_members() {
		return hide_from_straight_members;
	}

	public void setHide_from_straight_members(int hide_from_straight_members) {
		this.hide_from_straight_members = hide_from_straight_members;
	}

	public int getOnly_same_country_can_see() {
		return only_same_country_can_see;
	}

	public void setOnly_same_country_can_see(int only_same_country_can_see) {
		this.only_same_country_can_see = only_same_country_can_see;
	}

	public int getHide_from_same_city() {
		return hide_from_same_city;
	}

	public void setHide_from_same_city(int hide_from_same_city) {
		this.hide_from_same_city = hide_from_same_city;
	}

	public int getHidden_by_gender() {
		return hidden_by_gender;
	}

	public void setHidden_by_gender(int hidden_by_gender) {
		this.hidden_by_gender = hidden_by_gender;
	}

	public int getOnly_same_state_can_see() {
		return only_same_state_can_see;
	}

	public void setOnly_same_state_can_see(int only_same_state_can_see) {
		this.only_same_state_can_see = only_same_state_can_see;
	}

	public int getOnly_favorite_can_see() {
		return only_favorite_can_see;
	}

	public void setOnly_favorite_can_see(int only_favorite_can_see) {
		this.only_favorite_can_see = only_favorite_can_see;
	}

	public int getHidden_account_from_guest() {
		return hidden_account_from_guest;
	}

	public void setHidden_account_from_guest(int hidden_account_from_guest) {
		this.hidden_account_from_guest = hidden_account_from_guest;
	}

}
