/*
 * Mutable holder with no logic: each field keeps Java's default (null, 0 or false) until its
 * setter runs, and getters return the stored value or reference unchanged.
 */
package com.zc.jxcrtech.android.bean;

import android.graphics.drawable.Drawable;

/** A local APK file or an installed app in the old APK, update and uninstall screens. */
public class ApplicationVO {
	private String name;
	private String version;
	private String packagename;
	private int appId;
	private String apkurl;
	/**
	 * Holding a Drawable is one reason the class is not Serializable, unlike MarketVO, so it
	 * cannot go into an Intent extra as it stands.
	 */
	private Drawable pic;
	private String description;
	private int isinstall;
	/**
	 * select starts false and changes only through setSelect.
	 */
	private boolean select;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getApkurl() {
		return apkurl;
	}
	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
	public Drawable getPic() {
		return pic;
	}
	public void setPic(Drawable pic) {
		this.pic = pic;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getIsinstall() {
		return isinstall;
	}
	public void setIsinstall(int isinstall) {
		this.isinstall = isinstall;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
