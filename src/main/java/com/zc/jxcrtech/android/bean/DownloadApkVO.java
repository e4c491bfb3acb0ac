/*
 * Serializable holder for one APK download record: an id, a Wi-Fi flag, the app name, remote and
 * local APK locations, two long file sizes and a success flag. Every accessor only reads or writes
 * its own field, so any comparison of the sizes or setting of success happens in callers.
 */
package com.zc.jxcrtech.android.bean;

import java.io.Serializable;

public class DownloadApkVO implements Serializable{

	private static final long serialVersionUID = 1;
	private int mid;
	private boolean wifi;
	private String appname;
	private String apkurl;
	/**
	 * Both sizes are longs that stay 0 until set, and nothing here keeps them consistent with each
	 * other.
	 */
	private long localFileSize;
	private long remoteFileSize;
	private boolean success;
	private String localapkurl;
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public boolean isWifi() {
		return wifi;
	}
	public void setWifi(boolean wifi) {
		this.wifi = wifi;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getApkurl() {
		return apkurl;
	}
	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
	public long getLocalFileSize() {
		return localFileSize;
	}
	public void setLocalFileSize(long localFileSize) {
		this.localFileSize = localFileSize;
	}
	
	public long getRemoteFileSize() {
		return remoteFileSize;
	}
	public void setRemoteFileSize(long remoteFileSize) {
		this.remoteFileSize = remoteFileSize;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getLocalapkurl() {
		return localapkurl;
	}
	public void setLocalapkurl(String localapkurl) {
		this.localapkurl = localapkurl;
	}
	
	
}
