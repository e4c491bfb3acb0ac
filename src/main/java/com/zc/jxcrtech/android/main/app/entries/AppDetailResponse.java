/*
 * Wraps an app-detail reply in public fields: an int response code and one AppInfo as data.
 */
package com.zc.jxcrtech.android.main.app.entries;

import com.zc.jxcrtech.android.entries.AppInfo;

import java.io.Serializable;

/**
 * 
 * ClassName: AppDetailResponse <br/>
 * Function: 应用详情response实体；<br/>
 * 
 */
public class AppDetailResponse implements Serializable {

	public int response;
	public AppInfo data;

}
