/*
 * Mutable holder of display strings and plan figures for one purchasable item.
 */
package com.norrovel.dating.payment.model;

public class ItemInfo {
	public String btnStr;
	public String detailStr;
	public String saveStr;
	public String avgStr;
	public String num;
	public String price;
	public int month;
	public boolean isSub;
	public int index;

	public ItemInfo() {
	}

	/**
	 * Sets only the three text fields; numbers, flags and index keep defaults (null, 0, false).
	 */
	public ItemInfo(String btnStr, String detailStr, String saveStr) {
		this.btnStr		= btnStr;
		this.detailStr 	= detailStr;
		this.saveStr	= saveStr;
	}
}
