package com.x91tec.appshelf.components.launch;

import android.content.Context;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): unbinds the services it bound under
 * an id; the app binds none through it, so there is nothing to unbind.
 */
public class AppLaunchManager {
    public static void unbindService(Context context, int id) {
    }
}
