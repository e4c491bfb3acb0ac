/*
 * Serializable holder for one app entry (id, name, icon, package, size and version). Its public
 * fields can be read directly or through the matching getters and setters.
 */
package com.zc.jxcrtech.android.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SoftBean implements Serializable {
	private static final long serialVersionUID = -8809035974611134029L;
	public int _id;
	public String softName;
	public Drawable softIcon;
	public String softPkg;
	/**
	 * Size and version are kept as display strings rather than numbers, so no arithmetic or
	 * ordering is done on them here.
	 */
	public String softSize;
	public String softVer;
	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getSoftName() {
		return softName;
	}
	public void setSoftName(String softName) {
		this.softName = softName;
	}
	public Drawable getSoftIcon() {
		return softIcon;
	}
	public void setSoftIcon(Drawable softIcon) {
		this.softIcon = softIcon;
	}
	public String getSoftPkg() {
		return softPkg;
	}
	public void setSoftPkg(String softPkg) {
		this.softPkg = softPkg;
	}
	public String getSoftSize() {
		return softSize;
	}
	public void setSoftSize(String softSize) {
		this.softSize = softSize;
	}
	
	
	public String getSoftVer() {
		return softVer;
	}
	public void setSoftVer(String softVer) {
		this.softVer = softVer;
	}
	@Override
	public String toString() {
		return "SoftBean [_id=" + _id + ", softName=" + softName
				+ ", softIcon=" + softIcon + ", softPkg=" + softPkg
				+ ", softSize=" + softSize + ", softVer=" + softVer + "]";
	}
	
}
