/*
 * Writes debug logs under the fixed tags "devA" and "devB" only while the static DEBUG flag is
 * true; setting it to false silences both.
 */
package com.zc.jxcrtech.android.util;

import android.util.Log;

/**
 * Logcat帮助类
 */
public class ComonCareLog {

	public static boolean DEBUG = true;

	public static void dubo(String logStr) {
		if (DEBUG)
			ComonCareLog.printLog("devA", logStr);
	}

	public static void maxiaoping(String logStr) {
		if (DEBUG)
			ComonCareLog.printLog("devB", logStr);
	}

	// 打印日志
	private static void printLog(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, msg);
	}

}
