/*
 * Holds one picture together with its display state: picture and icon strings, an item id,
 * position and view values, and flags such as private, deleted, placeholder and last-of-album.
 * Identity rests only on the picture string, because equals and hashCode ignore every other field.
 * So two beans with the same picture but a different item_id or different flags are equal, and
 * they collapse to one entry in a HashSet or HashMap.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
	private static final long serialVersionUID = 3L;
	private int active;// 0有图片，显示；1查看更多；2无图片不显示
	private String picno;
	private String icon;
	private String picture;
	private String item_id;
	private int ix;
	private int iy;
	private String desc;// 描述
	private boolean isSmallPicture = false;// 是否显示icon
	private int[] values;// 左上角 右上角 左下角 右下角 View
							// Visibility属性：register/chatactivity/profileletvire
	private int from_local = 1;// 是否从本地加载 1：网络 0:本地
	private boolean isPrivate = false;// 是否为加密图片 true：加密 false：非加密
	/**
	 * Public and defaults to 0, which is neither of the two values listed in the note beside it.
	 */
	public int type = 0;// 历史记录:1,大头像：2
	private String messageId;// 模拟聊天内容，传值用到
	private int viewType = 1;// 是否是更多：2
	private String picType = null;// 相册类型 "private":alubm+，reject:厌恶 "new_customer":
									// Upload New Photos, "public":public album
	private int notified_low_quality;
	private boolean isDeleted;
	private boolean isPlaceHolder;
	private boolean isLastOfAlbum;

	/**
	 * Leaves picture null. equals then matches only other beans whose picture is also null, and
	 * hashCode returns 0.
	 */
	public PictureBean() {
	}

	/**
	 * Sets only picture and item_id. Every other field keeps its default, e.g. from_local 1 and
	 * viewType 1.
	 */
	public PictureBean(String picture, String item_id) {
		this.picture = picture;
		this.item_id = item_id;
	}

	public boolean isAvatar() {
		return isAvatar;
	}

	public void setAvatar(boolean isAvatar) {
		this.isAvatar = isAvatar;
	}

	/**
	 * Declared after its accessors with package access, and defaults to false.
	 */
	boolean isAvatar = false;// 是否是开场白中的头像 是 真 不是 假

	public String getPicType() {
		return picType;
	}

	public void setPicType(String picType) {
		this.picType = picType;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public String getPicno() {
		return picno;
	}

	public void setPicno(String picno) {
		this.picno = picno;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getIx() {
		return ix;
	}

	public void setIx(int ix) {
		this.ix = ix;
	}

	public int getIy() {
		return iy;
	}

	public void setIy(int iy) {
		this.iy = iy;
	}

	/**
	 * setIsSmallPicture and setSmallPicture both write the same isSmallPicture field.
	 */
	public void setIsSmallPicture(boolean isSmallPicture) {
		this.isSmallPicture = isSmallPicture;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isSmallPicture() {
		return isSmallPicture;
	}

	public void setSmallPicture(boolean isSmallPicture) {
		this.isSmallPicture = isSmallPicture;
	}

	public int[] getValues() {
		return values;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	public int getFrom_local() {
		return from_local;
	}

	public void setFrom_local(int from_local) {
		this.from_local = from_local;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getNotified_low_quality() {
		return notified_low_quality;
	}

	public void setNotified_low_quality(int notified_low_quality) {
		this.notified_low_quality = notified_low_quality;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	public boolean isPlaceHolder() {
		return isPlaceHolder;
	}

	public void setPlaceHolder(boolean isPlaceHolder) {
		this.isPlaceHolder = isPlaceHolder;
	}

	public boolean isLastOfAlbum() {
		return isLastOfAlbum;
	}

	public void setLastOfAlbum(boolean isLastOfAlbum) {
		this.isLastOfAlbum = isLastOfAlbum;
	}

	/**
	 * Two beans are equal when they share a class and their picture strings are equal, or both are
	 * null. For example, picture "a.jpg" with item_id "1" equals picture "a.jpg" with item_id "2".
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PictureBean that = (PictureBean) o;

		return picture != null ? picture.equals(that.picture) : that.picture == null;

	}

	/**
	 * Built from picture alone, to match equals, and returns 0 when picture is null.
	 */
	@Override
	public int hashCode() {
		return picture != null ? picture.hashCode() : 0;
	}
}
