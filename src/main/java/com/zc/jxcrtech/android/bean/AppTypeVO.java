/*
 * Serializable value object for one app type entry: a numeric id, a type label, two URL strings
 * and an int flag. Each is exposed through a plain getter and setter, with no validation and no
 * derived state.
 */
package com.zc.jxcrtech.android.bean;

import java.io.Serializable;

public class AppTypeVO implements Serializable{
	private static final long serialVersionUID = 1;
	private int aid;
	private String app_type;
	private String icon_url;
	private String pic_url;
	private int existence;
	
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public String getApp_type() {
		return app_type;
	}
	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public int getExistence() {
		return existence;
	}
	public void setExistence(int existence) {
		this.existence = existence;
	}
	/**
	 * Static accessor that returns the fixed serialization version 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
