/*
 * Shows the app section as two swipeable pages, recommendations and my apps, with a tab strip and
 * a download-manager action in the title bar. setupViews fills parallel fragment and title lists
 * and hands them to AppPagerAdapter. It opens page 1 when the launching intent's isShowMyAppFirst
 * extra is true, and otherwise opens currentPage. The page listener records each selected position
 * in currentPage and logs an analytics event for it. A click on the right text opens the download
 * manager.
 */
package com.zc.jxcrtech.android.main.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityAppBinding;
import com.zc.jxcrtech.android.main.app.fragment.MyAppFragment;
import com.zc.jxcrtech.android.main.app.fragment.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: AppActivity <br/>
 * Function: 应用大全主界面；<br/>
 * 
 */
public class AppActivity extends BaseRxActivity {

	private ActivityAppBinding binding;

	/**
	 * fragments and titles are read at the same position, so both must be filled in the same order
	 * and to the same length; index 0 is recommendations and index 1 is my apps.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 保存碎片集合
	private List<String> titles = new ArrayList<String>();// 保存标题集合

	/** 表示是否需要展示我的应用列表 */
	private boolean showMyAppFirst = false;

	/** 当前页面Position **/
	private int currentPage = 0;

	public static void start(Activity activity, boolean showMyAppFirst) {
		Intent intent = new Intent(activity, AppActivity.class);
		intent.putExtra("isShowMyAppFirst", showMyAppFirst);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/**
	 * 
	 * ClassName: AppPagerAdapter <br/>
	 * Function: FragmentPagerAdapater实现类，用于向ViewPager提供需要加载的Fragment;<br/>
	 * 
	 */
	private class AppPagerAdapter extends FragmentPagerAdapter {
		private List<String> titles;

		public List<Fragment> fragments;

		public AppPagerAdapter(FragmentManager fm, List<String> titles,
				List<Fragment> fragments) {
			super(fm);
			this.titles = titles;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages rather than throwing.
			return this.fragments == null ? 0 : this.fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so a notifyDataSetChanged call makes the
			// ViewPager drop and rebuild each page instead of keeping the old ones.
			return POSITION_NONE;
		}

		/**
		 * 获取每个页面的Fragment
		 */
		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.titles.get(position);
		}
	}

	@Override
	public void setupViews() {
		super.setupViews();
		setTitle(R.string.str_app_download);
		setRightText(R.string.str_app_download_manager);
		showRightText();

		// A missing extra means false, so a plain launch starts on currentPage, which is 0 in a
		// new activity.
		showMyAppFirst = getIntent().getBooleanExtra("isShowMyAppFirst", false);

		binding.tabStrip.setHorizontalFadingEdgeEnabled(false);
		binding.tabStrip.setTextSize(18);

		// 初始化所有的Fragment
		fragments.add(new RecommendFragment());
		fragments.add(new MyAppFragment());

		// 初始化所有的标题集合
		titles.add(getResources().getString(R.string.str_app_recommend));
		titles.add(getResources().getString(R.string.str_app_my));

		// viewpager开始加载页面
		binding.viewPager.setOffscreenPageLimit(fragments.size());
		AppPagerAdapter pagerAdapter = new AppPagerAdapter(
				getSupportFragmentManager(), titles, fragments);
		binding.viewPager.setAdapter(pagerAdapter);
		if (showMyAppFirst) {
			binding.viewPager.setCurrentItem(1);
		} else {
			binding.viewPager.setCurrentItem(currentPage);
		}

		// 将tabLayout与viewpager连起来
		binding.tabStrip.setViewPager(binding.viewPager);

		binding.tabStrip.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void onDownloadManagerClick() {
		super.onDownloadManagerClick();
		MobclickAgent.onEvent(this, getString(R.string.app_down_manager));
		AppManagerNewActivity.start(this);
	}

	/**
	 * Created when the activity is constructed, so it already exists by the time setupViews
	 * attaches it.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			// Position 0 logs the recommendation event; every other position, here only 1, logs
			// the my-apps event.
			if (position == 0) {
				MobclickAgent.onEvent(AppActivity.this,
						getString(R.string.app_necessary_installation));
			} else {
				MobclickAgent.onEvent(AppActivity.this,
						getString(R.string.app_my_app));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = (ActivityAppBinding) bindContentView(R.layout.activity_app);
		attachBinding(binding);
	}

}
