/*
 * Holder for one filed report. resolved is a plain int, so the 0..3 range is not checked here and
 * any int can be stored.
 */
package com.zc.jxcrtech.android.bean;

import android.graphics.drawable.Drawable;

/** A report the user filed and its handling state (resolved 0..3). */
public class ReportBean {
	private Drawable icon;
	private String appname;
	private String version;
	/**
	 * Callers reach this field through getPackege and setPackege, spelled as here.
	 */
	private String packege;
	private int resolved;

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
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getPackege() {
		return packege;
	}
	public void setPackege(String packege) {
		this.packege = packege;
	}
	public int getResolved() {
		return resolved;
	}
	public void setResolved(int resolved) {
		this.resolved = resolved;
	}
}
