/*
 * Serializable holder for one app's traffic amount tagged with a month and two flags. The
 * no-argument constructor with setters and the six-argument constructor are two ways to fill the
 * same fields, and no code here checks or links them.
 */
package com.zc.jxcrtech.android.main.monitor.entries;

import java.io.Serializable;

public class AppDataTraffic implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize into this class.
	 */
	private static final long serialVersionUID = -299019886918805878L;
	/**包名*/
	private String packageName;
	/**应用名*/
	private String appName;
	/**流量*/
	private long traffic;
	/**月份*/
	private int month;
	/**是否是重启后*/
	private boolean reboot;
	/**是否是第一次*/
	private boolean isFirst;

	/**
	 * Leaves every field at its default (null names, zero traffic and month, false flags) for
	 * setter-based filling.
	 */
	public AppDataTraffic() {
	}

	public AppDataTraffic(String packageName, String appName, long traffic, int month, boolean reboot, boolean isFirst) {
		this.packageName = packageName;
		this.appName = appName;
		this.traffic = traffic;
		this.month = month;
		this.reboot = reboot;
		this.isFirst = isFirst;
	}

	public String getAppName() {
		return appName;
	}

	public boolean getIsFirst() {
		return isFirst;
	}

	public int getMonth() {
		return month;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean getReboot() {
		return reboot;
	}

	public long getTraffic() {
		return traffic;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setReboot(boolean reboot) {
		this.reboot = reboot;
	}

	public void setTraffic(long traffic) {
		this.traffic = traffic;
	}

}
