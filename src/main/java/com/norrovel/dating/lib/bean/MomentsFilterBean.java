/*
 * Holds the filter chosen for the moments list: an age range, gender, a photo-only flag, the sort
 * order and a value v1. HttpParam gives the request key for each of these. The four optional
 * getters turn null into an empty string, so equals and isDefault can compare them directly.
 * equals compares those four plus sortBy, while v1 plays no part in either equals or isDefault.
 */
package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MomentsFilterBean implements Serializable {
	
	public String maxAge, minAge, gender, photoOnly, sortBy;
	/**
	 * Defaults to "1"; HttpParam.VERSION holds the key "v1".
	 */
	public String v1 = "1";
	
	public String getV1() {
		return v1;
	}

	public void setV1(String v1) {
		this.v1 = v1;
	}

	/**
	 * Starts with sortBy "0", the default sort, so isDefault() is true for a freshly built filter.
	 */
	public MomentsFilterBean(){
		sortBy = "0";
	}

	public String getMinAge() {
		// Null and "" both come back as "", so a filter whose minAge is null equals one whose
		// minAge is "".
		return TextUtils.isEmpty(minAge) ? "" : minAge;
	}

	public void setMinAge(String minAge) {
		this.minAge = minAge;
	}

	public String getMaxAge() {
		return TextUtils.isEmpty(maxAge) ? "" : maxAge;
	}

	public void setMaxAge(String maxAge) {
		this.maxAge = maxAge;
	}

	public String getGender() {
		return TextUtils.isEmpty(gender) ? "" : gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhotoOnly() {
		return TextUtils.isEmpty(photoOnly) ? "" : photoOnly;
	}

	public void setPhotoOnly(String photoOnly) {
		this.photoOnly = photoOnly;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;

		// Requires the exact same runtime class, so a subclass instance never equals a plain
		// MomentsFilterBean, even when every field matches.
		if (this.getClass() == obj.getClass()) {
			MomentsFilterBean cObj = (MomentsFilterBean) obj;

			if ( this.getMinAge().equals(cObj.getMinAge())
					&& this.getMaxAge().equals(cObj.getMaxAge())
					&& this.getGender().equals(cObj.getGender())
					&& this.getPhotoOnly().equals(cObj.getPhotoOnly())
					&& this.getSortBy().equals(cObj.getSortBy()))
				return true;
		}
		return false;
	}
	
	/**
	 * True only when all five fields are empty, sortBy counting its default "0" as empty.
	 */
	public boolean isDefault() {
		return 	TextUtils.isEmpty(getMinAge())
				&& TextUtils.isEmpty(getMaxAge())
				&& TextUtils.isEmpty(getGender())
				&& TextUtils.isEmpty(getPhotoOnly())
				&& (TextUtils.isEmpty(getSortBy()) || "0".equals(getSortBy()));
	}
	
	/**
	 * Request parameter names for each filter field, with v1 under VERSION.
	 */
	public final class HttpParam {
		public static final String MIN_AGE = "match_min_age";
		public static final String MAX_AGE = "match_max_age";
		public static final String GENDER = "match_gender";
		public static final String PHOTO_ONLY = "photo_only";
		public static final String SORT_BY = "sort_by";
		public static final String VERSION = "v1";
	}
	
}
