/*
 * Version record: an int version_code, title and content text, a url with its file_md5 string, and
 * the int values webpay, update_type and mustupdate. The class gives these ints no meaning and
 * applies no checks. Each value is returned exactly as it was set.
 */
package com.norrovel.dating.lib.bean;

public class VersionBean extends BaseBean {
	private String file_md5;
	private int version_code;
	private String title;
	private String content;
	private int webpay;
	private String url;
	private int update_type;
	private int mustupdate;
	/**
	 * Returns the checksum string as stored. No hashing or verification happens here.
	 */
	public String getFile_md5(){
		return file_md5;
	}
	public void setFile_md5(String file_md5){
		this.file_md5 = file_md5;
	}	
	public int getVersion_code() {
		return version_code;
	}
	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getWebpay() {
		return webpay;
	}
	public void setWebpay(int webpay) {
		this.webpay = webpay;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getUpdate_type() {
		return update_type;
	}
	public void setUpdate_type(int update_type) {
		this.update_type = update_type;
	}
	public int getMustupdate() {
		return mustupdate;
	}
	public void setMustupdate(int mustupdate) {
		this.mustupdate = mustupdate;
	}	
}
