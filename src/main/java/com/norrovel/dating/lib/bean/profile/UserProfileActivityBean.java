/*
 * Holds a list of activity entries under res. Each entry is an ActivityItemBean carrying activity
 * fields (id, type, title, description, timestamp) and user fields (id, name, age, gender,
 * location, headline, online and guest flags, one picture and a list of newer images). Both levels
 * are plain get/set holders with no logic. Every scalar value, numbers included, is stored and
 * returned as a String and is null until set.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.PictureBean;

import java.util.List;

public class UserProfileActivityBean {
	private List<ActivityItemBean> res;

	/**
	 * Returns the stored list as it is; it is null until setRes is called, not an empty list.
	 */
	public List<ActivityItemBean> getRes() {
		return res;
	}

	public void setRes(List<ActivityItemBean> res) {
		this.res = res;
	}

	/**
	 * A non-static inner class, so every ActivityItemBean holds a reference to an enclosing
	 * UserProfileActivityBean, and code outside the outer class can only create one as outer.new
	 * ActivityItemBean().
	 */
	public  class ActivityItemBean {
		
		private String activity_desc;
		private String activity_id;
		private String activity_title;
		private String activity_type;
		/**
		 * Numeric-looking values such as age, numberofpictures, timestamp and viewd_times are kept
		 * as text; callers must parse them and handle null or non-numeric strings themselves.
		 */
		private String age;
		private String city;
		private String country;
		private String gender;
		private String headline;
		private String income_verify;
		private String isGuest;
		private List<PictureBean> new_images;
		private String numberofpictures;
		private String online;
		private PictureBean picture;
		private String state;
		private String timestamp;
		private String username;
		private String usr_id;
		private String viewd_times;
		
		public String getViewd_times() {
			return viewd_times;
		}

		public void setViewd_times(String viewd_times) {
			this.viewd_times = viewd_times;
		}

		public String getActivity_desc() {
			return activity_desc;
		}

		public void setActivity_desc(String activity_desc) {
			this.activity_desc = activity_desc;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getNumberofpictures() {
			return numberofpictures;
		}

		public void setNumberofpictures(String numberofpictures) {
			this.numberofpictures = numberofpictures;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getActivity_title() {
			return activity_title;
		}

		public void setActivity_title(String activity_title) {
			this.activity_title = activity_title;
		}

		public String getActivity_type() {
			return activity_type;
		}

		public void setActivity_type(String activity_type) {
			this.activity_type = activity_type;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public PictureBean getPicture() {
			return picture;
		}

		public void setPicture(PictureBean picture) {
			this.picture = picture;
		}

		/**
		 * Returns the stored list itself, not a copy, so edits by the caller change this item;
		 * picture holds a single PictureBean kept apart from this list.
		 */
		public List<PictureBean> getNew_images() {
			return new_images;
		}

		public void setNew_images(List<PictureBean> new_images) {
			this.new_images = new_images;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getIncome_verify() {
			return income_verify;
		}

		public void setIncome_verify(String income_verify) {
			this.income_verify = income_verify;
		}

		public String getActivity_id() {
			return activity_id;
		}

		public void setActivity_id(String activity_id) {
			this.activity_id = activity_id;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getOnline() {
			return online;
		}

		public void setOnline(String online) {
			this.online = online;
		}

		public String getUsr_id() {
			return usr_id;
		}

		public void setUsr_id(String usr_id) {
			this.usr_id = usr_id;
		}

		public String getIsGuest() {
			return isGuest;
		}

		public void setIsGuest(String isGuest) {
			this.isGuest = isGuest;
		}
		public String getHeadline() {
			return headline;
		}

		public void setHeadline(String headline) {
			this.headline = headline;
		}

		
	}
}
