// Stand-in for an unidentified library class (obfuscated com.b.a.b; by its shape perhaps a status-bar helper):
// HomeActivity calls a(Activity) once its content is set. Nothing here to do.
package com.b.a;

import android.app.Activity;

public class b {
    public static void a(Activity activity) {
    }
}
