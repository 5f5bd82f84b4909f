/*
 * Wraps a list of MonthlyStarBean entries in res, which stays null until setRes is called.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class MonthlyStartListBean extends BaseBean{
	private List<MonthlyStarBean> res;

	public List<MonthlyStarBean> getRes() {
		return res;
	}

	public void setRes(List<MonthlyStarBean> res) {
		this.res = res;
	}
	
	
}
