/*
 * Scales a dp length by the screen density and rounds it to whole pixels.
 */
package com.zc.jxcrtech.android.utils;

import android.content.Context;

/** Converts density-independent pixels to pixels for the current screen. */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive lengths: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
