/*
 * Shows the signed-in user's submitted app reports and their review status. onCreate binds the
 * views and builds the signed request parameters, takes a snapshot of the installed user apps'
 * package names, then fillData sends the request on a worker thread. The reply is parsed off the
 * main thread into ReportBean rows. Each row takes the icon of the matching installed app, or a
 * fallback drawable when that app is gone. mHandler receives the result on the main thread: 2102
 * binds MyReportAdapter and 2103 shows a failure toast, and both hide the loading panel.
 */
package com.zc.jxcrtech.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.ReportBean;
import com.zc.jxcrtech.android.bean.SoftBean;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.MyToast;
import com.zc.jxcrtech.android.util.NetUtils;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zc.jxcrtech.android.utils.PhoneUtils;

/**
 * 我的举报界面
 * 
 */
public class MyReportActivity extends Activity implements View.OnClickListener {
	/** 图标对象 */
	private Drawable icon, appIcon;
	/** 程序包管理对象 */
	private PackageManager pm;
	/** 安装的程序包集合 */
	private List<PackageInfo> packageInfos;
	/** 标题栏返回键 */
	private ImageView header_iv_return;
	/** 标题栏标题 */
	private TextView header_tv_title;
	/** 程序包应用系统对象 */
	private ApplicationInfo applicationInfo;
	/** 应用程序包名 */
	private String pkg;
	/** 请求参数 */
	private net.sf.json.JSONObject requestParams;
	private JSONObject loginUser;
	/** 响应的JSON对象 */
	private JSONObject json, jsonObj;
	/** 响应的JSON数组对象 */
	private JSONArray jsonArray;
	/** 请求的地址 */
	private String myreportUrl;
	/** 服务器返回的字符串 */
	private String reply;
	/** 响应状态 */
	private int response;
	/** 举报结果信息对象 */
	private List<ReportBean> reportlist2, rpinfo;
	/** 举报结果信息对象 */
	private ReportBean currentReport;
	/** 存放的信息 */
	private List<Map<String, Object>> listinfos, getappinfo;
	/** 列表适配器对象 */
	private MyReportAdapter mradapter, myreadapter;

	/** 用来存放数据 */
	private Map<String, Object> map, mymap;
	private String md5Input, md5;
	/** 渠道id */
	private int channel_id;
	/** 用户的手机信息 */
	private TelephonyManager telephonyManager;
	/** 手机信息 */
	private String imei, imsi;
	/** 当前时间 */
	private long curr_time;
	/** 举报的应用包名 */
	private String reportPackage;
	private String apname;
	private int userid;
	private String reportpkg, matchedPackage, name, versionName;
	/** 应用的程序包名 */
	private String mypkg, appDir, size;
	/** 程序包占用空间 */
	private int appSize, versionCode;
	private List<SoftBean> appinfolist;
	private SoftBean appreportinfo;
	/** PIPS加载框 */
	private LinearLayout ll_myreport_process_load;
	/** PIPS列表 */
	private ListView listreport;
	/** 我的举报提交成功列表 */
	private List<ReportBean> reportlist = null;
	/** 服务器响应结果集 */
	private List<ReportBean> parseReportData;
	/** 消息对象 */
	private Message mMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_report);
		init();
		// getappinfo must be filled before fillData starts the worker thread, because
		// parseReportData reads it there; init runs first so requestParams already exists.
		getappinfo = getInstalledApps();
		fillData();
	}

	/** 填充数据 */
	private void fillData() {
		/** 网络检查 */
		if (!NetUtils.isConnect(MyReportActivity.this)) {
			// With no network no request is made, and the loading panel is hidden so the screen
			// does not keep spinning.
			MyToast.showToast(MyReportActivity.this, getResources().getString(R.string.neterror));
			ll_myreport_process_load.setVisibility(View.GONE);
			return;
		} else {
			myreportUrl = getServiceUrl(R.string.my_report_url);
			new Thread() {
				public void run() {
					try {
						// This runs off the main thread because the request blocks; any exception,
						// including a reply that is not JSON, goes to the catch and sends 2103.
						reply = Util.sendServiceRequest(requestParams, myreportUrl, MyReportActivity.this);
						json = new JSONObject(reply);
						if (isSuccessful(json)) {
							parseReportData = parseReportData(json);
							mMsg = Message.obtain();
							mMsg.obj = parseReportData;
							// 2102 carries the parsed list in obj, while 2103 carries nothing and
							// the handler only shows a toast.
							mMsg.what = 2102;
						} else {
							mMsg = Message.obtain();
							mMsg.what = 2103;
						}
						mHandler.sendMessage(mMsg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2103);
					}
				};
			}.start();
		}
	}

	/** 消息处理Handler */
	private Handler mHandler = new Handler() {

		private JSONObject json_1;

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, which created this handler, so it may touch the views; the
			// loading panel is hidden on both outcomes.
			switch (msg.what) {
			case 2102:
				rpinfo = (List<ReportBean>) msg.obj;
				myreadapter = new MyReportAdapter(rpinfo);
				listreport.setAdapter(myreadapter);
				ll_myreport_process_load.setVisibility(View.GONE);
				break;
			case 2103:
				Toast.makeText(MyReportActivity.this, "链接失败", Toast.LENGTH_SHORT).show();
				ll_myreport_process_load.setVisibility(View.GONE);
				break;
			}
		}
	};

	/** 解析举报服务器响应的json数据 */
	private List<ReportBean> parseReportData(JSONObject result) {
		try {
			// Only response 0 rebuilds reportlist; for any other value, or on a JSONException, the
			// method returns whatever reportlist held before, which is null on the first call.
			response = result.getInt("response");
			if (response == 0) {
				jsonArray = result.getJSONArray("data");
				reportlist = new ArrayList<ReportBean>();
				pm = getPackageManager();
				// Loaded once per parse; the icon loop below walks this whole list again for every
				// report entry.
				packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
				for (int i = 0; i < jsonArray.length(); i++) {
					currentReport = new ReportBean();
					jsonObj = (JSONObject) jsonArray.opt(i);
					// 举报应用的包名
					reportPackage = jsonObj.optString("packege");
					apname = jsonObj.optString("appname");
					// 比对举报应用和安装的应用
					back: for (int m = 0; m < getappinfo.size(); m++) {
						Map<String, Object> map2 = getappinfo.get(m);
						reportpkg = (String) map2.get(reportPackage);
						if (reportpkg != null && reportpkg.equals(reportPackage)) {
							break back;
						}
					}
					// Only user-installed or updated system apps pass filterApp; each one's icon
					// is loaded, but only the package equal to the reported one sets the row icon.
					for (PackageInfo packageInfo : packageInfos) {
						applicationInfo = packageInfo.applicationInfo;
						if (filterApp(applicationInfo)) {
							matchedPackage = packageInfo.packageName;
							appIcon = packageInfo.applicationInfo.loadIcon(pm);
							if (reportPackage.equals(matchedPackage)) {
								currentReport.setIcon(appIcon);
							}
						}
					}
					// A report whose package is not installed gets the myreport_dele drawable
					// instead of an app icon.
					if (reportpkg == null) {
						currentReport.setIcon(getResources().getDrawable(R.drawable.myreport_dele));
					}
					currentReport.setAppname(apname);
					currentReport.setVersion(jsonObj.optString("version"));
					currentReport.setPackege(reportPackage);
					currentReport.setResolved(jsonObj.optInt("resolved"));
					reportlist.add(currentReport);
					// A new bean is created at the top of each pass, so this only drops the
					// field's reference.
					currentReport = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reportlist;
	}

	/** 安装应用程序列表 */
	public List<Map<String, Object>> getInstalledApps() {
		// Collects one single-entry map per passing package, mapping the package name to itself,
		// which is the shape the lookup in parseReportData relies on.
		listinfos = new ArrayList<Map<String, Object>>();
		PackageManager pm = getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : packageInfos) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			appreportinfo = new SoftBean();
			mymap = new HashMap<String, Object>();
			if (filterApp(applicationInfo)) {
				// Only the package name goes into the map; the version and label stay in fields.
				versionName = packageInfo.versionName;
				pkg = packageInfo.packageName;
				name = applicationInfo.loadLabel(pm).toString();
				mymap.put(pkg, pkg);
				listinfos.add(mymap);
				mymap = null;
			}
		}
		return listinfos;
	}

	/** 过虑掉值系统级的应用程序 */
	public static boolean filterApp(ApplicationInfo info) {
		// An updated system app passes even though FLAG_SYSTEM is also set; a plain system app
		// fails, and any app without FLAG_SYSTEM passes.
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 通过字符串Id得到请求的urL地址
	 */
	public String getServiceUrl(int stringId) {

		return Util.getServiceUrl(this, stringId);

	}

	/**
	 * 判断response status是否为success
	 */
	public static boolean isSuccessful(JSONObject resultInfo) {
		return Util.isSuccessful(resultInfo);
	}

	/** 获取公共参数 */
	private void getpublicinfo() {
		// 当前时间的格式
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获取当前时间的毫秒数
		curr_time = System.currentTimeMillis();
		// The md5 input below joins imei, imsi, the literal appKey and curr_time; for example 123,
		// 456 and 1000 give 123456appKey1000, and String.valueOf turns a null imei into the text
		// null.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 获取手机IMEI码
		imei = PhoneUtils.getDeviceId(this);
		// 获取SIM卡序列号
		imsi = PhoneUtils.getImsi(this);
		// 拼接需要加密的字符串
		md5Input = new StringBuilder(String.valueOf(imei)).append(imsi).append("appKey").append(curr_time)
				.toString();
		// MD5加密
		md5 = Util.Md5(md5Input);
		channel_id = Constants.CHANNEL_ID;
		userid = SharedPreferencesUtil.getUserId(this);
		// 请求的公共参数
		map = new HashMap<String, Object>();
		// curr_time is the same value hashed into md5, so the server can check the two together.
		map.put("curr_time", curr_time);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("md5", md5);
		map.put("channel_id", channel_id);
		map.put("id", userid);
		// requestParams is a net.sf.json object, unlike the org.json objects used to read replies;
		// fillData hands it to Util.sendServiceRequest.
		requestParams = new net.sf.json.JSONObject();
		requestParams.putAll(map);
	}

	/** 初始化数据 */
	private void init() {
		ll_myreport_process_load = (LinearLayout) findViewById(R.id.ll_myreport_process_load);
		ll_myreport_process_load.setVisibility(View.VISIBLE);
		listreport = (ListView) findViewById(R.id.lv_my_report);
		header_iv_return = (ImageView) findViewById(R.id.header_iv_return);
		header_iv_return.setVisibility(View.VISIBLE);
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setText(getResources().getString(R.string.pips_my_report_title));
		header_iv_return.setOnClickListener(this);
		header_tv_title.setOnClickListener(this);
		getpublicinfo();
	}

	/** 获取动画 */
	private LayoutAnimationController getListAnim() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		// 设置渐变动画时间为500毫秒
		animation.setDuration(500);
		// 把渐变动画添加到AnimationSet中
		set.addAnimation(animation);
		// 设置平移动画,X轴由自身位置开始移动到自身位置
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// 设置平移动画时间为1000毫秒
		animation.setDuration(1000);
		// 把平移动画添加到AnimationSet中
		set.addAnimation(animation);
		// Each list child fades in and slides down from one own height above, starting half of the
		// set's duration after the previous child.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		return controller;
	}

	@Override
	public void onClick(View v) {
		// The title also uses this listener but falls through to default; only the back arrow
		// finishes the screen.
		switch (v.getId()) {
		case R.id.header_iv_return:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows one row per ReportBean of the list passed in, in list order, with the position used as
	 * the item id.
	 */
	public class MyReportAdapter extends BaseAdapter {
		private Context context;
		private List<ReportBean> appinfolist;

		public MyReportAdapter(List<ReportBean> appinfolist) {
			super();
			this.appinfolist = appinfolist;
		}

		@Override
		public int getCount() {
			return appinfolist.size();
		}

		@Override
		public ReportBean getItem(int position) {
			return appinfolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only new rows are inflated and have their view lookups cached in a ViewHolder tag;
			// recycled rows reuse that holder, so every field is set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyReportActivity.this).inflate(R.layout.app_myreport_info_item, null);
				holder = new ViewHolder();
				holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_myreport_appicon);
				holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
				holder.tv_app_ver = (TextView) convertView.findViewById(R.id.tv_app_ver);
				holder.tv_app_pkg = (TextView) convertView.findViewById(R.id.tv_app_pkg);
				holder.tv_report_Audit = (TextView) convertView.findViewById(R.id.tv_report_Audit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReportBean report = getItem(position);
			holder.iv_app_icon.setImageDrawable(report.getIcon());
			holder.tv_app_name.setText(report.getAppname());
			holder.tv_app_ver.setText(report.getVersion());
			holder.tv_app_pkg.setText(report.getPackege());
			// resolved maps 0 to pending review, 1 to under review, 2 to approved and 3 to
			// rejected; other values set no text.
			if (report.getResolved() == 0) {
				holder.tv_report_Audit.setText("待审核");
			}
			if (report.getResolved() == 1) {
				holder.tv_report_Audit.setText("审核中");
			}
			if (report.getResolved() == 2) {
				holder.tv_report_Audit.setText("审核通过");
			}
			if (report.getResolved() == 3) {
				holder.tv_report_Audit.setText("审核未通过");
			}
			return convertView;
		}

		private class ViewHolder {
			// 应用图标
			private ImageView iv_app_icon;
			// 应用名称
			private TextView tv_app_name;
			// 应用版本号
			private TextView tv_app_ver;
			// 程序包名
			private TextView tv_app_pkg;
			// 审核状态
			private TextView tv_report_Audit;
		}
	}
}
