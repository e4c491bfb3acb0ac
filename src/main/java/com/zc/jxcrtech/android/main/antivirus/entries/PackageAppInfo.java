/*
 * Holds one installed application's record as a serializable bean: an id, a file MD5 string, app
 * name, version name, package and version code. Values come in through the full constructor or one
 * setter at a time. Nothing is validated or derived, and each getter returns the stored value as
 * is.
 */
package com.zc.jxcrtech.android.main.antivirus.entries;

import java.io.Serializable;

/**
 * 
 * ClassName: PackageAppInfo <br/>
 * Function: 设备上的应用类<br/>
 * 
 */
public class PackageAppInfo implements Serializable {


	private static final long serialVersionUID = -2283571571332860773L;
	/**
	 * A boxed Long, so it stays null until it is set; the no-argument constructor leaves it null.
	 */
	private Long id;
	private String filemd5;
	private String appname;
	private String packege;
	private String version;
	private int versionCode;
	

	public PackageAppInfo() {
		super();
	}
	
	

	/**
	 * Arguments run id, filemd5, appname, version, packege, versionCode, so version comes before
	 * packege, unlike the field order; swapping these two String arguments still compiles.
	 */
	public PackageAppInfo(Long id, String filemd5, String appname, String version, String packege, int versionCode) {
		super();
		this.id = id;
		this.filemd5 = filemd5;
		this.appname = appname;
		this.version = version;
		this.packege = packege;
		this.versionCode = versionCode;
	}



	public String getAppname() {
		return appname;
	}


	public String getFilemd5() {
		return filemd5;
	}


	public Long getId() {
		return id;
	}


	public String getPackege() {
		return packege;
	}


	public String getVersion() {
		return version;
	}


	public int getVersionCode() {
		return versionCode;
	}


	public void setAppname(String appname) {
		this.appname = appname;
	}


	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public void setPackege(String packege) {
		this.packege = packege;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
