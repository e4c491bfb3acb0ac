/*
 * Plain holder for the result of an update check: whether a newer version exists, whether the
 * current one is still enabled, and the newest version's details, download URL, version number and
 * file size. The two flags are booleans and everything else is a string.
 */
package com.zc.jxcrtech.android.bean;

public class UpdateBean {
	private boolean hasNewVersion;
	private boolean CurrentVersionEnable;
	private String verisonDetail ; 
	private String newesDownloadUrl ;   
	private String lastVersionNum;
	private String fileSize ;
	
	/**
	 * Leaves both flags false and all strings null, to be filled through setters.
	 */
	public UpdateBean()
	{
		
	}
	 
	/**
	 * Assigns each argument to its field in order; the URL parameter is capitalized differently
	 * from its field but maps to newesDownloadUrl.
	 */
	public UpdateBean( boolean hasNewVersion, boolean CurrentVersionEnable,String verisonDetail, String NewesDownloadUrl , String lastVersionNum,String fileSize){
		this.hasNewVersion = hasNewVersion;
        this.CurrentVersionEnable = CurrentVersionEnable;
        this.verisonDetail = verisonDetail;
        this.newesDownloadUrl = NewesDownloadUrl;
        this.lastVersionNum = lastVersionNum;
        this.fileSize = fileSize ;
	}
	
	 
	public boolean isHasNewVersion() {
		return hasNewVersion;
	}
	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}
	
	
	public boolean isCurrentVersionEnable() {
		return CurrentVersionEnable;
	}

	public void setCurrentVersionEnable(boolean currentVersionEnable) {
		CurrentVersionEnable = currentVersionEnable;
	}

	public String getVerisonDetail() {
		return verisonDetail;
	}
	public void setVerisonDetail(String verisonDetail) {
		this.verisonDetail = verisonDetail;
	}
	public String getNewesDownloadUrl() {
		return newesDownloadUrl;
	}
	public void setNewesDownloadUrl(String newesDownloadUrl) {
	}
	public String getLastVersionNum() {
		return lastVersionNum;
	}
	public void setLastVersionNum(String lastVersionNum) {
		this.lastVersionNum = lastVersionNum;
	}
	 
	
	
	public String getFileSize() {
		return fileSize;
		
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	
	
	
}
