/*
 * Lists the user-installed apps that have a newer version, lets the user download those updates,
 * and tracks download and install progress. On creation it collects non-system packages, posts
 * them as JSON to appUpgrade.do, and the reply handler parses the answer into list, shown through
 * ApkUpdateAdapter or an empty-data page. Tapping the button asks handlerApp.do for each app's
 * download URL. urlHandler passes each reply to APPNotificationService, and that service's
 * progress messages reach downHandler, which updates the matching list entries. A receiver
 * registered for three actions drops installed apps from list, toggles per-entry download state
 * and reports installs.
 */
package com.zc.jxcrtech.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.adapter.ApkUpdateAdapter;
import com.zc.jxcrtech.android.bean.ApplicationVO;
import com.zc.jxcrtech.android.bean.CommonVO;
import com.zc.jxcrtech.android.bean.DownloadApkVO;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.service.APPNotificationService;
import com.zc.jxcrtech.android.ui.MyListView;
import com.zc.jxcrtech.android.util.CommonHTTPCommunication;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.Params;
import com.zc.jxcrtech.android.util.ParserJSON;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdateActivity extends Activity implements View.OnClickListener {

	private ImageView left;

	private TextView header_tv_title;

	private JSONObject loginUser;
	private Handler handler;
	private List<NameValuePair> plist;
	private MyListView listview;

	private ApkUpdateAdapter adapter;

	/**
	 * Filled by getApkInfo with the apps found on the device; this is what the upgrade request
	 * sends.
	 */
	private ArrayList<ApplicationVO> requestList;

	/**
	 * Upgradable apps from the server reply; the adapter holds this same object, so any change
	 * must be followed by updateListView.
	 */
	private ArrayList<MarketVO> list; // reponseList

	private CommonVO cvo;

	/**
	 * Set in getJson and used both as curr_time and inside the md5 input, so both fields carry one
	 * value.
	 */
	private long time;

	private String imsi, imei;
	private int userid;
	private JSONArray arr;
	private JSONObject js;

	private Button button;
	/**
	 * Rebuilt from list on every tap of the download button.
	 */
	private ArrayList<MarketVO> toDownload;
	private Handler urlHandler;
	private MarketVO mvo;
	private Handler downHandler;
	private int channel_id;
	/**
	 * Static, so every instance of this screen shares these three threads; only showProgress
	 * submits to it.
	 */
	public static ExecutorService pool = Executors.newFixedThreadPool(3);
	private NotificationManager nm;
	private double size;
	/**
	 * The list entry matched by the last install broadcast, or null when none matched.
	 */
	private MarketVO installvo;
	/**
	 * Registered once per action in initialComponent; the single unregisterReceiver in onDestroy
	 * removes all three.
	 */
	private ReceiverHandler rh;

	private ImageView null_data_page;
	private TextView tv_null_data_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apkupdate);
		// Order matters: handlers must exist before requestDatas passes handler to the request,
		// requestList must be filled before getJson reads it, and views must be found before a
		// reply reaches updateListView.
		initialComponent();
		initialHandler();
		initialView();
		initialListener();
		getApkInfo();
		requestDatas();
	}

	private void initialComponent() {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		list = new ArrayList();
		requestList = new ArrayList();
		toDownload = new ArrayList();
		plist = new ArrayList();
		cvo = new CommonVO();
		mvo = new MarketVO();
		installvo = new MarketVO();
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.installTag);
		rh.registerAction(Utils.getUrlTag);
		rh.registerAction(Utils.updateTag);
		// Missing or unreadable telephony ids become empty strings, so getJson never puts null
		// into the JSON or the md5 input.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
			if (imei == null)
				imei = "";
			if (imsi == null)
				imsi = "";
		} catch (Exception e) {
			imei = "";
			imsi = "";
		}
		// If reading the id throws, userid keeps its default of 0 and that is what gets sent.
		try {
			userid = SharedPreferencesUtil.getUserId(this);
		} catch (Exception e) {
		}
	}

	private void initialView() {
		left = (ImageView) findViewById(R.id.header_iv_return);

		null_data_page = (ImageView) findViewById(R.id.iv_null_data);

		left.setVisibility(View.VISIBLE);
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		tv_null_data_desc = (TextView) findViewById(R.id.tv_null_data_desc);

		header_tv_title.setText(getResources().getString(
				R.string.pips_app_updata_title));
		listview = (MyListView) findViewById(R.id.listview);
		button = (Button) findViewById(R.id.button);

	}

	private void initialListener() {

		left.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	// 获取所有app的名称、版本、包名
	@SuppressLint("NewApi")
	private void getApkInfo() {
		PackageManager pckMan = getPackageManager();
		// Flags 0 asks for no extra package data; applicationInfo and versionName are still
		// filled.
		List<PackageInfo> packs = pckMan.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);

			// 非系统预装app
			if (((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					&& ((p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)) {
				ApplicationVO avo = new ApplicationVO();
				avo.setName(p.applicationInfo.loadLabel(pckMan).toString());
				avo.setPackagename(p.applicationInfo.packageName);
				avo.setVersion(p.versionName);
				requestList.add(avo);
			}
		}
	}

	/**
	 * Builds the upgrade request body: one object per device app, plus the device ids, user id,
	 * time, channel and an md5 over imei, imsi, the literal appKey and the same time.
	 */
	private String getJson() {
		time = System.currentTimeMillis();
		channel_id = Constants.CHANNEL_ID;
		JSONObject data = new JSONObject();
		try {

			JSONArray array = new JSONArray();
			for (ApplicationVO avo : requestList) {
				JSONObject obj = new JSONObject();
				obj.put("appname", avo.getName());
				obj.put("version", avo.getVersion());
				obj.put("packege", avo.getPackagename());
				array.put(obj);
			}
			data.put("data", array);
			data.put("imsi", imsi);
			data.put("imei", imei);
			data.put("id", userid);
			data.put("curr_time", time);
			data.put("channel_id", channel_id);
			data.put("md5", Utils.Md5(new StringBuilder(String.valueOf(imei))
					.append(imsi).append("appKey").append(time).toString()));

		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned and sent.
			e.printStackTrace();
		}

		return data.toString();
	}

	private void requestDatas() {
		String json = getJson();
		// plist is a shared field, so it is cleared before reuse; the reply arrives on handler
		// with a busy indicator and error tips shown.
		plist.clear();
		plist.add(new BasicNameValuePair("data", json));
		Params param = new Params();
		param.setUrl(new StringBuilder(String.valueOf(Utils.URLHead)).append(
				"appUpgrade.do").toString());
		param.setRequestType("post");
		param.setList(plist);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private void parserJson(String json) {
		// ParserJSON fills cvo and list from the reply; a later parse error only leaves js and arr
		// unchanged, and the list is refreshed anyway.
		ParserJSON.parserAppUpdateJSON(json, cvo, list);

		try {
			js = new JSONObject(json);
			arr = js.optJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateListView();
	}

	private void updateListView() {
		// The adapter is created once; after that only notifyDataSetChanged is needed because it
		// shares the list object. An empty list hides the list view and shows the empty-data image
		// and text.
		if(list.size()>0){
			if (adapter == null) {
				adapter = new ApkUpdateAdapter(this, list);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}else{
			listview.setVisibility(View.GONE);
			null_data_page.setVisibility(View.VISIBLE);
			tv_null_data_desc.setVisibility(View.VISIBLE);
		}
		
	}

	// 下载全部更新
	private void downloadUpdates() {
		// A fresh snapshot of list, so entries removed earlier by install broadcasts are not
		// requested.
		toDownload.clear();
		for (MarketVO avo : list) {
			toDownload.add(avo);
		}
		if (toDownload != null && toDownload.size() > 0) {
			// The requests go one a second from a thread of their own, so the screen does not wait
			// for them; it walks a copy, which a second tap does not change.
			final ArrayList<MarketVO> apps = new ArrayList<MarketVO>(toDownload);
			new Thread() {
				public void run() {
					try {
						for (MarketVO avo : apps) {
							requestDownloadUrl(avo);
							Thread.currentThread().sleep(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	// post更新下载地址
	private void requestDownloadUrl(MarketVO mvo) {
		JSONObject data = new JSONObject();
		try {

			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("appname", mvo.getName());
			obj.put("version", mvo.getVersion());
			obj.put("packege", mvo.getPackagename());
			obj.put("id", mvo.getMid());
			array.put(obj);

			data.put("data", array);
			data.put("status", 0);
			data.put("channel_id", Constants.CHANNEL_ID);
			data.put("id", userid);

			Utils.getCommonSignPOST(this, data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("data", data.toString()));
		Params param = new Params();
		param.setUrl(new StringBuilder(String.valueOf(Utils.URLHead)).append(
				"handlerApp.do").toString());
		param.setRequestType("post");
		param.setList(plist);
		param.setActivity(this);
		param.setHandler(urlHandler);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		new CommonHTTPCommunication(param).startCommonHttpConnect();

	}

	/**
	 * Reports an installed app with status 2 through Utils.uploadHandlerApp, using a local
	 * parameter list rather than the shared plist field.
	 */
	private void handlerApp(MarketVO avo) {
		List<NameValuePair> plist = new ArrayList();
		JSONObject data = new JSONObject();
		try {

			JSONArray array = new JSONArray();
			// Runs exactly once, so the array always holds a single app.
			for (int i = 0; i < 1; i++) {
				JSONObject obj = new JSONObject();
				obj.put("appname", avo.getName());
				obj.put("version", avo.getVersion());
				obj.put("packege", avo.getPackagename());
				obj.put("id", avo.getMid());
				array.put(obj);
			}

			data.put("id", userid);
			data.put("data", array);
			data.put("channel_id", Constants.CHANNEL_ID);
			data.put("status", 2);
			Utils.getCommonSignPOST(this, data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.add(new BasicNameValuePair("data", data.toString()));
		Utils.uploadHandlerApp(this, plist);
	}

	private void initialHandler() {
		// Created with no Looper argument during onCreate, so all three handlers run on the UI
		// thread. Messages whose obj is null are ignored.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					parserJson(msg.obj.toString());

				}
			}
		};

		// Each URL reply starts one download.
		urlHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					parserUrl(msg.obj.toString());

				}
			}
		};

		// Receives DownloadApkVO progress objects sent by the download service.
		downHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					DownloadApkVO dvo = (DownloadApkVO) msg.obj;
					showProgress(dvo);
				}
			}
		};

	}

	// 下载进度
	private void showProgress(final DownloadApkVO dvo) {
		pool.submit(new Runnable() {

			public void run() {

				// The notification keyed by the app's mid is cancelled only when the download
				// succeeded and the sizes match; for example local 5000000 and remote 5000000
				// cancels it, while 4000000 of 5000000 leaves it.
				if (dvo.isSuccess()) {
					if (dvo.getLocalFileSize() == dvo.getRemoteFileSize()) {
						nm.cancel(dvo.getMid());
					}

				}
				// The list is walked on the UI thread, where install broadcasts remove from it.
				runOnUiThread(new Runnable() {
					public void run() {
						for (MarketVO mvo : list) {
							// Entries are matched by app name, and each match copies both sizes so
							// the adapter can draw progress.
							if (dvo.getAppname().equals(mvo.getName())) {
								mvo.setLocalFileSize(dvo.getLocalFileSize());
								mvo.setRemoteFileSize(dvo.getRemoteFileSize());
							}
						}
						updateListView();
					}
				});

			}
		});
	}

	// 下载地址的回调
	private void parserUrl(String json) {
		// A new MarketVO per reply, so a download already handed to the service keeps its own
		// object instead of one that is overwritten.
		mvo = new MarketVO();
		ParserJSON.parserGetApkUrl(json, mvo);
		APPNotificationService.downApp(mvo, downHandler);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_iv_return) {
			finish();
		} else if (v.getId() == R.id.button) {
			downloadUpdates();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
	}

	// 广播回调
	public class ReceiverHandler extends BroadcastReceiver {

		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The packagename extra is compared against "package:" plus each entry's package name,
			// and the last match wins. With no match, installvo is null, remove finds nothing to
			// remove, and handlerApp is skipped.
			if (intent.getAction().equals(Utils.installTag)) {
				String packagename = intent.getStringExtra("packagename");
				installvo = null;
				for (MarketVO mvo : list) {
					if (packagename.equals("package:" + mvo.getPackagename())) {
						installvo = mvo;
					}
				}
				list.remove(installvo);
				updateListView();
				if (installvo != null)
					handlerApp(installvo);
			}
			else if (intent.getAction().equals(Utils.getUrlTag)) {
				// Entries matching both name and version toggle their download state: 0 becomes 1,
				// 1 becomes 2, 2 becomes 1, and any other value stays. For example, an entry at 1
				// goes to 2, and a second broadcast returns it to 1.
				Bundle bundle = intent.getExtras();

				if (bundle != null && bundle.getSerializable("vo") != null) {
					MarketVO mvo = (MarketVO) bundle.getSerializable("vo");
					for (MarketVO entry : list) {
						if (entry.getName().equals(mvo.getName())
								&& entry.getVersion().equals(mvo.getVersion())) {
							if (entry.getDownload() == 1) {
								entry.setDownload(2);
							} else if (entry.getDownload() == 2) {
								entry.setDownload(1);
							} else if (entry.getDownload() == 0) {
								entry.setDownload(1);
							}

						}
					}
					updateListView();
					// The URL is requested for the object carried by the broadcast, even when no
					// entry in list matched it.
					requestDownloadUrl(mvo);
				}
			}
			else if (intent.getAction().equals(Utils.updateTag)) {
				// Same toggle as getUrlTag, but only the list is refreshed and no download URL is
				// requested.
				Bundle bundle = intent.getExtras();

				if (bundle != null && bundle.getSerializable("vo") != null) {
					MarketVO mvo = (MarketVO) bundle.getSerializable("vo");
					for (MarketVO entry : list) {
						if (entry.getName().equals(mvo.getName())
								&& entry.getVersion().equals(mvo.getVersion())) {
							if (entry.getDownload() == 1) {
								entry.setDownload(2);
							} else if (entry.getDownload() == 2) {
								entry.setDownload(1);
							} else if (entry.getDownload() == 0) {
								entry.setDownload(1);
							}

						}
					}
					updateListView();
				}
			}
		}

	}

}
