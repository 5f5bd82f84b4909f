/*
 * Tracks one moment that the user is posting: who posts it, its status among the four STATUS_
 * constants, the kind of post among the TYPE_ strings, the text or image path, upload progress and
 * a sync flag. Each field is set on its own through a setter. The class enforces no rules between
 * fields and does not check that status or type holds one of the constants.
 */
package com.norrovel.dating.lib.bean;

public class MomentsStatusBean {


	/**
	 * 状态：失败
	 */
	public static final int STATUS_FAILED = 1;
	/**
	 * 状态：成功
	 */
	public static final int STATUS_SUCCESSFUL = 2;

	/**
	 * 状态：发布中
	 */
	public static final int STATUS_PROGRESS = 3;
	/**
	 * 状态：准备中（排队中）
	 */
	public static final int STATUS_STANDBY = 4;

	/**
	 * '发图片和文字'
	 */
	public static final String TYPE_ALL = "photo_and_text";

	/**
	 * '发图片'
	 */
	public static final String TYPE_PHOTO = "photo";

	/**
	 * '发文字'
	 */
	public static final String TYPE_TEXT = "text";

	/**
	 * Owner of this post; toString prints it along with status and isLuxuryShow.
	 */
	private String userId;
	/**
	 * 同一时间，当前用户发布操作的id
	 */
	private String id;
	/**
	 * 状态
	 * <p>
	 * 1:发布失败
	 * <p>
	 * 2:发布成功
	 * <p>
	 * 3:发布中
	 * <p>
	 * 4:准备中（排队中）
	 */
	private int status;
	/**
	 * 发布类型
	 * <p>
	 * photo_and_text：发图片和文字
	 * <p>
	 * photo：发图片
	 * <p>
	 * text：发文字
	 */
	private String type;

	/**
	 * 文字
	 */
	private String text;

	/**
	 * 图片路径
	 */
	private String imgPath;
	/**
	 * 图片类型
	 */
	private int photoType ;
	/**
	 * 标签
	 */
	private String luxuryCategory;

	public String getImgPath() {
		return imgPath;
	}

	/**
	 * Leaves status at 0 until setStatus is called, and 0 matches none of the STATUS_ constants.
	 * progress and momentTag also start at 0.
	 */
	public MomentsStatusBean() {
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * 大文件上传的进度
	 */
	private int progress;

	/**
	 * Returns momentTag, which stays 0 unless setMomentTag changes it. Nothing here checks that it
	 * is 0 or 1.
	 */
	public int getMomentTag() {
		return momentTag;
	}

	public void setMomentTag(int momentTag) {
		this.momentTag = momentTag;
	}

	/**
	 * 同步/异步：
	 * 0：异步
	 * 1：同步
	 */
	private int momentTag = 0;

	/**
	 * Has no initializer, so it is false until setLuxuryShow(true) is called.
	 */
	private boolean isLuxuryShow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLuxuryShow() {
		return isLuxuryShow;
	}

	public void setLuxuryShow(boolean luxuryShow) {
		isLuxuryShow = luxuryShow;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}


	public int getPhotoType() {
		return photoType;
	}

	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}

	public String getLuxuryCategory() {
		return luxuryCategory;
	}

	public void setLuxuryCategory(String luxuryCategory) {
		this.luxuryCategory = luxuryCategory;
	}

	/**
	 * Debug text covering only three fields, one per line, e.g. userId->u1, status->2,
	 * isLuxuryShow->false. text, type, image path and progress are not included.
	 */
	@Override
	public String toString() {
		return "userId->" + userId
				+ "\nstatus->" + status
				+ "\nisLuxuryShow->" + isLuxuryShow;
	}
}
