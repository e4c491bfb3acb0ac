/*
 * Draws one dot per ViewPager page with a single drawable: every dot in its normal state, then one
 * more in the selected state over the current page. setViewPager reads the page count, registers
 * the view as a page-change listener, and each callback is forwarded to an optional second
 * listener. For a LoopPagerAdapter the real count is used and pager positions are reduced modulo
 * it. onMeasure stores the needed and measured widths, which onDraw uses to center the row.
 */
package com.zc.jxcrtech.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zc.jxcrtech.android.main.splash.adapter.LoopPagerAdapter;
import com.zc.jxcrtech.android.R;

public class IndicatorView extends View  implements OnPageChangeListener{

	// 图标
	private Drawable indicatorDrawable;
	// 标签间距
	private int itemSpacing;
	// viewpager的页数
	private int pageCount;
	// 标签大小
	private int itemSize;
	
	// 标签占用的总宽度
	private int contentWidth;
	// 本view需要的总宽度
	private int measuredWidth;
	
	private int currentPosition;
	private float positionOffset;
	private boolean updateOnScroll;
	/**
	 * False once a LoopPagerAdapter is attached; then positions from the pager are taken modulo
	 * pageCount.
	 */
	private boolean isPlainAdapter = true;
	
	private OnPageChangeListener pageChangeListener;
	
	public IndicatorView(Context context) {
		this(context, null);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		final Resources resources = getResources();
		final TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.IndicatorView);
		final int count = typedArray.getIndexCount();
		// Only attributes present in attrs are visited, so one left out keeps its field default: 0
		// spacing, null drawable, false updateOnScroll.
		for (int i = 0; i < count; i++) {
			final int typedIndex = typedArray.getIndex(i);
			switch (typedIndex) {
			// The spacing defaults to 5dp.
			case R.styleable.IndicatorView_dotSpacing:
				int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,resources.getDisplayMetrics());
				itemSpacing = (int) typedArray.getDimension(typedIndex, spacing);
				break;
			case R.styleable.IndicatorView_indicatorDrawable:
				indicatorDrawable = typedArray.getDrawable(typedIndex);
				break;
			case R.styleable.IndicatorView_updateOnScroll:
				updateOnScroll = typedArray.getBoolean(typedIndex, false);
				break;
			}
		}
		typedArray.recycle();
		
		// The indicatorDrawable attribute is required here, since initDrawable reads the drawable
		// unconditionally.
		initDrawable();
	}
	
	// 测量本View的宽度
	private int measureWidth(int measureSpec) {
		final int mode = MeasureSpec.getMode(measureSpec);
		final int size = MeasureSpec.getSize(measureSpec);
		
		// 计算view需要的尺寸
		int requiredWidth = getPaddingLeft() + getPaddingRight() + itemSize * pageCount + itemSpacing * (pageCount - 1);
		
		contentWidth = requiredWidth;
		int measuredWidth = requiredWidth;
		// EXACTLY takes the larger of needed and given width, so the row is never narrower than
		// its dots; AT_MOST 100 would cut 110 down to 100; UNSPECIFIED keeps 110.
		if (mode == MeasureSpec.EXACTLY) {
			measuredWidth = Math.max(requiredWidth, size);
		} else if (mode == MeasureSpec.AT_MOST) {
			measuredWidth = Math.min(requiredWidth, size);
		}
		this.measuredWidth = measuredWidth;
		
		return measuredWidth;
	}
	
	// 计算图片的参数
	private void initDrawable() {
		// Each dot takes a square slot of the drawable's larger side, while the bounds keep its
		// intrinsic size.
		itemSize = Math.max(indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());
		indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());
	}

	// 测量本view的高度
	private int measureHeight(int measureSpec) {
		final int mode = MeasureSpec.getMode(measureSpec);
		final int size = MeasureSpec.getSize(measureSpec);
		
		int measuredHeight = size;
		if (mode != MeasureSpec.EXACTLY) {
			int requiredHeight = getPaddingTop() + getPaddingBottom() + itemSize;
			if (mode == MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(requiredHeight, size);
			} else {
				measuredHeight = requiredHeight;
			}
		}
		return measuredHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		
		// Centers the row: measured 300 and content 110 give 150 - 55 = 95, plus left padding.
		int xOffset = measuredWidth / 2 - contentWidth / 2;
		xOffset += getPaddingLeft();
		canvas.translate(xOffset, getPaddingTop());
		
		// 画普通状态的图标
		for (int i = 0; i < pageCount; i++) {
			indicatorDrawable.setState(EMPTY_STATE_SET);
			indicatorDrawable.draw(canvas);
			canvas.translate(itemSize + itemSpacing, 0);
		}
		
		// Restores the origin moved by the loop so the selected dot is placed from the row start
		// again.
		canvas.restore();
		
		// 画选中状态的图标
		float position = currentPosition + positionOffset;
		// During a scroll with updateOnScroll, position 2 and offset 0.5 with a 30px step put the
		// selected dot at 75px, halfway between dots 2 and 3.
		float translateX = (itemSize + itemSpacing) * position;
		
		canvas.translate(xOffset, getPaddingTop());
		canvas.translate(translateX, 0);
		indicatorDrawable.setState(SELECTED_STATE_SET);
		indicatorDrawable.draw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (!isPlainAdapter) {
			position %= pageCount;
		}
		// Without updateOnScroll the selected dot only jumps, in onPageSelected.
		if (updateOnScroll) {
			currentPosition = position;
			this.positionOffset = positionOffset;
			invalidate();
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		if (!isPlainAdapter) {
			position %= pageCount;
		}
		currentPosition = position;
		invalidate();
		
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}
	public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	public void setViewPager(ViewPager mViewPager) {
		if (mViewPager != null) {
			final PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter == null) {
				throw new RuntimeException("请看使用说明");
			}
			LoopPagerAdapter loopAdapter;
			if (adapter instanceof LoopPagerAdapter) {
				loopAdapter = (LoopPagerAdapter) adapter;
				pageCount = loopAdapter.getRealCount();
				isPlainAdapter = false;
				// With looping, pager item 7 over 3 real pages starts at dot 1.
				currentPosition = loopAdapter.isLoop() ? (mViewPager.getCurrentItem() % pageCount) : mViewPager.getCurrentItem();
			} else {
				pageCount = adapter.getCount();
				isPlainAdapter = true;
				currentPosition = mViewPager.getCurrentItem();
			}
			mViewPager.addOnPageChangeListener(this);
			// The page count changes the needed width, so a new layout pass is requested before
			// redrawing.
			requestLayout();
			invalidate();
		}
	}
}
