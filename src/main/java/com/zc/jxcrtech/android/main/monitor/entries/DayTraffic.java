/*
 * Mutable row pairing an app's package and name with a date string and mobile and wifi counts. The
 * detail screen fills one row per day from stored records. The screen-off screen reuses
 * mobileTraffic to hold each app's summed screen-off traffic.
 */
package com.zc.jxcrtech.android.main.monitor.entries;

import java.io.Serializable;

public class DayTraffic implements Serializable {

	private String packageName;

	private String strDate;

	private String appName;

	private long mobileTraffic;

	private long wifiTraffic;

	public String getAppName() {
		return appName;
	}

	public long getMobileTraffic() {
		return mobileTraffic;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getStrDate() {
		return strDate;
	}

	public long getWifiTraffic() {
		return wifiTraffic;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setMobileTraffic(long mobileTraffic) {
		this.mobileTraffic = mobileTraffic;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

	public void setWifiTraffic(long wifiTraffic) {
		this.wifiTraffic = wifiTraffic;
	}

}
