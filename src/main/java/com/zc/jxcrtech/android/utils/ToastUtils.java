/*
 * Shows a short toast through the application context from InstalledAppsProvider, so callers need
 * no Context of their own; showToast only forwards to show.
 */
package com.zc.jxcrtech.android.utils;

import android.widget.Toast;

import com.x91tec.appshelf.components.InstalledAppsProvider;

/**
 * Short toasts from anywhere, on the application context.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(InstalledAppsProvider.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }
}
