/*
 * Carries one payment result: a status code, message, attached object, style, price, sku and item
 * type, plus the code constants the status is compared with.
 */
package com.norrovel.dating.payment.model;

public class PaymentInfo {

	public static final int GOOGLE_PLAY_PAYMENT_STYLE = 0;

	/**
	 * Play result codes; cancel is negative, unlike the other status codes here.
	 */
	public static final int PAYMENT_PLAY_OK = 10000;
	public static final int PAYMENT_PLAY_FAILED = 10002;
	public static final int PAYMENT_PLAY_USER_CANCEL = -1005;		// User cancel

	/**
	 * Server and info-fetch codes sit in the 10003–11007 range, apart from the init codes.
	 */
	public static final int MASON_SERVER_UNKOWN_FAILED = 10003;
	public static final int MASON_SERVER_REPONSE_FAILED = 10004;
	public static final int MASON_SERVER_REPONSE_SUCCESSFULLY = 10006;
	public static final int MASON_SERVER_ORDER_INVALID_FAILED = 10007;
	public static final int PAYMENT_OBTAT_INFO_SUCCESSFULLY = 11005;
	public static final int PAYMENT_OBTAT_INFO_FAIL = 11006;
	public static final int PAYMENT_REPEAT_COMFIRMED = 11007;


	/**
	 * Init stages run 9995–9999, just below every other positive status code.
	 */
	public static final int PAYMENT_INIT_NOENVIR = 9995;
	public static final int PAYMENT_INIT_START = 9996;
	public static final int PAYMENT_INIT_DEALING = 9997;
	public static final int PAYMENT_INIT_OK = 9998;
	public static final int PAYMENT_INIT_FAIL = 9999;

	/**
	 * Starts at 0, which matches no status constant until a result is stored.
	 */
	public int resultStatus = 0;
	public String msg = null;
	public Object obj = null;
	/**
	 * Google Play is the only style constant defined, so it is the default.
	 */
	public int paymentStyle = GOOGLE_PLAY_PAYMENT_STYLE;
	public float price = 0;
	/**
	 * 具体的支付对象（item）的标识
	 */
	public String sku;
	/**
	 * 支持subs/item
	 */
	public String itemType;

}
