/*
 * Badge counts. The two album request counts start as the string "0", while viewed_count and
 * interested_count start null.
 */
package com.norrovel.dating.lib.bean;

public class RedPointBean extends BaseBean{
	public String new_blog_comment_count;
	public int new_meet_count;
	public int message_count;
	public int new_activity_notification;
	public Count viewed_count;
	public Count interested_count;
	public String	requested_private_album_count="0";
    public String private_album_request_num="0";

	public class Count{
		public int new_count;
		public int total;
	}

}
