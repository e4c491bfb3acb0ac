package com.zc.jxcrtech.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** The market banner's flipper (a ViewFlipper). */
public class MyViewFlipper extends ViewFlipper {
	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
