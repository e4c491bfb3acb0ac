/*
 * RelativeLayout whose height is always forced to its width times aspectRatio, e.g. 1000px wide
 * gives 560px with the 0.56 default.
 */
package com.zc.jxcrtech.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zc.jxcrtech.android.R;

public class MeasureRelativeLayout extends RelativeLayout {

	private final float aspectRatio;

	public MeasureRelativeLayout(Context context) {
		this(context, null);
	}

	public MeasureRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			Resources resources = getResources();
			final TypedArray typedArray = resources.obtainAttributes(attrs,
					R.styleable.MeasureFrameLayout);
			// Takes the first attribute of the MeasureFrameLayout set found in attrs as the ratio,
			// with 0.56 as fallback.
			this.aspectRatio = typedArray.getFloat(typedArray.getIndex(0),
					0.56f);
			typedArray.recycle();
		} else {
			this.aspectRatio = 0.56f;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (width * aspectRatio);

		// EXACTLY makes children see a fixed height regardless of the parent's height spec.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
