/*
 * Plain holder of two reply fields, versionname and downloadurl, each with a getter and setter and
 * null when the reply leaves it out.
 */
package com.pelvovik.driver.bean.resp;

/**
 * Reply of check_h5_version: the newest web-content version and the zip to download it from.
 */
public class HybridUpdateResp {
	private String versionname;
	private String downloadurl;

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
}
