/*
 * Shows one app's per-day traffic as a list and a filled line chart. start passes the day strings,
 * app name and package through the intent, and initView reads them back, builds the adapter and
 * configures the chart. loadTrafficData then queries AppTrafficDao for each day on a new thread
 * and hands the resulting DayTraffic list, on the main thread, to both the adapter and
 * updateChart. initView dereferences binding throughout, so it only works once onCreate has
 * assigned it.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityAppTrafficDetailBinding;
import com.zc.jxcrtech.android.main.monitor.adapter.AppTrafficDetailAdapter;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.main.monitor.entries.DayTraffic;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 流量详情
 */
public class AppTrafficDetailActivity extends BaseRxActivity {

	/**
	 * Assigned in onCreate; every view access in this class goes through it.
	 */
	private ActivityAppTrafficDetailBinding binding;
	/**
	 * 适配器
	 */
	private AppTrafficDetailAdapter adapter;
	/**
	 * 流量数据
	 */
	private List<DayTraffic> trafficList = new ArrayList<>();
	/**
	 * 日期
	 */
	private ArrayList<String> dayList = new ArrayList<>();
	/**
	 * app名
	 */
	private String appName;
	/**
	 * 包名
	 */
	private String packageName;

	/**
	 * The extra keys "days", "app" and "package" must match what initView reads back; the slide
	 * animation applies to the caller's transition.
	 */
	public static void start(Activity context, ArrayList<String> dayList, String appName, String packageName) {
		Intent intent = new Intent(context, AppTrafficDetailActivity.class);
		intent.putStringArrayListExtra("days", dayList);
		intent.putExtra("app", appName);
		intent.putExtra("package", packageName);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * Builds chart points from each day's mobile plus wifi sum divided by 1024 using long integer
	 * division. For example, 3000 bytes plots as 2, and anything under 1024 plots as 0.
	 */
	private void updateChart(List<DayTraffic> dataList) {
		ArrayList<Entry> yVals = new ArrayList<>();
		// With more than five days, the list index is the x value directly. With five or fewer,
		// including an empty list, a point of value 1 is added at x=0 and at x=size+1; for
		// example, three days give x = 0,1,2,3,4.
		if (dataList.size() > 5) {
			for (int i = 0; i < dataList.size(); i++) {
				//序号为x轴，流量(KB)为y轴
				yVals.add(new Entry(i, (dataList.get(i).getMobileTraffic() + dataList.get(i).getWifiTraffic()) / 1024));
			}
		} else {
			//数据较少时首尾各补一个点
			yVals.add(new Entry(0, 1));
			for (int i = 0; i < dataList.size(); i++) {
				yVals.add(new Entry(i + 1, (dataList.get(i).getMobileTraffic() + dataList.get(i).getWifiTraffic()) / 1024));
			}
			yVals.add(new Entry(dataList.size() + 1, 1));
		}
		//图表的数据集合
		LineDataSet set1 = new LineDataSet(yVals, "");
		// CUBIC_BEZIER draws a smoothed curve through the points rather than straight segments.
		set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

		//折线样式
		set1.setDrawCircles(false);
		set1.setLineWidth(0f);

		set1.setCircleRadius(4f);
		set1.setDrawCircleHole(false);
		set1.setValueTextSize(9f);

		set1.setDrawValues(false);
		set1.setDrawFilled(true);
		set1.setFormLineWidth(0f);
		set1.setFormSize(15f);

		//**********填充设置**********
		// Sdk version 18及以上使用Drawable Resource填充
		if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			set1.setFillDrawable(getResources().getDrawable(R.drawable.fade_green));
		} else {
			set1.setFillColor(Color.BLACK);
		}
		//************************

		ArrayList<ILineDataSet> dataSets = new ArrayList<>();
		dataSets.add(set1); // add the datasets

		// 创建 linedata 对象
		LineData lineData = new LineData(dataSets);

		// 为图表设置数据
		binding.lineChart.setData(lineData);
	}

	/**
	 * 设置图表参数
	 */
	private void setupChart() {
		// 隐藏描述文字
		binding.lineChart.getDescription().setEnabled(false);
		//禁用触控、拖拽和缩放
		binding.lineChart.setTouchEnabled(false);
		binding.lineChart.setDragEnabled(false);
		binding.lineChart.setScaleEnabled(false);
		binding.lineChart.setPinchZoom(false);

		// 隐藏X轴
		binding.lineChart.getXAxis().setEnabled(false);

		binding.lineChart.getAxisLeft().setEnabled(false);// 隐藏左Y轴
		binding.lineChart.getAxisRight().setEnabled(false);// 隐藏右Y轴
		binding.lineChart.getLegend().setEnabled(false);// 隐藏说明

		//设置偏移量
		binding.lineChart.setMinOffset(0f);

		binding.lineChart.animateXY(1000, 1000);
	}

	private void loadTrafficData() {
		// Shown here and hidden only in the main-thread result callback below.
		showLoading(false);
		Observable.create(new Observable.OnSubscribe<List<DayTraffic>>() {
			@Override
			public void call(Subscriber<? super List<DayTraffic>> subscriber) {
				List<DayTraffic> dataList = new ArrayList<>();
				// One DayTraffic per requested day in dayList order, so list rows and chart x
				// positions follow the caller's order. A day without a stored record gets zero
				// wifi and mobile instead of being dropped.
				for (String day : dayList) {
					AppTraffic appTraffic = AppTrafficDao.getInstance().queryAppTraffic(packageName, day);
					DayTraffic dayTraffic = new DayTraffic();
					dayTraffic.setStrDate(day);
					dayTraffic.setWifiTraffic(0);
					dayTraffic.setMobileTraffic(0);
					if (appTraffic != null) {
						dayTraffic.setWifiTraffic(appTraffic.getWifiTraffic());
						dayTraffic.setMobileTraffic(appTraffic.getMobileTraffic());
					}
					dataList.add(dayTraffic);
				}
				// Emits once and never calls onCompleted; the Action1 subscriber handles only this
				// single value.
				subscriber.onNext(dataList);
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DayTraffic>>() {
			@Override
			public void call(List<DayTraffic> dataList) {
				hideLoading();
				// The content layout becomes visible only after data arrives.
				binding.layoutContent.setVisibility(View.VISIBLE);
				adapter.setData(dataList);
				updateChart(dataList);
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(R.string.str_monitor_traffic_app_detail);
		// Overwrites the initial empty list with the caller's extra; this has to happen before
		// loadTrafficData runs below, because that method iterates it.
		dayList = getIntent().getStringArrayListExtra("days");
		appName = getIntent().getStringExtra("app");
		packageName = getIntent().getStringExtra("package");
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
		binding.recyclerView.setHasFixedSize(true);
		// The adapter starts with the empty trafficList; loaded data reaches it later through
		// setData.
		adapter = new AppTrafficDetailAdapter(this, trafficList);
		binding.recyclerView.setAdapter(adapter);
		binding.textAppName.setText(appName);
		// The chart is configured before loading, so updateChart only has to supply the data.
		setupChart();
		loadTrafficData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = (ActivityAppTrafficDetailBinding) bindContentView(R.layout.activity_app_traffic_detail);
		setupBinding(binding);
	}
}
