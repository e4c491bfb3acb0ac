/*
 * Wraps a recommendation reply: response, status and total ints and a list of AppInfo; total is
 * stored apart from the size of data.
 */
package com.zc.jxcrtech.android.main.app.entries;

import com.zc.jxcrtech.android.entries.AppInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * ClassName: AppRecommendResponse <br/>
 * Function: 应用、游戏推荐response实体；<br/>
 * 
 */
public class AppRecommendResponse implements Serializable {

	public int response;
	public int status;
	public int total;
	public List<AppInfo> data;

}
