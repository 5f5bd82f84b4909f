/*
 * Wraps a list of UserProfileItemBean entries in res on top of BaseBean. res is null until it is
 * set.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class MostBlogOwnersBean extends BaseBean {

	private List<UserProfileItemBean> res;

	public List<UserProfileItemBean> getRes() {
		return res;
	}

	public void setRes(List<UserProfileItemBean> res) {
		this.res = res;
	}

}
