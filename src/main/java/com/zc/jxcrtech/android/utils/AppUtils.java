package com.zc.jxcrtech.android.utils;

import android.content.Context;

/**
 * App-wide helpers.
 */
public class AppUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
