/*
 * ViewPager that sizes its height from its width and advances pages on a timer. Its own run method
 * moves to the next page and posts itself again every 4500 ms, skipping the move while a finger is
 * down or when there is at most one page; stopAutoScroll and detaching from the window remove the
 * pending post.
 */
package com.zc.jxcrtech.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zc.jxcrtech.android.R;

public class MeasureViewPager extends ViewPager implements Runnable {

	/**
	 * Default 0.45, so 1080px wide gives 486px tall; -1 turns the ratio off and keeps the parent's
	 * height spec.
	 */
	private final float aspectRatio;

	public MeasureViewPager(Context context) {
		this(context, null);
	}

	public MeasureViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (attrs != null) {
			Resources resources = getResources();
			final TypedArray typedArray = resources.obtainAttributes(attrs,
					R.styleable.MeasureFrameLayout);
			this.aspectRatio = typedArray.getFloat(typedArray.getIndex(0),
					0.45f);
			typedArray.recycle();
		} else {
			this.aspectRatio = 0.45f;
		}
	}
	
	/** 停止自动滚动 */
	public void stopAutoScroll() {
		removeCallbacks(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio != -1d) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * aspectRatio);

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Set by onTouchEvent on down and move events and cleared on up, cancel or a pointer going up;
	 * read by run.
	 */
	private boolean isTouching;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_MOVE:
			isTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			isTouching = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void run() {
		final int current = this.getCurrentItem();
		// At Integer.MAX_VALUE there is no next item, so it jumps back to 0 without animation.
		if (current == Integer.MAX_VALUE) {
			setCurrentItem(0, false);
		} else if ((getAdapter() != null) && (getAdapter().getCount() > 1)
				&& !isTouching) {
			setCurrentItem(current + 1, true);
		}
		postDelayed(this, 4500);

	}
}
