/*
 * Vertical LinearLayout that shows every item of a BaseAdapter as a child view, without scrolling
 * or view reuse. setAdapter registers a data observer, and each onChanged from the adapter removes
 * all children and asks the adapter for fresh views.
 */
package com.zc.jxcrtech.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.x91tec.appshelf.ui.adapter.AppShelfAdapter;

public class ItemListView extends LinearLayout {

	private BaseAdapter adapter;

	private final AdapterDataObserver observer = new AdapterDataObserver();

	public ItemListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}

	void clearViews() {
		removeAllViewsInLayout();
		invalidate();
	}

	void rebuildViews() {
		clearViews();
		if (adapter != null) {
			final int count = adapter.getCount();
			if (count == 0)
				return;
			for (int i = 0; i < count; i++) {
				// Passing null as convertView makes the adapter create a new view each time, since
				// all old children were just removed.
				final View view = adapter.getView(i, null, ItemListView.this);
				addView(view, i);
			}
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public AppShelfAdapter getCastAdapter() {
		// Throws ClassCastException when the adapter is a BaseAdapter of another type.
		if (adapter == null)
			return null;
		else
			return (AppShelfAdapter) adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregistering first stops the old adapter from rebuilding this view; passing null only
		// detaches it and keeps the current children.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// Children are built from the adapter's items now, and again whenever it reports onChanged.
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(observer);
			rebuildViews();
			requestLayout();
		}
	}

	class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			rebuildViews();
		}
	}

}
