/*
 * Holds a username, a price string defaulting to "0", and index -1.
 */
package com.norrovel.dating.payment.model;

public class IABExtraData {

	public String username 	= null;
	public String price 	= "0";
	public int index		= -1;

}
