/*
 * Single-method callback interface whose implementers react when notification() is invoked.
 */
package com.zc.jxcrtech.android.revicer;

public interface APPNotification {
	/**
	 * 通知
	 * 
	 */
	public void notification();
}
