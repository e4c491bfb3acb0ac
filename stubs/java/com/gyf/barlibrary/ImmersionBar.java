// Stand-in for ImmersionBar 2.x (not served): one bar per activity; init() paints the status bar, destroy() forgets it.
package com.gyf.barlibrary;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new HashMap<>();
    private final Activity activity;
    private int statusBarColor;
    private boolean colorSet;

    private ImmersionBar(Activity activity) { this.activity = activity; }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) BARS.put(activity, bar = new ImmersionBar(activity));
        return bar;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        colorSet = true;
        return this;
    }

    public void init() {
        if (colorSet) activity.getWindow().setStatusBarColor(statusBarColor);
    }

    public void destroy() { BARS.remove(activity); }
}
