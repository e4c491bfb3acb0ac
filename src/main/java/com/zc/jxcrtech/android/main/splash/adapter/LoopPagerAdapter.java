package com.zc.jxcrtech.android.main.splash.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of views. When looping, the count is Integer.MAX_VALUE and a position shows page
 * position % getRealCount(); otherwise each page once.
 */
public class LoopPagerAdapter extends PagerAdapter {
	private final List<View> views;
	private final boolean loop;

	public LoopPagerAdapter(List<View> views, boolean loop) {
		this.views = views;
		this.loop = loop;
	}

	public int getRealCount() {
		return views.size();
	}

	public boolean isLoop() {
		return loop;
	}

	@Override
	public int getCount() {
		return loop && !views.isEmpty() ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (((View) object).getParent() == container) {
			container.removeView((View) object);
		}
	}
}
