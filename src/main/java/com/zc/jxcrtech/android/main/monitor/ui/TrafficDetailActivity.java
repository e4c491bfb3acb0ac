/*
 * Hosts two tabs, a time view (TrafficTimeFragment) and an app view (TrafficAppFragment), in a
 * ViewPager driven by a tab strip. initView builds the fragment and title lists in matching order,
 * so index 0 is the time tab and index 1 the app tab. It then wraps them in TrafficPagerAdapter
 * and attaches the strip. The page listener records the selected index in currentPage and sends a
 * MobclickAgent analytics event for the chosen tab.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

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
import com.zc.jxcrtech.android.databinding.ActivityTrafficDetailBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多App使用流量
 */
public class TrafficDetailActivity extends BaseRxActivity {

    private ActivityTrafficDetailBinding binding;
    /**
     * view页集合
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles parallel fragments by index; getPageTitle reads them with the same position.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * 当前页码
     */
    private int currentPage = 0;

    public static void start(Activity context) {
        Intent intent = new Intent(context, TrafficDetailActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.str_monitor_detail);
        binding.tabStrip.setHorizontalFadingEdgeEnabled(false);
        binding.tabStrip.setTextSize(18);
        fragments.add(new TrafficTimeFragment());
        fragments.add(new TrafficAppFragment());
        titles.add(getResources().getString(R.string.str_monitor_traffic_detail_time));
        titles.add(getResources().getString(R.string.str_monitor_traffic_detail_app));
        // A limit equal to the fragment count keeps both pages alive when switching between them
        // instead of recreating them.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        TrafficPagerAdapter adapter = new TrafficPagerAdapter(getSupportFragmentManager(),
                titles, fragments);

        binding.viewPager.setAdapter(adapter);

        binding.tabStrip.setViewPager(binding.viewPager);
        binding.tabStrip.setOnPageChangeListener(pageChangeListener);
        // currentPage is still 0 on a fresh instance, so the time tab is shown first.
        binding.viewPager.setCurrentItem(currentPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityTrafficDetailBinding) bindContentView(R.layout.activity_traffic_detail);
        setupBinding(binding);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // Any position other than 0 counts as the app tab, which matches the two-page list
            // built in initView.
            if (position == 0) {
                //时间段点击
                MobclickAgent.onEvent(TrafficDetailActivity.this, getString(R.string.traffic_traffic_detail_time_click));
            } else {
                //应用点击
                MobclickAgent.onEvent(TrafficDetailActivity.this, getString(R.string.traffic_traffic_detail_app_click));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Adapter over the activity's own lists, held by reference rather than copied, so getCount and
     * getItem see the lists as they currently stand.
     */
    private class TrafficPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        public List<Fragment> fragments;

        public TrafficPagerAdapter(FragmentManager fm,
                                   List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null fragment list gives an empty pager.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager, on each notifyDataSetChanged, that every item's
            // position is unknown, so it removes and re-adds pages instead of keeping them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
