/*
 * Carries five lifestyle answers for a profile as Strings with plain getters and setters. Nothing
 * is validated or defaulted, and the class can be sent through Java serialization.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileLifestyleBean implements Serializable {
	/**
	 * Each field stays null until set, so callers must handle null for any answer that was never
	 * supplied.
	 */
	private String smoking;
	private String want_children;
	private String have_children;
	private String drinking;
	private String have_pets;

	public String getSmoking() {
		return smoking;
	}

	public void setSmoking(String smoking) {
		this.smoking = smoking;
	}

	public String getWant_children() {
		return want_children;
	}

	public void setWant_children(String want_children) {
		this.want_children = want_children;
	}

	public String getHave_children() {
		return have_children;
	}

	public void setHave_children(String have_children) {
		this.have_children = have_children;
	}

	public String getDrinking() {
		return drinking;
	}

	public void setDrinking(String drinking) {
		this.drinking = drinking;
	}

	public String getHave_pets() {
		return have_pets;
	}

	public void setHave_pets(String have_pets) {
		this.have_pets = have_pets;
	}

}
