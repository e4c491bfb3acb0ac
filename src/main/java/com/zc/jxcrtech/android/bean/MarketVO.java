/*
 * Serializable holder for one market app, with getters and setters only. Because it is
 * Serializable, every field type must be too. String, int, long and ArrayList of String all are,
 * so instances can be put into an Intent or Bundle.
 */
package com.zc.jxcrtech.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** An app of the old market catalogue, with its download state. */
public class MarketVO implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable only while the field set remains compatible;
	 * changing fields can break reading older copies.
	 */
	private static final long serialVersionUID = 1;
	private int mid;
	private String name;
	private String logourl;
	private String appurl;
	private int score;
	private String version;
	/**
	 * filesize and downcount are kept as text, while localFileSize and remoteFileSize below are
	 * longs; nothing here keeps the text and numeric sizes consistent.
	 */
	private String filesize;
	private String packagename;
	private String description;
	private String downcount;
	private int download;
	private ArrayList<String> imgarray;
	private long localFileSize;
	private long remoteFileSize;

	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogourl() {
		return logourl;
	}
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	public String getAppurl() {
		return appurl;
	}
	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDowncount() {
		return downcount;
	}
	public void setDowncount(String downcount) {
		this.downcount = downcount;
	}
	public int getDownload() {
		return download;
	}
	public void setDownload(int download) {
		this.download = download;
	}
	/**
	 * Returns the stored list itself, so changes made by a caller show up in this object.
	 */
	public ArrayList<String> getImgarray() {
		return imgarray;
	}
	public void setImgarray(ArrayList<String> imgarray) {
		this.imgarray = imgarray;
	}
	public long getLocalFileSize() {
		return localFileSize;
	}
	public void setLocalFileSize(long localFileSize) {
		this.localFileSize = localFileSize;
	}
	public long getRemoteFileSize() {
		return remoteFileSize;
	}
	public void setRemoteFileSize(long remoteFileSize) {
		this.remoteFileSize = remoteFileSize;
	}
}
