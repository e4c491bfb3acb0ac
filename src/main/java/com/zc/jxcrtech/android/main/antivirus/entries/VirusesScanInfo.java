/*
 * Describes one app's scan result for display: its name, package, a description text, a virus
 * flag, and the icon, text resource and status ints. It is a plain serializable bean with no
 * logic, and each setter stores what it is given.
 */
package com.zc.jxcrtech.android.main.antivirus.entries;

import java.io.Serializable;

/**
 * 
 * ClassName: VirusesScanInfo <br/>
 * Function: 查杀病毒信息实体；<br/>
 * 
 */
public class VirusesScanInfo implements Serializable {

	private String appName;// 应用名称
	private String packageName;// 包名
	private String describe;// 安全状态描述

	private boolean isViruses;// 是否有病毒

	private int[] imageId;// 安全状态显示图标
	private int textId;// 安全状态描述
	private int status;// 安全状态

	public String getAppName() {
		return appName;
	}

	public String getDescribe() {
		return describe;
	}

	public int[] getImageId() {
		return imageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getStatus() {
		return status;
	}

	public int getTextId() {
		return textId;
	}

	public boolean isViruses() {
		return isViruses;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getImageId.
	 */
	public void setImageId(int[] imageId) {
		this.imageId = imageId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTextId(int textId) {
		this.textId = textId;
	}

	public void setViruses(boolean isViruses) {
		this.isViruses = isViruses;
	}

}
