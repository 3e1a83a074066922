/*
 * Holds the parsed version check reply; a caller compares type with the three constants to choose
 * between no prompt, an optional prompt or a forced upgrade.
 */
package com.pelvovik.driver.bean;

/**
 * The reply of check_version: whether this build must, can or need not be upgraded (type), with
 * the release notes (notice), download address (downurl) and the newest version's code and name.
 */
public class VersionBean {

	/**
	 * type is a String, so it must be compared with equals, e.g.
	 * TYPE_FORCE_UPGRADE.equals(bean.getType()), which also returns false for a null type.
	 */
	public static final String TYPE_NO_NEED_TO_UPGRADE = "0";
	public static final String TYPE_CAN_UPGRADE = "1";
	public static final String TYPE_FORCE_UPGRADE = "2";

	private String type;
	private String notice;
	private String downurl;
	private int versioncode;
	private String versionname;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
}
