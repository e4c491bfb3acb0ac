/*
 * Answers the connectivity question by delegating to NetworkUtils.isConnected, adding no logic or
 * state.
 */
package com.zc.jxcrtech.android.util;

import android.content.Context;

import com.zc.jxcrtech.android.utils.NetworkUtils;

/** Whether the phone has a connected network (the old screens ask before calling the server). */
public class NetUtils {
	public static boolean isConnect(Context context) {
		return NetworkUtils.isConnected(context);
	}
}
