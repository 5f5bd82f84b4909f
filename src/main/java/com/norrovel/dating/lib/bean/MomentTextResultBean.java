/*
 * Result of posting a text moment: the new activity id plus a posted_enable string, which is
 * public and also has a getter and setter.
 */
package com.norrovel.dating.lib.bean;

public class MomentTextResultBean extends BaseBean{
	
	private String activity_id;
	public String posted_enable;
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getPosted_enable() {
		return posted_enable;
	}
	public void setPosted_enable(String posted_enable) {
		this.posted_enable = posted_enable;
	}
}
