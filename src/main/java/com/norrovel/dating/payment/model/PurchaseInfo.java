/*
 * Adds a list of purchase records to the fields inherited from BaseBean.
 */
package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;

public class PurchaseInfo extends BaseBean {

	/**
	 * Null until assigned, since no list is created here.
	 */
	public ArrayList<PurchaseItem> res;

}
