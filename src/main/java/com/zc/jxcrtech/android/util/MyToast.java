/*
 * Passes a context and text straight to Util.ToastShow and keeps no state.
 */
package com.zc.jxcrtech.android.util;

import android.content.Context;

/** The old screens' toast: Util.ToastShow under another name. */
public class MyToast {
	public static void showToast(Context context, String text) {
		Util.ToastShow(context, text);
	}
}
