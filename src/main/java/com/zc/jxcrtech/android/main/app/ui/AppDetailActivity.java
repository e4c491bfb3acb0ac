/*
 * Shows the detail page for one app. It reads an app id from the launching intent, fetches that
 * app's record from the server, and fills the data-bound layout with the logo, name, counts, a
 * five-bar grade chart, text and screenshots. loadDetail must finish before bindViews runs,
 * because bindViews, the download button and the share dialog all read the shared appInfo field
 * that loadDetail sets. A download tap first goes through a storage-permission request under code
 * 1013. onDownloadClick then dispatches on the app's remote download state to resume, open, or
 * fetch a URL for a new download. Sharing uses a bottom dialog with four platforms, and a
 * completed share reports a finished task to the server and broadcasts it locally.
 */
package com.zc.jxcrtech.android.main.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.umeng.analytics.MobclickAgent;
import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.x91tec.appshelf.components.apps.AppLauncher;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.core.ApiConfig;
import com.zc.jxcrtech.android.databinding.AppDetailViews;
import com.zc.jxcrtech.android.dm.DownloadHelper;
import com.zc.jxcrtech.android.dm.DownloadManager;
import com.zc.jxcrtech.android.entries.AppInfo;
import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.main.app.entries.AppDetailResponse;
import com.zc.jxcrtech.android.main.app.entries.AppDownloadUrlResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.DensityUtils;
import com.zc.jxcrtech.android.utils.FileHashUtils;
import com.zc.jxcrtech.android.utils.Md5Util;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.transform.CornerTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppDetailActivity extends BaseRxActivity {
	/**
	 * Data-binding object inflated in onCreate. Every view access in this class goes through it,
	 * so it must be set before loadDetail's callbacks arrive.
	 */
	private AppDetailViews viewHolder;

	/**
	 * Read from the "appId" extra in initData, and 0 when that extra is missing. It is the only
	 * input to the detail request.
	 */
	private long appId;
	/**
	 * Set to this in initData and used as the Context for analytics events, toasts, dialogs and
	 * the session check.
	 */
	private Context activity;

	/**
	 * Null until the detail response arrives. It is assigned on a background thread in
	 * loadDetail's doOnNext, and bindViews, onDownloadClick and the share handlers all read it
	 * afterwards.
	 */
	private AppInfo appInfo;
	/**
	 * Holds the loaded app so the list-based helpers can work on it: the AppListCallback built in
	 * bindViews and syncAppStates. Each successful load appends one more entry.
	 */
	private List<AppInfo> appInfoList = new ArrayList<>();

	/**
	 * Entry point for other screens. It stores the id under the "appId" key that initData reads
	 * back, then replaces the default transition with a slide-in-from-right animation.
	 */
	public static void start(Activity context, long appId) {
		final Intent intent = new Intent(context, AppDetailActivity.class);
		intent.putExtra("appId", appId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

	}

	/**
	 * Draws the five grades as separate single-entry data sets at x = 0..4 so each bar can take
	 * its own color. The left axis is fixed to 0..5, and dashed limit lines at 1 to 5 act as the
	 * grid because the axis line, gridlines and labels are all turned off. Example: gradeMemory
	 * 3.5 gives a bar at x = 2 that reaches halfway between the lines labelled 3 and 4.
	 */
	private void setupChart(float gradeBreak, float gradePower, float gradeMemory, float gradeNet,
			float gradeCompatibility) {
		viewHolder.chart.getDescription().setEnabled(false);

		// 禁止滑动
		viewHolder.chart.setTouchEnabled(false);
		viewHolder.chart.setDragEnabled(false);
		viewHolder.chart.setScaleEnabled(false);

		// Bars grow upward over 1500 ms whenever this chart setup runs.
		viewHolder.chart.animateY(1500);

		// 隐藏X轴
		viewHolder.chart.getXAxis().setEnabled(false);

		YAxis leftAxis = viewHolder.chart.getAxisLeft();
		leftAxis.setEnabled(true);
		YAxis rightAxis = viewHolder.chart.getAxisRight();
		rightAxis.setEnabled(false);

		// A zero floor and a 5.0 ceiling with no top or bottom spacing make a bar's height line up
		// directly with the limit lines at 1 through 5.
		leftAxis.setStartAtZero(true);
		leftAxis.setAxisMaxValue(5.0f);
		leftAxis.setSpaceTop(0f);
		leftAxis.setSpaceBottom(0f);

		leftAxis.setLabelCount(5, false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawLabels(false);
		leftAxis.setDrawZeroLine(false);

		// All five limit lines repeat the same style and differ only in value and label, so a
		// style change has to be made to each of them.
		LimitLine ll1 = new LimitLine(1f, "1");
		ll1.setLineColor(getResources().getColor(R.color.color_app_detail_chart));
		ll1.setTextColor(0xff6B6B6C);
		ll1.setLineWidth(1f);
		ll1.setTextSize(11f);
		ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll1.enableDashedLine(10f, 10f, 0f);

		LimitLine ll2 = new LimitLine(2f, "2");
		ll2.setLineColor(getResources().getColor(R.color.color_app_detail_chart));
		ll2.setTextColor(0xff6B6B6C);
		ll2.setLineWidth(1f);
		ll2.setTextSize(11f);
		ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll2.enableDashedLine(10f, 10f, 0f);
		LimitLine ll3 = new LimitLine(3f, "3");
		ll3.setLineColor(getResources().getColor(R.color.color_app_detail_chart));
		ll3.setTextColor(0xff6B6B6C);
		ll3.setLineWidth(1f);
		ll3.setTextSize(11f);
		ll3.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll3.enableDashedLine(10f, 10f, 0f);
		LimitLine ll4 = new LimitLine(4f, "4");
		ll4.setLineColor(getResources().getColor(R.color.color_app_detail_chart));
		ll4.setTextColor(0xff6B6B6C);
		ll4.setLineWidth(1f);
		ll4.setTextSize(11f);
		ll4.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll4.enableDashedLine(10f, 10f, 0f);
		LimitLine ll5 = new LimitLine(5f, "5");
		ll5.setLineColor(getResources().getColor(R.color.color_app_detail_chart));
		ll5.setTextColor(0xff6B6B6C);
		ll5.setLineWidth(1f);
		ll5.setTextSize(11f);
		ll5.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		ll5.enableDashedLine(10f, 10f, 0f);
		leftAxis.addLimitLine(ll1);
		leftAxis.addLimitLine(ll2);
		leftAxis.addLimitLine(ll3);
		leftAxis.addLimitLine(ll4);
		leftAxis.addLimitLine(ll5);
		viewHolder.chart.getLegend().setEnabled(false);

		ArrayList<BarEntry> breakEntries = new ArrayList<>();
		breakEntries.add(new BarEntry(0, gradeBreak));

		ArrayList<BarEntry> powerEntries = new ArrayList<>();
		powerEntries.add(new BarEntry(1, gradePower));

		ArrayList<BarEntry> memoryEntries = new ArrayList<>();
		memoryEntries.add(new BarEntry(2, gradeMemory));

		ArrayList<BarEntry> netEntries = new ArrayList<>();
		netEntries.add(new BarEntry(3, gradeNet));

		ArrayList<BarEntry> compatibilityEntries = new ArrayList<>();
		compatibilityEntries.add(new BarEntry(4, gradeCompatibility));

		BarDataSet dataSetA = new BarDataSet(breakEntries, "");
		dataSetA.setColor(0xffEDF6AF);

		BarDataSet dataSetB = new BarDataSet(powerEntries, "");
		dataSetB.setColor(0xffDBED60);

		BarDataSet dataSetC = new BarDataSet(memoryEntries, "");
		dataSetC.setColor(0xffD2E938);

		BarDataSet dataSetD = new BarDataSet(netEntries, "");
		dataSetD.setColor(0xffDBED60);

		BarDataSet dataSetE = new BarDataSet(compatibilityEntries, "");
		dataSetE.setColor(0xffEDF6AF);

		// Five data sets give five one-bar groups in a single BarData. With the bar width of 1 set
		// below, bars at consecutive x positions touch with no gap.
		BarData data = new BarData(dataSetA, dataSetB, dataSetC, dataSetD, dataSetE);

		viewHolder.chart.setData(data);
		// Width and value drawing are applied through getBarData after setData, so they act on the
		// data object the chart now holds.
		viewHolder.chart.getBarData().setBarWidth(1f);
		viewHolder.chart.getBarData().setDrawValues(false);
	}

	/**
	 * Reads the id and starts the detail load at once. The right-hand title-bar view shown here
	 * leads to onDownloadManagerClick.
	 */
	@Override
	public void initData() {
		super.initData();

		activity = this;

		setTitle(R.string.str_app_detail);
		setRightText(R.string.str_app_download_manager);
		showRightView();

		appId = this.getIntent().getLongExtra("appId", 0);

		loadDetail();

	}

	@Override
	public void onDownloadManagerClick() {
		// Logs an analytics event before opening the download manager screen.
		super.onDownloadManagerClick();
		//友盟统计 用户点击进入下载管理
		MobclickAgent.onEvent(activity,getString(R.string.app_down_manager));
		AppManagerNewActivity.start(this);
	}

	/**
	 * The binding is inflated here and handed to the base class. viewHolder must be non-null
	 * before loadDetail's onNext touches it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewHolder = (AppDetailViews) inflateBinding(R.layout.activity_app_detail);
		setBindingView(viewHolder);
	}

	/**
	 * Runs on the main thread after a successful detail response. With a null appInfo it does
	 * nothing, and none of the click listeners below are attached.
	 */
	private void bindViews() {
		if (appInfo != null) {

			//更新appInfo
			appInfo.initCallback(new DownloadHelper.AppListCallback(appInfoList));

			//注册App 下载详情页
			appInfo.registerDownloadCallback(DownloadManager.getInstance(this));
			
			// Logo goes through CornerTransformation, and ic_default shows both while loading and
			// when the load fails.
			Glide.with(this).load(appInfo.logourl)
					.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CornerTransformation(this, 5)})
					.placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(viewHolder.logo);
			viewHolder.appNameText.setText(appInfo.appname);
			// download_num is formatted by FileHashUtils.formatCount. filesize is shown as the raw
			// server string, while the parsed byte count lives in appInfo.fileSize.
			viewHolder.downloadCountText.setText(FileHashUtils.formatCount(appInfo.download_num));
			viewHolder.fileSizeText.setText(appInfo.filesize);
			setupChart(appInfo.gradeBreak, appInfo.gradePower, appInfo.gradeMemory, appInfo.gradeNet,
					appInfo.gradeCompatibility);
			viewHolder.introductionText.setText(appInfo.introduction);
			viewHolder.statementText.setText(appInfo.statement);

			loadImages();

			// The tap does not start a download directly. It enters the permission flow, which
			// reaches onDownloadClick only once storage access is granted.
			viewHolder.downloadView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestStoragePermission();
				}
			});

			viewHolder.shareView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (appInfo != null) {
						//友盟统计 用户点击进入分享
						MobclickAgent.onEvent(activity,getString(R.string.app_share));
						showShareDialog();
					}
				}
			});
		}
	}



	/**
	 * Success and failure both go to requestPermission, which checks the real permission state
	 * itself instead of relying on which callback fired. Other request codes are ignored.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {

		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			if (requestCode == 1013) {
				requestPermission(requestCode);
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			if (requestCode == 1013) {
				requestPermission(requestCode);
			}
		}
	};

	/**
	 * Explains why storage access is needed. The positive button resumes the pending request,
	 * while the negative button only closes the dialog and this code does nothing further.
	 */
	private RationaleListener rationaleListener = new RationaleListener() {

		@Override
		public void showRequestPermissionRationale(final int requestCode, final Rationale request) {
			com.yanzhenjie.alertdialog.AlertDialog.newBuilder(AppDetailActivity.this).setCancelable(false).setTitle(getResources().getString(R.string.str_permission_warning))
					.setMessage(getResources().getString(R.string.str_permission_content))
					.setPositiveButton(getResources().getString(R.string.str_permission_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							request.resume();
						}
					}).setNegativeButton(getResources().getString(R.string.str_permission_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		}
	};

	/**
	 * Code 1013 ties this request to permissionCallback and to onActivityResult, so changing it
	 * means changing every check of 1013.
	 */
	private void requestStoragePermission() {
		AndPermission.with(this)
				.requestCode(1013).permission(Permission.STORAGE).callback(permissionCallback).rationale(rationaleListener).start();
	}

	/**
	 * If access is granted, it proceeds straight to onDownloadClick. Otherwise it opens the
	 * library's settings dialog under the same request code, whose outcome is handled in
	 * onActivityResult. Any exception is printed and the tap is dropped.
	 */
	private void requestPermission(int requestCode) {
		try {
			if (AndPermission.hasPermission(this, Permission.STORAGE)) {
				onDownloadClick(viewHolder.downloadView);
			} else {
				SettingDialog dialog = AndPermission.defaultSettingDialog(this, requestCode);
				dialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-checks storage access when the settings screen returns. resultCode and data are ignored,
	 * and if access is still missing nothing happens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1013:
			if (AndPermission.hasPermission(this, Permission.STORAGE)) {
				onDownloadClick(viewHolder.downloadView);
			}
			break;
		}
	}
	// 按下载状态处理点击
	private void onDownloadClick(View v) {
		// Requires a non-null appInfo. States 4, 6 and 8 hand the app to
		// DownloadHelper.handleDownload, 2 and 11 launch the installed package by name, -1 shows a
		// toast, and every other value starts a fresh download.
		switch (appInfo.remoteState.state.get()) {
		case 4:
			DownloadHelper.handleDownload(v.getContext(), appInfo);
			break;
		case 6:
			DownloadHelper.handleDownload(v.getContext(), appInfo);
			break;
		case 8:
			DownloadHelper.handleDownload(v.getContext(), appInfo);
			break;
		case 2:
		case 11:
			// 打开已下载完成的app
			MobclickAgent.onEvent(activity, activity.getString(R.string.app_open) + appInfo.appname);
			//直接打开
			AppLauncher.launch(InstalledAppsProvider.getAppContext(), appInfo.packege);
			break;
		case -1:
			Toast.makeText(v.getContext(), "UN_able", Toast.LENGTH_SHORT).show();
			break;
		default:
			// The network is checked before the URL request. The state is set to 8 first, so a
			// second tap while the URL is still being fetched takes the case 8 branch instead of
			// sending another request.
			if(AppUtils.isNetworkAvailable(InstalledAppsProvider.getAppContext())){
				appInfo.remoteState.state.set(8);
				downloadApp(v.getContext(), appInfo);
			}else{
				Toast.makeText(v.getContext(),v.getContext().getResources().getString(R.string.str_no_net),Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Static, so it keeps only the passed Context and AppInfo. The URL request runs on a new
	 * thread and its result is handled on the main thread. Only the first entry of response.data
	 * is used, and a null or empty list shows the same toast as a request error.
	 */
	private static void downloadApp(final Context activity, final AppInfo appInfo) {
		AccountApi.getDownloadUrl(appInfo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<AppDownloadUrlResponse>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						Log.i("JXXY", " onError: " + e.getMessage());
						Toast.makeText(activity, activity.getResources().getString(R.string.str_fail_analysis_url), Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onNext(AppDownloadUrlResponse response) {
						if (response != null && response.data != null && response.data.size() > 0) {
							appInfo.downloadUrl = response.data.get(0).appurl;
							DownloadHelper.handleDownload(activity, appInfo);
						}else{
							Toast.makeText(activity, activity.getResources().getString(R.string.str_fail_analysis_url), Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Collects the non-empty image1..image5 URLs in order, skipping gaps, and appends one 140x250
	 * dp ImageView per URL to imageContainer. The first view gets a 10 dp left margin, middle
	 * views 20 dp, and the last 20 dp left plus 10 dp right, so three images give 10, 20, and
	 * 20+10. A single image takes only the first branch and has no right margin; with no images
	 * nothing is added.
	 */
	private void loadImages() {
		List<String> list = new ArrayList<>();
		if (!TextUtils.isEmpty(appInfo.image1)) {
			list.add(appInfo.image1);
		}
		if (!TextUtils.isEmpty(appInfo.image2)) {
			list.add(appInfo.image2);
		}
		if (!TextUtils.isEmpty(appInfo.image3)) {
			list.add(appInfo.image3);
		}
		if (!TextUtils.isEmpty(appInfo.image4)) {
			list.add(appInfo.image4);
		}
		if (!TextUtils.isEmpty(appInfo.image5)) {
			list.add(appInfo.image5);
		}
		ImageView imageView = null;
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(this);
			// LinearLayout.LayoutParams extends MarginLayoutParams, which is what makes the casts
			// below valid.
			imageView.setLayoutParams(
					new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 140f), DensityUtils.dip2px(this, 250f)));

			if (i == 0) {
				((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(DensityUtils.dip2px(this, 10f), 0, 0, 0);
			} else if (i > 0 && i < list.size() - 1) {
				((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(DensityUtils.dip2px(this, 20f), 0, 0, 0);
			} else if (i == list.size() - 1) {
				((ViewGroup.MarginLayoutParams) imageView.getLayoutParams())
						.setMargins(DensityUtils.dip2px(this, 20f), 0, DensityUtils.dip2px(this, 10f), 0);
			}

			viewHolder.imageContainer.addView(imageView);

			// Each screenshot shows ic_default while loading and when its load fails.
			Glide.with(this).load(list.get(i)).placeholder(R.drawable.ic_default).error(R.drawable.ic_default)
					.into(imageView);
		}
	}

	/**
	 * Fetches the record on a new thread. Still off the main thread, it parses the size and syncs
	 * download states so the state read by onDownloadClick is ready before binding, and only then
	 * switches to the main thread to update views.
	 */
	private void loadDetail() {
		showLoading(true);

		AccountApi.getAppDetail(appId).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
				.doOnNext(new Action1<AppDetailResponse>() {
					@Override
					public void call(AppDetailResponse appDetailResponse) {
						if (appDetailResponse != null && appDetailResponse.data != null) {
							appInfo = appDetailResponse.data;
							// Letters are stripped and the remainder is read as megabytes:
							// "12.5MB" becomes "12.5", then 12.5 × 1024 × 1024 = 13107200 bytes. A
							// size string with no parsable number throws here, which sends the
							// stream to onError, so the content layout is never made visible.
							double fileSize = Double
									.valueOf(appInfo.filesize.replaceAll("[a-zA-Z]", "").trim()) * 1024 * 1024;
							appInfo.fileSize = (long) fileSize;
							appInfoList.add(appInfo);
							ApiConfig.getInstance().syncAppStates(appInfoList,0);
						}
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppDetailResponse>() {

					@Override
					public void onCompleted() {
						hideLoading();

					}

					@Override
					public void onError(Throwable e) {
						hideLoading();
						Log.i("JXXY", " onError: " + e.getMessage());
					}

					@Override
					public void onNext(AppDetailResponse appDetailResponse) {
						hideLoading();
						if (appDetailResponse != null && appDetailResponse.data != null) {
							// setAppInfo feeds the binding's own expressions before bindViews sets
							// the remaining views by hand.
							viewHolder.setAppInfo(appInfo);
							bindViews();
							viewHolder.contentLayout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(AppDetailActivity.this,
									AppDetailActivity.this.getResources().getString(R.string.net_error),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Builds a full-width dialog pinned to the bottom of the screen with its padding removed. Each
	 * platform button builds its own ShareParams with the app name, a formatted text and a fresh
	 * buildShareUrl result, so every share carries a new timestamp.
	 */
	private void showShareDialog() {
		final Dialog dialog = new Dialog(activity, R.style.TransparentStyleBottom);
		// 获取Dialog所在的窗口
		Window window = dialog.getWindow();
		// 设置对话框位置为底部显示
		window.setGravity(Gravity.BOTTOM);
		// 为了能让Dialog背景顶格显示,去掉边距
		window.getDecorView().setPadding(0, 0, 0, 0);
		// 设置Dialog窗口大小属性
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_mul_share, null);
		Button wx = (Button) view.findViewById(R.id.dialog_share_wx);
		Button pyq = (Button) view.findViewById(R.id.dialog_share_pyq);
		Button qq = (Button) view.findViewById(R.id.dialog_share_qq);
		Button wb = (Button) view.findViewById(R.id.dialog_share_wb);
		RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.dialog_share_cancel);
		RelativeLayout dialog_layout = (RelativeLayout) view.findViewById(R.id.dialog_layout);
		LinearLayout dialog_operation = (LinearLayout) view.findViewById(R.id.dialog_operation);

		wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WeChat and Moments share a webpage link through setUrl. When the client is
				// missing, only a toast is shown and the dialog stays open so another platform can
				// be chosen.
				ShareSDK.initSDK(AppDetailActivity.this.activity);
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(appInfo.appname);
				sp.setUrl(buildShareUrl());
				sp.setText(
						String.format(AppDetailActivity.this.activity.getResources().getString(R.string.str_app_share_content),"【"+appInfo.appname+"】"));
				Platform wx = ShareSDK.getPlatform(Wechat.NAME);
				if (!wx.isClientValid()) {
					// 微信
					Toast.makeText(AppDetailActivity.this.activity,
							AppDetailActivity.this.activity.getResources().getString(R.string.str_share_weChat_unavailable),
							Toast.LENGTH_SHORT).show();
				} else {
					wx.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onCancel(Platform arg0, int arg1) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT)
									.show();
							// Only a completed share counts toward the task; cancel and error just
							// show a toast.
							notifyTaskFinished("shareApp", String.valueOf(appInfo.id));
						}

						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT)
									.show();
						}
					});
					wx.share(sp);
					dialog.dismiss();
				}
			}
		});

		pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(AppDetailActivity.this.activity);
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(appInfo.appname);
				sp.setUrl(buildShareUrl());
				sp.setText(
						String.format(AppDetailActivity.this.activity.getResources().getString(R.string.str_app_share_content),"【"+appInfo.appname+"】"));
				Platform pyq = ShareSDK.getPlatform(WechatMoments.NAME);
				if (!pyq.isClientValid()) {
					// 微信
					Toast.makeText(AppDetailActivity.this.activity,
							AppDetailActivity.this.activity.getResources().getString(R.string.str_share_weChat_unavailable),
							Toast.LENGTH_SHORT).show();
				} else {
					pyq.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onCancel(Platform arg0, int arg1) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT)
									.show();
							notifyTaskFinished("shareApp", String.valueOf(appInfo.id));
						}

						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT)
									.show();
						}
					});
					pyq.share(sp);
					dialog.dismiss();
				}

			}
		});

		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(AppDetailActivity.this.activity);
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(appInfo.appname);
				sp.setText(
						String.format(AppDetailActivity.this.activity.getResources().getString(R.string.str_app_share_content),"【"+appInfo.appname+"】"));
				// QQ takes the link through setTitleUrl instead of setUrl.
				sp.setTitleUrl(buildShareUrl());
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				if (!qq.isClientValid()) {
					// QQ
					Toast.makeText(AppDetailActivity.this.activity,
							AppDetailActivity.this.activity.getResources().getString(R.string.str_share_QQ_unavailable),
							Toast.LENGTH_SHORT).show();
				} else {
					qq.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onCancel(Platform arg0, int arg1) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT)
									.show();
							notifyTaskFinished("shareApp", String.valueOf(appInfo.id));
						}

						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT)
									.show();
						}
					});
					qq.share(sp);
					dialog.dismiss();
				}

			}
		});

		wb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(AppDetailActivity.this.activity);
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(appInfo.appname);
				// Weibo gets no separate link field, so the URL is appended to the text. There is
				// no client check before sharing, and the dialog closes right after share is
				// called.
				sp.setText(
						String.format(AppDetailActivity.this.activity.getResources().getString(R.string.str_app_share_weibo_content),"【"+appInfo.appname+"】")+buildShareUrl());
				Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
				wb.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
						notifyTaskFinished("shareApp", String.valueOf(appInfo.id));
					}

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(AppDetailActivity.this.activity, AppDetailActivity.this.activity.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();

					}
				});
				wb.share(sp);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Any touch that reaches either layout dismisses the dialog, and returning true consumes
		// the event.
		dialog_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return true;
			}
		});

		dialog_operation.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return true;
			}
		});
		dialog.setContentView(view);
		// The window animation is set after the content view and before show.
		dialog.getWindow().setWindowAnimations(R.style.Dialog_Anim_Style);
		dialog.show();

	}
	
	/**
	 * 完成任务(分享的app)
	 * @param taskFlag
	 * @param appId
	 */
	private void notifyTaskFinished(final String taskFlag, final String appId){

		// Nothing is sent unless a user is logged in. The finish-task request runs on a new
		// thread, errors are ignored silently, and any response at all triggers the local
		// broadcast without its content being checked.
		if(UserSession.getInstance(activity).isLoggedIn()){
			AccountApi.finishTask(taskFlag, appId).subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<CommonResponse>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onNext(CommonResponse response) {
							//通知任务完成
							LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
							// Receivers registered with LocalBroadcastManager for this action get
							// the task flag under the "flag" extra; the app id is not included.
							Intent intent = new Intent();
							intent.putExtra("flag",taskFlag);
							intent.setAction("com.android.action.finish.one.task");
							localBroadcastManager.sendBroadcast(intent);

						}

					});
		}
	}

	/**
	 * Produces BASE_URL + "app/binding/" + package + "/" + id + "/" + signature + ".do", plus
	 * source, stamp and taskId query parameters. Example: id 7, package com.example.demo and stamp
	 * 1000 sign the string "7com.example.demo211000", and the same stamp value goes into the query
	 * string.
	 */
	private String buildShareUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(AppConfig.BASE_URL).append("app" + "/").append("binding");
		builder.append("/" + appInfo.packege);
		builder.append("/" + String.valueOf(appInfo.id));
		long stamp = System.currentTimeMillis();
		// 签名: md5(id + 包名 + 来源 + 时间戳)
		String md5 = String.valueOf(appInfo.id) + appInfo.packege + "21" + String.valueOf(stamp);
		md5 = Md5Util.md5(md5);
		// The hash is lower-cased before it is placed in the path.
		builder.append("/" + md5.toLowerCase());
		// taskId is read from AppConfig.downloadTaskId each time the URL is built.
		builder.append(".do?source=21").append("&stamp=" + String.valueOf(stamp)).append("&taskId=" + AppConfig.downloadTaskId);
		return builder.toString();
	}

}
