/*
 * Response for photo requests: a res list of CommonArrayBean and an unsee_list of UnseeUserBean.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoRequestResBean extends BaseBean implements Serializable {
	private List<CommonArrayBean> res;
	/**
	 * Starts as an empty ArrayList rather than null, unlike res.
	 */
	private List<UnseeUserBean> unsee_list = new ArrayList<UnseeUserBean>();

	public List<CommonArrayBean> getRes() {
		return res;
	}

	public void setRes(List<CommonArrayBean> res) {
		this.res = res;
	}

	public List<UnseeUserBean> getUnsee_list() {
		return unsee_list;
	}

	public void setUnsee_list(List<UnseeUserBean> unsee_list) {
		this.unsee_list = unsee_list;
	}
}
