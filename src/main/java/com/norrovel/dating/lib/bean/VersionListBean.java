/*
 * Holds two VersionBean records, current and latest. Both stay null until they are set.
 */
package com.norrovel.dating.lib.bean;

public class VersionListBean extends BaseBean {
	private VersionBean current;
	private VersionBean latest;
	public VersionBean getCurrent() {
		return current;
	}
	public void setCurrent(VersionBean current) {
		this.current = current;
	}
	public VersionBean getLatest() {
		return latest;
	}
	public void setLatest(VersionBean latest) {
		this.latest = latest;
	}
}
