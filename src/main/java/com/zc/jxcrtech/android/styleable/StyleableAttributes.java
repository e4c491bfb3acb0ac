package com.zc.jxcrtech.android.styleable;

import com.zc.jxcrtech.android.R;

/**
 * The attribute arrays of the app's own views (values/monitor.xml declares them).
 */
public class StyleableAttributes {
    /** 0 spacing (dimension), 1 drawable, 2 update on scroll (boolean). */
    public static final int[] IndicatorView = R.styleable.IndicatorView;
}
