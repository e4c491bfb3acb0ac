// Stand-in for the maker's base framework (com.x91tec.appshelf, not published; this class's name is obfuscated):
// the home screen's Back handler, a(Activity) leaves the app by finishing the activity.
package com.x91tec.appshelf.a;

import android.app.Activity;

public class a {
    public a(boolean flag) {
    }

    public void a(Activity activity) {
        activity.finish();
    }
}
