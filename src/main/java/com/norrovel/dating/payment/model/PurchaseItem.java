/*
 * Serializable record of one purchase whose fields are all strings, including dates, months and
 * price.
 */
package com.norrovel.dating.payment.model;

import java.io.Serializable;

public class PurchaseItem implements Serializable {

	public String kind;
	public String trans_id;
	public String expire_date;
	/**
	 * Stored as text, so numeric use needs parsing first.
	 */
	public String months;
	public String result;
	public String price;
	public String payment_date;
	public String currency;
	public String description;
	public String payment_id;

}
