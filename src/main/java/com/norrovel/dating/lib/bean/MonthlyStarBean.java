/*
 * One entry of a monthly star list: a user id, that user's UserProfileItemBean, an int order and
 * an int count, each with a plain getter and setter. Both ints read 0 until they are set.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class MonthlyStarBean extends BaseBean {
	

	private int order;
	private String usr_id;
	private int cnt;
	private UserProfileItemBean user_item;
	
	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
	public UserProfileItemBean getUser_item() {
		return user_item;
	}

	public void setUser_item(UserProfileItemBean user_item) {
		this.user_item = user_item;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	

}
