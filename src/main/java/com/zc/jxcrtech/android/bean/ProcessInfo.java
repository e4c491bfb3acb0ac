/*
 * Holder for one process row; every value starts at its default, so memsize is 0 and both flags
 * are false until set.
 */
package com.zc.jxcrtech.android.bean;

import android.graphics.drawable.Drawable;

/** One running process: its app, memory and whether it is a user process. */
public class ProcessInfo {
	/**
	 * Holding a Drawable means this class is not Serializable.
	 */
	private Drawable icon;
	private String appname;
	private String packname;
	private long memsize;
	private boolean userprocess;
	/**
	 * checked and userprocess are independent flags, and setting one never changes the other.
	 */
	private boolean checked;

	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getPackname() {
		return packname;
	}
	public void setPackname(String packname) {
		this.packname = packname;
	}
	public long getMemsize() {
		return memsize;
	}
	public void setMemsize(long memsize) {
		this.memsize = memsize;
	}
	public boolean isUserprocess() {
		return userprocess;
	}
	public void setUserprocess(boolean userprocess) {
		this.userprocess = userprocess;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
