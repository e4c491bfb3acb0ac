/*
 * Holds one request's settings, which the caller fills through setters before handing the object
 * on. Nothing is validated or defaulted, so every field starts as null or false until set. The
 * setters store what they are given, so a list passed to setList is held by reference and later
 * changes to it are seen here.
 */
package com.zc.jxcrtech.android.util;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

/** One old-style request for CommonHTTPConnect: address, GET or POST, form pairs, who waits for the reply. */
public class Params {
	private String url;
	/**
	 * Free text with no check here; callers choose between GET and POST by its spelling.
	 */
	private String requestType;
	private List<NameValuePair> list;
	private Activity activity;
	private Handler handler;
	/**
	 * Whether to show a busy indicator while the request runs; it is false unless set.
	 */
	private boolean showBusy;
	private boolean showExceptionTip;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRequestType() {
		return requestType;
	}
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	public List<NameValuePair> getList() {
		return list;
	}
	public void setList(List<NameValuePair> list) {
		this.list = list;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public boolean isShowBusy() {
		return showBusy;
	}
	public void setShowBusy(boolean showBusy) {
		this.showBusy = showBusy;
	}
	public void setShowExceptionTip(boolean showExceptionTip) {
		this.showExceptionTip = showExceptionTip;
	}
}
