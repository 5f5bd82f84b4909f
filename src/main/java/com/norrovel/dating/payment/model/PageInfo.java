/*
 * Groups three int values set together by the one constructor; fields stay public and writable.
 */
package com.norrovel.dating.payment.model;

public class PageInfo {
	public int imageRes;
	public int textTitle;
	public int textContent;

	public PageInfo(int imageRes, int textTitle, int textContent) {
		this.imageRes = imageRes;
		this.textTitle = textTitle;
		this.textContent = textContent;
	}
}
