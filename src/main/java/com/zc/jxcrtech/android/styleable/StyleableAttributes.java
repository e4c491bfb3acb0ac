package com.zc.jxcrtech.android.styleable;

import com.zc.jxcrtech.android.R;

/** The views' attribute arrays (res/values/attrs.xml), under the names the views read them by. */
public final class StyleableAttributes {
	public static final int[] MeasureFrameLayout = R.styleable.MeasureFrameLayout;
	public static final int[] IndicatorView = R.styleable.IndicatorView;

	private StyleableAttributes() {
	}
}
