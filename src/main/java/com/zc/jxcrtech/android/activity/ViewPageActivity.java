/*
 * Builds a three-page image guide in which each page is an ImageView that first shows the drawable
 * t1, then the network image named by the matching intent extra if one is given. The pages go to a
 * LoopPagerAdapter on the view pager. The indicator is bound to the pager and forwards page
 * changes, and the start button is shown only while the last page is selected.
 */
package com.zc.jxcrtech.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.home.ui.HomeActivity;
import com.zc.jxcrtech.android.main.splash.adapter.LoopPagerAdapter;
import com.zc.jxcrtech.android.util.VolleyTool;
import com.zc.jxcrtech.android.view.IndicatorView;
import com.zc.jxcrtech.android.view.MeasureViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-launch guide: one page per image of the extras path1..path3 (a missing one keeps the
 * placeholder); the last page's button goes to home.
 */
public class ViewPageActivity extends Activity {
	private MeasureViewPager viewPager;
	private IndicatorView indicator;
	private View start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpage);
		viewPager = (MeasureViewPager) findViewById(R.id.viewpager);
		indicator = (IndicatorView) findViewById(R.id.indicator);
		start = findViewById(R.id.btn_guide_start);

		ImageLoader imageLoader = VolleyTool.getInstance(this).getmImageLoader();
		final List<View> pages = new ArrayList<View>();
		for (String key : new String[] { "path1", "path2", "path3" }) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setImageResource(R.drawable.t1);
			String path = getIntent().getStringExtra(key);
			// A null or empty extra skips loading, so the page keeps the placeholder. t1 is also
			// the listener's default and error image, so a failed download looks the same as no
			// image.
			if (path != null && !"".equals(path)) {
				imageLoader.get(path, ImageLoader.getImageListener(page, R.drawable.t1, R.drawable.t1));
			}
			pages.add(page);
		}
		viewPager.setAdapter(new LoopPagerAdapter(pages, false));
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages only position 2 shows the button; INVISIBLE keeps its space, so
				// the layout does not shift between pages.
				start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.start(ViewPageActivity.this);
			}
		});
	}
}
