// Stand-in for com.common.logging.core.AndroidFormatStrategy (not served): writes lines to android.util.Log.
package com.common.logging.core;

import android.util.Log;

public class AndroidFormatStrategy {
    public void log(int priority, String tag, String message) { Log.println(priority, tag, message); }
}
