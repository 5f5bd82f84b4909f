/*
 * Holds one comment on a moment activity as a serializable bean on top of ActivityItemBean: the
 * comment text, date, id, the author's UserItemBean and the ActivityContentBean it belongs to.
 * getProfileHidden merges two hidden-profile flags into one boolean.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class MomentCommentBean extends ActivityItemBean implements Serializable{
    private static final long serialVersionUID = 8855301832073281229L;

	String text;
	String date;
	UserItemBean user_item;
	String id;
	ActivityContentBean activity;
	int is_profile_hidden;

	/**
	 * True when either the inherited getHide_profile() value or this bean's is_profile_hidden
	 * equals 1. Any other number, such as 0 or 2, counts as not hidden.
	 */
	public boolean getProfileHidden() {
		return getHide_profile()==1 || is_profile_hidden==1;
	}

	public int getIs_profile_hidden() {
		return is_profile_hidden;
	}

	public void setIs_profile_hidden(int is_profile_hidden) {
		this.is_profile_hidden = is_profile_hidden;
	}

	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public UserItemBean getUser_item() {
		return user_item;
	}
	
	public void setUser_item(UserItemBean user_item) {
		this.user_item = user_item;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public ActivityContentBean getActivity() {
		return activity;
	}
	
	public void setActivity(ActivityContentBean activity) {
		this.activity = activity;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
