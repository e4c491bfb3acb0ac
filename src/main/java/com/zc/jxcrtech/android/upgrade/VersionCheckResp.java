/*
 * Holds the fields of a version-check response on top of BaseResp: latest version, file size and
 * download url as strings, a status code and an introduction text, each with a plain getter and
 * setter.
 */
package com.zc.jxcrtech.android.upgrade;

import com.zc.jxcrtech.android.entries.BaseResp;

public class VersionCheckResp extends BaseResp{

	/**
	 * 最新版本
	 */
	private String version;
	
	/**
	 * 文件大小
	 */
	private String filesize;
	
	/**
	 * 下载地址
	 */
	private String appurl;
	
	/**
	 * Boxed, so it is null when unset; unboxing it to int then throws NullPointerException.
	 */
	private Integer status;
	
	/**
	 * 简介
	 */
	private String introduction;

	public String getAppurl() {
		return appurl;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getIntroduction() {
		return introduction;
	}

	public Integer getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	
}
