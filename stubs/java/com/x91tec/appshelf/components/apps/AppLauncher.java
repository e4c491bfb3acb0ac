package com.x91tec.appshelf.components.apps;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): opens an installed
 * app by its package name.
 */
public class AppLauncher {
    public static boolean launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            return false;
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
