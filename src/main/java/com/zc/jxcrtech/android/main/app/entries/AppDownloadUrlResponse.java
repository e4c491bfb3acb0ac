/*
 * Wraps a download-address reply: an int response, an int status and a list of AppUrl entries.
 */
package com.zc.jxcrtech.android.main.app.entries;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * ClassName: AppDownloadUrlResponse <br/>
 * Function: 应用下载地址response实体；<br/>
 * 
 */
public class AppDownloadUrlResponse implements Serializable {

	public int response;
	public List<AppUrl> data;
	public int status;
}
