/*
 * Groups a profile's privacy and access answers: a nested UserProfileHiddenStatus with integer
 * hide flags, plus ten String values for block, photo, private album, online and flirting states.
 * Every accessor stores and returns its value as given, without parsing the Strings into booleans.
 * The class is Serializable together with its nested status.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfilePrivacyBean implements Serializable {
	/**
	 * Null until setHidden_status is called, so callers must check it before reading flags. The
	 * getter hands back the same object, so changes made to it show up here.
	 */
	private UserProfileHiddenStatus hidden_status;

	public UserProfileHiddenStatus getHidden_status() {
		return hidden_status;
	}

	public void setHidden_status(UserProfileHiddenStatus hidden_status) {
		this.hidden_status = hidden_status;
	}

	private String isOpenProfile;
	private String requsted_private_album;
	/**
	 * Kept as a String here, while UserProfileItemBean holds blocked and photo-hidden states as
	 * booleans; nothing converts one into the other.
	 */
	private String isBlocked;
	private String photo_hidden_reason;
	private String isPhotoHidden;
	/**
	 * A String here but an int of the same name in UserProfileItemBean.
	 */
	private String user_can_access_my_private_ablum;
	private String requested_private_album_approved;
	private String profile_any_hidden;
	private String hidden_online;
	private String not_accepting_flirting;

	public String getIsOpenProfile() {
		return isOpenProfile;
	}

	public void setIsOpenProfile(String isOpenProfile) {
		this.isOpenProfile = isOpenProfile;
	}

	public String getRequsted_private_album() {
		return requsted_private_album;
	}

	public void setRequsted_private_album(String requsted_private_album) {
		this.requsted_private_album = requsted_private_album;
	}

	public String getIsBlocked() {
		return isBlocked;
	}

	public void setIsBlocked(String isBlocked) {
		this.isBlocked = isBlocked;
	}

	public String getPhoto_hidden_reason() {
		return photo_hidden_reason;
	}

	public void setPhoto_hidden_reason(String photo_hidden_reason) {
		this.photo_hidden_reason = photo_hidden_reason;
	}

	public String getIsPhotoHidden() {
		return isPhotoHidden;
	}

	public void setIsPhotoHidden(String isPhotoHidden) {
		this.isPhotoHidden = isPhotoHidden;
	}

	public String getUser_can_access_my_private_ablum() {
		return user_can_access_my_private_ablum;
	}

	public void setUser_can_access_my_private_ablum(
			String user_can_access_my_private_ablum) {
		this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
	}

	public String getRequested_private_album_approved() {
		return requested_private_album_approved;
	}

	public void setRequested_private_album_approved(
			String requested_private_album_approved) {
		this.requested_private_album_approved = requested_private_album_approved;
	}

	public String getProfile_any_hidden() {
		return profile_any_hidden;
	}

	public void setProfile_any_hidden(String profile_any_hidden) {
		this.profile_any_hidden = profile_any_hidden;
	}

	public String getHidden_online() {
		return hidden_online;
	}

	public void setHidden_online(String hidden_online) {
		this.hidden_online = hidden_online;
	}

	public String getNot_accepting_flirting() {
		return not_accepting_flirting;
	}

	public void setNot_accepting_flirting(String not_accepting_flirting) {
		this.not_accepting_flirting = not_accepting_flirting;
	}

}
