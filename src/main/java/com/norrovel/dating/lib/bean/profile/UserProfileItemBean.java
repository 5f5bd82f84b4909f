/*
 * Models one user profile entry as a Serializable bean, filled through setters and read through
 * getters, with one fastjson annotation that renames an incoming key. A few getters add rules:
 * count and verify strings fall back to "0" when empty, getOnline also stores that fallback,
 * getPictures creates its list on first use, and getProfileHidden joins three separate hidden
 * flags. Several states are kept in two or three independent fields that no method keeps in step.
 * Equality and hashing depend on usr_id alone.
 */
package com.norrovel.dating.lib.bean.profile;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetMatchBean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Objects;

public class UserProfileItemBean implements Serializable {
	/**
	 * Public and default 0. setLike_me is its only accessor, so readers take the field directly.
	 */
	public int like_me = 0;
	/**
	 * Dates and timestamps are kept as raw Strings; nothing in the class parses or compares them.
	 */
	private String dataType,sent_date_timestamp,added_timestamp,meet_timestamp;
	private boolean hasBrowsed;
	/**
	 * fastjson fills this field from the JSON key is_profile_hidden. It is separate from
	 * isProfileHidden, hide_profile and profile_hidden, and getProfileHidden does not read it.
	 */
	@JSONField(name = "is_profile_hidden")
	private int isProfileHiddenInProfileComments;
	private int rejected_by_owner;
	private String likeType;
	private int i_like;
	private int isFollow;
	
	private String body;
	private String education;
	private String occupation;
	private String height;
	private String drinker;
	private String recommended;
	/**
	 * These boolean block states sit beside the String is_blocked_by_me; setting one leaves the
	 * other unchanged.
	 */
	private boolean isBlocked = false;
	private boolean isBlockMe;
	private boolean isFavorite;
	private boolean isPhotoHidden;
	private String meet_time;
	private String timeStr;
	private String sent_date_2;
	private int hide_profile;
	private String astrological_sign;
	private String number_of_luxury_pictures;
	/**
	 * Both picture counts start as "0", yet their setters may store null or an empty string, which
	 * the getters turn back into "0".
	 */
	private String number_of_private_pictures = "0";
	private String numberofpictures = "0";
	private String not_accepting_flirting;
	private String marital;
	private String hide_by_me;
	private String sent_date;
	/**
	 * 可见性
	 */
	private boolean seen = true;
	public void setLike_me(int like_me){
		this.like_me = like_me;
	}
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getSent_date_timestamp() {
		return sent_date_timestamp;
	}

	public void setSent_date_timestamp(String sent_date_timestamp) {
		this.sent_date_timestamp = sent_date_timestamp;
	}

	public String getAdded_timestamp() {
		return added_timestamp;
	}

	public void setAdded_timestamp(String added_timestamp) {
		this.added_timestamp = added_timestamp;
	}

	public String getMeet_timestamp() {
		return meet_timestamp;
	}

	public void setMeet_timestamp(String meet_timestamp) {
		this.meet_timestamp = meet_timestamp;
	}


	public boolean isHasBrowsed() {
		return hasBrowsed;
	}

	public void setHasBrowsed(boolean hasBrowsed) {
		this.hasBrowsed = hasBrowsed;
	}

	public int getIsProfileHiddenInProfileComments() {
		return isProfileHiddenInProfileComments;
	}

	public void setIsProfileHiddenInProfileComments(int isProfileHiddenInProfileComments) {
		this.isProfileHiddenInProfileComments = isProfileHiddenInProfileComments;
	}

	public int getRejected_by_owner() {
		return rejected_by_owner;
	}

	public void setRejected_by_owner(int rejected_by_owner) {
		this.rejected_by_owner = rejected_by_owner;
	}

	/**
	 * Public int favorite flag, independent of the int isFavorited and the boolean isFavorite.
	 * Changing one of them through its setter leaves the other two as they were.
	 */
	public int is_favorite;
	/**
	 * These three int states default to 0 and are stored as given, with no boolean helper such as
	 * isWinked to read them.
	 */
	private int is_chatted = 0;
	private int messaged_me = 0;
	private int latest_message_status = 0;
	
	public int status;/** 状态 **/
	private boolean hasDivideLine;
	
	
	/**
	 * Public display flags with no accessors; each starts false and is set directly by callers.
	 */
	public boolean showAnim, isFirstToday, isFirstYesterday, isFirstLastweek, isFirstFewweeks,
			isFirstMon, isFirstTue, isFirstWed, isFirstThu, isFirstFri;
	

	
	private String income;
	/**
	 * Defaults to "0", and getIncome_verify also returns "0" when the field has been set to null
	 * or empty.
	 */
	private String income_verify = "0";
	

	/**
	 * The only field used by equals and hashCode, so it alone decides identity for collections of
	 * these beans.
	 */
	private String usr_id;
	private String username;
	private String age;
	private String gender;
	private String country;
	private String state;
	private String city;
	private String visit_date;
	private String online;
	private String online_recently;
	private String profile_title;
	private String headline;
	private String isGuest;
	private String icon;
	private PictureBean picture;
	/**
	 * getProfileHidden compares this to exactly "true", case-sensitively, so values such as "TRUE"
	 * or "1" do not mark the profile hidden.
	 */
	private String isProfileHidden = "false";
	private String isProfileApproved = "false";
	/**
	 * isWinked reads this as a boolean, where any nonzero value counts as winked.
	 */
	private int isWinked;
	private int isFavorited;
	private String added_date;
	private String added_time;
	private String log_time;
	private boolean isShowBtn;
	/**
	 * A boxed Integer, so unlike the int fields it is null when never set, and unboxing the
	 * getter's result would then throw NullPointerException.
	 */
	private Integer disability;

	/**
	 * Held as an int here but as a String in UserProfilePrivacyBean; no code converts between the
	 * two.
	 */
	private int user_can_access_my_private_ablum;

	/**
	 * Default 0; only the value 1 counts in getProfileHidden.
	 */
	private int profile_hidden = 0;

	private int user_is_winked;
	
	
	private String org_date;
	private String sent_date_utc;
	private int mutually_like;	
	
	private String distance;
	
	private int can_send_free_gift;
	
	private LetsMeetMatchBean matched_statistic;
	
	private int unanswered_question_cnt;
	private String log_timestamp;

	public String getSent_date_2() {
		return sent_date_2;
	}

	public void setSent_date_2(String sent_date_2) {
		this.sent_date_2 = sent_date_2;
	}

	public int getMutually_like() {
		return mutually_like;
	}

	public void setMutually_like(int mutually_like) {
		this.mutually_like = mutually_like;
	}



	public String getAstrological_sign() {
		return astrological_sign;
	}

	public void setAstrological_sign(String astrological_sign) {
		this.astrological_sign = astrological_sign;
	}

	public String getNumber_of_luxury_pictures() {
		return number_of_luxury_pictures;
	}

	public void setNumber_of_luxury_pictures(String number_of_luxury_pictures) {
		this.number_of_luxury_pictures = number_of_luxury_pictures;
	}

	/**
	 * Returns "0" for both null and empty text, since TextUtils.isEmpty covers both, but leaves
	 * the stored field unchanged.
	 */
	public String getNumber_of_private_pictures() {
		return TextUtils.isEmpty(number_of_private_pictures) ? "0"
				: number_of_private_pictures;
	}

	public void setNumber_of_private_pictures(String number_of_private_pictures) {
		this.number_of_private_pictures = number_of_private_pictures;
	}

	public void setNumberofpictures(String numberofpictures) {
		this.numberofpictures = numberofpictures;
	}

	public String getNumberofpictures() {
		return TextUtils.isEmpty(numberofpictures) ? "0" : numberofpictures;
	}

	public String getNot_accepting_flirting() {
		return not_accepting_flirting;
	}

	public void setNot_accepting_flirting(String not_accepting_flirting) {
		this.not_accepting_flirting = not_accepting_flirting;
	}

	public int getHide_profile() {
		return hide_profile;
	}

	public void setHide_profile(int hide_profile) {
		this.hide_profile = hide_profile;
	}
	
	

	public String getMarital() {
		return marital;
	}

	public void setMarital(String marital) {
		this.marital = marital;
	}
	

	/**
	 * The no-argument form sets the flag to 1 and setIsUnFavorited sets it to 0. The int overload
	 * stores any value as given.
	 */
	public void setIsFavorited() {
		this.isFavorited = 1;
	}

	public void setIsUnFavorited() {
		this.isFavorited = 0;
	}

	public int getIsFavorited() {
		return isFavorited;
	}

	public void setIsFavorited(int isFavorited) {
		this.isFavorited = isFavorited;
	}

	public int getIsWinked() {
		return isWinked;
	}

	/**
	 * Any nonzero value, negatives included, gives true. For example, 2 yields true, and only 0
	 * yields false.
	 */
	public boolean isWinked() {
		return this.getIsWinked() == 0 ? false : true;
	}

	public String getAdded_date() {
		return added_date;
	}

	public void setAdded_date(String added_date) {
		this.added_date = added_date;
	}

	public String getAdded_time() {
		return added_time;
	}

	public void setAdded_time(String added_time) {
		this.added_time = added_time;
	}

	/**
	 * The no-argument forms set isWinked to 1 or 0, while setIsWinked(int) stores any value as
	 * given.
	 */
	public void setIsWinked() {
		this.isWinked = 1;
	}

	public void setUnWinked() {
		this.isWinked = 0;
	}

	public String getLog_time() {
		return log_time;
	}

	public void setLog_time(String log_time) {
		this.log_time = log_time;
	}

	public boolean isShowBtn() {
		return isShowBtn;
	}

	public void setShowBtn(boolean is) {
		this.isShowBtn = is;
	}

	public void setIsWinked(int is) {
		this.isWinked = is;
	}

	public Integer getDisability() {
		return disability;
	}

	public void setDisability(Integer disability) {
		this.disability = disability;
	}

	public String getIsProfileHidden() {
		return isProfileHidden;
	}

	/**
	 * True when any one of three sources marks the profile hidden: isProfileHidden equal to
	 * "true", hide_profile equal to 1, or profile_hidden equal to 1. With "false", 0 and 1 the
	 * result is true, while a value of 2 in either int field does not count. A null
	 * isProfileHidden is handled, because "true".equals(null) is false.
	 */
	public boolean getProfileHidden() {
		return "true".equals(this.isProfileHidden) || 1 == this.hide_profile
				|| 1 == this.profile_hidden; // 隐藏
	}

	public String getIsProfileApproved() {
		return isProfileApproved;
	}

	public void setIsProfileApproved(String isProfileApproved) {
		this.isProfileApproved = isProfileApproved;
	}

	public void setIsProfileHidden(String isProfileHidden) {
		this.isProfileHidden = isProfileHidden;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getIncome_verify() {
		return TextUtils.isEmpty(income_verify) ? "0" : income_verify;
	}

	public void setIncome_verify(String income_verify) {
		this.income_verify = income_verify;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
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

	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}

	public String getVisit_date() {
		return visit_date;
	}

	public void setVisit_date(String visit_date) {
		this.visit_date = visit_date;
	}

	public String getOnline() {
		// Unlike the other fallback getters, this one writes "0" back into the field when it is
		// null or empty. Reading it therefore changes the bean, and later reads see "0".
		if (TextUtils.isEmpty(online)) {
			online = "0";
		}
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getOnline_recently() {
		return online_recently;
	}

	public void setOnline_recently(String online_recently) {
		this.online_recently = online_recently;
	}

	public String getProfile_title() {
		return profile_title;
	}

	public void setProfile_title(String profile_title) {
		this.profile_title = profile_title;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getIsGuest() {
		return this.isGuest;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}

	public String getRecommended() {
		return recommended;
	}

	public void setRecommended(String recommended) {
		this.recommended = recommended;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * False when isGuest is null or empty; otherwise true for any value except "1". For example,
	 * "0" or "yes" gives true and "1" gives false.
	 */
	public boolean isGolden() {
		if (TextUtils.isEmpty(getIsGuest())) {
			return false;
		}
		return !"1".equals(getIsGuest()) && getIsGuest() != null;
	}

	/**
	 * True for any nonzero isFavorited; it does not read isFavorite or is_favorite.
	 */
	public boolean isFavorited() {
		return getIsFavorited() == 0 ? false : true;
	}

	/**
	 * Boolean favorite state, kept apart from the int isFavorited that isFavorited() reads.
	 */
	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isPhotoHidden() {
		return isPhotoHidden;
	}

	public void setPhotoHidden(boolean isPhotoHidden) {
		this.isPhotoHidden = isPhotoHidden;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getDrinker() {
		return drinker;
	}

	public void setDrinker(String drinker) {
		this.drinker = drinker;
	}


	public boolean isBlocked() {
		return isBlocked;
	}


	public void setBlocked(boolean block) {
		this.isBlocked = block;
	}

	public boolean isBlockMe() {
		return isBlockMe;
	}


	public void setBlockMe(boolean block) {
		this.isBlockMe = block;
	}

	private String is_blocked_by_me;

	public String getIs_blocked_by_me() {
		return is_blocked_by_me;
	}

	public void setIs_blocked_by_me(String is_blocked_by_me) {
		this.is_blocked_by_me = is_blocked_by_me;
	}




	private int approved;



	public int getApproved() {
		return approved;
	}

	public void setApproved(int approved) {
		this.approved = approved;
	}
	
	private String photo_verify = "0";
	



	/**
	 * Falls back to "0" for null or empty values without storing it.
	 */
	public String getPhoto_verify() {
		return TextUtils.isEmpty(photo_verify) ? "0" : photo_verify;
	}

	public void setPhoto_verify(String photo_verify) {
		this.photo_verify = photo_verify;
	}


	
	/**
	 * An integer distance kept apart from the String distance field; neither is derived from the
	 * other.
	 */
	private int distance_miles = 0;	


	
	public LetsMeetMatchBean getMatched_statistic() {
		return matched_statistic;
	}

	public void setMatched_statistic(LetsMeetMatchBean matched_statistic) {
		this.matched_statistic = matched_statistic;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public int getCan_send_free_gift() {
		return can_send_free_gift;
	}

	public void setCan_send_free_gift(int can_send_free_gift) {
		this.can_send_free_gift = can_send_free_gift;
	}

	/**
	 * 附加相册数据
	 */
	private LinkedList<PictureBean> pictures;
	
	
	/**
	 * Creates and stores an empty LinkedList the first time it is read while null, so callers can
	 * add to the result directly. The list returned is the bean's own field, so changes to it
	 * change the bean. After setPictures(null), the next call makes a new empty list.
	 */
	public LinkedList<PictureBean> getPictures() {
		if(pictures==null){
			pictures = new LinkedList<PictureBean>();
		}
		return pictures;
	}
	public void setPictures(LinkedList<PictureBean> pictures) {
		this.pictures = pictures;
	}

	public int getProfile_hidden() {
		return profile_hidden;
	}

	public void setProfile_hidden(int profile_hidden) {
		this.profile_hidden = profile_hidden;
	}

	public String getOrg_date() {
		return org_date;
	}

	public void setOrg_date(String org_date) {
		this.org_date = org_date;
	}

	public String getMeet_time() {
		return meet_time;
	}

	public void setMeet_time(String meet_time) {
		this.meet_time = meet_time;
	}

	public String getSent_date_utc() {
		return sent_date_utc;
	}

	public void setSent_date_utc(String sent_date_utc) {
		this.sent_date_utc = sent_date_utc;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
	
	private UserProfileAboutBean about;
	public UserProfileAboutBean getAbout() {
		return about;
	}

	public void setAbout(UserProfileAboutBean about) {
		this.about = about;
	}


	/**
	 * 距离：英里
	 */
	public int getDistance_miles() {
		return distance_miles;
	}

	public void setDistance_miles(int distance_miles) {
		this.distance_miles = distance_miles;
	}
	
	/**
	 * 关注
	 */
	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	
	public String getLikeType() {
		return likeType;
	}

	public void setLikeType(String likeType) {
		this.likeType = likeType;
	}
	
	public int getI_like() {
		return i_like;
	}

	public void setI_like(int i_like) {
		this.i_like = i_like;
	}
	
	public int getUnanswered_question_cnt() {
		return unanswered_question_cnt;
	}

	public void setUnanswered_question_cnt(int unanswered_question_cnt) {
		this.unanswered_question_cnt = unanswered_question_cnt;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getIs_chatted() {
		return is_chatted;
	}

	public void setIs_chatted(int is_chatted) {
		this.is_chatted = is_chatted;
	}

	public int getMessaged_me() {
		return messaged_me;
	}

	public void setMessaged_me(int messaged_me) {
		this.messaged_me = messaged_me;
	}

	public int getLatest_message_status() {
		return latest_message_status;
	}

	public void setLatest_message_status(int latest_message_status) {
		this.latest_message_status = latest_message_status;
	}

	public boolean isHasDivideLine() {
		return hasDivideLine;
	}

	public void setHasDivideLine(boolean hasDivideLine) {
		this.hasDivideLine = hasDivideLine;
	}
	
	public int getUser_is_winked() {
		return user_is_winked;
	}

	public void setUser_is_winked(int user_is_winked) {
		this.user_is_winked = user_is_winked;
	}

	private String real_username;
	
	
	

	public String getSent_date() {
		return sent_date;
	}

	public void setSent_date(String sent_date) {
		this.sent_date = sent_date;
	}

	public String getHide_by_me() {
		return hide_by_me;
	}

	public void setHide_by_me(String hide_by_me) {
		this.hide_by_me = hide_by_me;
	}

	public boolean isSeen() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public int getUser_can_access_my_private_ablum() {
		return user_can_access_my_private_ablum;
	}

	public void setUser_can_access_my_private_ablum(
			int user_can_access_my_private_ablum) {
		this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
	}
	public String getLog_timestamp() {
		return log_timestamp;
	}

	public void setLog_timestamp(String log_timestamp) {
		this.log_timestamp = log_timestamp;
	}
	public String getReal_username() {
		return real_username;
	}

	public void setReal_username(String real_username) {
		this.real_username = real_username;
	}
	/**
	 * Two items are equal when they are of the exact same class and their usr_id values match, so
	 * all other fields are ignored. Two items whose usr_id is null are also equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		UserProfileItemBean that = (UserProfileItemBean) o;
		return Objects.equals(usr_id, that.usr_id);
	}
	/**
	 * Hashes usr_id alone to stay consistent with equals; a null id hashes to 31. Changing usr_id
	 * through setUsr_id while the item sits in a hash-based collection leaves it under its old
	 * hash, so it can no longer be found there.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(usr_id);
	}
	/**
	 * Static accessor for the fixed serialization version below.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * Fixed at 1L so that instances written by Java serialization stay readable after compatible
	 * changes to the class. Without it, the runtime computes a value that changes with the class's
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
}
