/*
 * Serves the settings screen, covering feedback, about, my-report and the version check, plus a
 * persisted switch for automatic updates over WiFi. onCreate reads the installed version code,
 * then init binds the views and restores the switch image from SharedPreferencesUtil. init also
 * calls publicinfo, which builds the device and user JSON that every later update check posts. A
 * version-check click runs checkUpdate on a worker thread, which fills the response fields and
 * posts a coded Message to mHandler. On the main thread, mHandler closes the waiting dialog and
 * either shows showUpdateDialog or a toast. The dialog downloads the APK with FinalHttp and opens
 * the system installer.
 */
package com.zc.jxcrtech.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.VersionVO;
import com.zc.jxcrtech.android.main.home.ui.HomeActivity;
import com.zc.jxcrtech.android.service.UpdateService;
import com.zc.jxcrtech.android.ui.MyDialog;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.MyToast;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import com.zc.jxcrtech.android.utils.PhoneUtils;

public class SetActivity extends Activity implements View.OnClickListener {
	public static String TAG = "Setting";
	private Class<?> cls;
	private int status;
	private String ver;
	private String updatedesc,filesize,md5;
	/**
	 * Holds the installed versionCode once onCreate has run; startUpdate compares it with the
	 * server's "versionCode".
	 */
	private int localVersion = 1;
	private LinearLayout req_feedback, pips_set_ver_update, pips_setting_about,ly_setting_my_report;
	private Button but_applicationdelete, but_applectiondeleteback;// 卸载设置按钮
	private ListView lv_applicationdelete;
	/**
	 * iv_setting_wifiupdate_status mirrors the persisted WiFi-update preference, and the switch
	 * image is always drawn from it.
	 */
	private boolean iv_setting_fly_status, iv_setting_wifiupdate_status;
	protected ProgressDialog progressDlg = null;
	private CheckBox cb_applicationdelete;
	private ImageView header_iv_return,iv_setting_wifiupdate;
	private ImageView iv_setting_fly;
	private JSONObject loginUser;
	private TextView header_tv_title,tv_splash_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The version code is read before init, and init must follow setContentView because every
		// findViewById in it needs the inflated layout.
		localVersion = getAppVersionCode();
		init();
	}

	/**
	 * Looks up this app's own PackageInfo with no flags and returns its versionCode.
	 */
	private int getAppVersionCode() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}

	public void init() {
		header_iv_return=(ImageView)findViewById(R.id.header_iv_return);
		header_iv_return.setVisibility(View.VISIBLE);
		
		header_tv_title=(TextView)findViewById(R.id.header_tv_title);
		tv_splash_update=(TextView)findViewById(R.id.tv_splash_update);
		
		header_tv_title.setText(getResources().getString(R.string.pips_setting_center));
		
		req_feedback = (LinearLayout) findViewById(R.id.req_feedback);
		pips_set_ver_update = (LinearLayout) findViewById(R.id.pips_set_ver_update);
		pips_setting_about = (LinearLayout) findViewById(R.id.pips_setting_about);
		ly_setting_my_report = (LinearLayout) findViewById(R.id.ly_setting_my_report);
		iv_setting_wifiupdate = (ImageView) findViewById(R.id.iv_setting_wifiupdate);
		// This must run after iv_setting_wifiupdate is found, because setSwitchButton sets that
		// view's image.
		getSwitchButtonStatus();

		req_feedback.setOnClickListener(this);
		pips_set_ver_update.setOnClickListener(this);
		pips_setting_about.setOnClickListener(this);
		iv_setting_wifiupdate.setOnClickListener(this);
		ly_setting_my_report.setOnClickListener(this);
		header_iv_return.setOnClickListener(this);
		downloadDialog=new ProgressDialog(this);
		
		// Builds the request JSON here, so it exists before any click can reach checkUpdate.
		publicinfo();
	}

	private String getAppVersion() {
		String versionName = null;
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private String getAppPkg() {
		String packageName = null;
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Loads the saved WiFi-update flag and redraws the switch to match it.
	 */
	private void getSwitchButtonStatus() {
		iv_setting_wifiupdate_status = SharedPreferencesUtil.getWifiUpdate(this);

		setSwitchButton();
	}

	public String getServiceUrl(int stringId) {
		return Util.getServiceUrl(this, stringId);
	}

	/**
	 * Shows the on or off drawable according to the in-memory flag; it does not read preferences
	 * itself.
	 */
	private void setSwitchButton() {
		if (iv_setting_wifiupdate_status) {
			iv_setting_wifiupdate.setImageResource(R.drawable.kk_remind_sb_on);
		} else {
			iv_setting_wifiupdate.setImageResource(R.drawable.kk_remind_sb_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.req_feedback:// 投诉建议
			showActivity(ReqFeedBack.class);
			break;
		case R.id.pips_set_ver_update:
			// The network is checked first, so with no connection only a toast appears and no
			// waiting dialog or thread is started.
			boolean hasNetwork=getNetworkIsAvailable();
			if(hasNetwork==false) {
				MyToast.showToast(this, getResources().getString(R.string.neterror));
			} else {
				checkUpdate();
			}
			break;
		case R.id.pips_setting_about:
			showActivity(ProductMessage.class);// 关于
			break;

		case R.id.iv_setting_wifiupdate: // WIFI下自动更新
			// Flips the flag, saves it, and only then redraws, so the image always shows the value
			// that was persisted.
			if (iv_setting_wifiupdate_status) {
				iv_setting_wifiupdate_status = false;
			} else {
				iv_setting_wifiupdate_status = true;
			}
			SharedPreferencesUtil.saveWifiUpdate(this, iv_setting_wifiupdate_status);

			setSwitchButton();
			break;
		case R.id.ly_setting_my_report:
			showActivity(MyReportActivity.class);
			break;

		case R.id.header_iv_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the upgrade prompt from updatedesc and latestUrl, both set by checkUpdate's worker
	 * thread. It is only called from mHandler after such a check.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级提醒!");
		builder.setMessage(updatedesc);
		builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 判断SD卡是否存在，并且可以使用
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					FinalHttp fh = new FinalHttp();
					// The file name is the server version string followed by "temp.apk", so each
					// version downloads to its own file.
					File tempFile = new File(Environment.getExternalStorageDirectory(), ver + "temp.apk");
					tv_splash_update.setVisibility(View.VISIBLE);
					fh.download(latestUrl, tempFile.getAbsolutePath(), new AjaxCallBack<File>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
							t.printStackTrace();
							accessHome();
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Converts bytes received into a whole percentage using long
							// arithmetic before the cast, e.g. current 512000 of count 2048000
							// gives 51200000/2048000 = 25, shown as 25%.
							int process = (int) (current * 100 / count);
							tv_splash_update.setText("更新进度：" + process + "%");
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							Log.i(TAG, "下载成功，替换安装");
							// 替换安装
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.DEFAULT");
							intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
							startActivity(intent);
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "SD卡不可用，更新失败", Toast.LENGTH_SHORT).show();
					accessHome();
				}
			}
		});
		// Declining only dismisses the dialog and leaves the screen as it is.
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
    
	 /**
	 * 跳转到主界面
	 */
		private void accessHome() {
			HomeActivity.start(this);
		}
	
		/**
		 * Shows a waiting dialog and runs the request off the main thread. The result reaches the
		 * UI only through mHandler, which also closes that dialog.
		 */
		private void checkUpdate() {
			MyDialog.showWaittingDailog(this, "正在检测新版本，请稍后。。。。");

			url = getServiceUrl(R.string.setting_updata_ver_url);

			new Thread() {
				@Override
				public void run() {
					// Clears the previous response so an earlier check's JSON is not reported
					// again when this request throws before parsing.
					js = null;
					try {
						// Posts the JSON built by publicinfo to the update URL taken from the
						// string resources.
						resultInfo = Util.sendServiceRequest(json, url, SetActivity.this);
						js = new JSONObject(resultInfo);
						status = js.optInt("status");
					introduction = js.optString("introduction");
					latestVersion = js.optString("version");
					latestUrl = js.optString("appurl");
					filesize = js.optString("filesize");
					// Joins the latest version, the size and the introduction with CRLF breaks
					// into the text of the upgrade dialog.
					updatedesc = "最新版本：" + latestVersion + "\r\n新版本大小：" + filesize + "\r\n\r\n更新内容：\r\n" + introduction;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The code defaults to 2101, which only closes the waiting dialog. A
					// successful response maps status 1 to 2004, 0 to 1001 and 3 to 2005; any
					// other status keeps 2101.
					Message mMsg = Message.obtain();
					mMsg.what = 2101;
					mMsg.obj = js;
					if (isSuccessful(js)) {
						if (status == 1) {
							mMsg.what = 2004;
						}
						if (status == 0) {
							mMsg.what = 1001;
						}
						if (status == 3) {
							mMsg.what = 2005;
						}
					} else {
						mMsg.what = 2101;
					}
					// Hands the result to the main-thread Handler, because dialogs and toasts
					// cannot be shown from this worker thread.
					mHandler.sendMessage(mMsg);
				}
			}.start();
		}
	
	
	public static boolean isSuccessful(JSONObject resultInfo) {
		return Util.isSuccessful(resultInfo);
	}
	
	/**
	 * Reads "address" and "versionCode" from the message and offers the download through
	 * UpdateService only when the server version is higher than localVersion.
	 */
	protected void startUpdate(JSONObject msg) {
		final String downloadUrl = Util.getStringValueInJSON(msg, "address");
		int serverVersion = Util.getIntValueInJSON(msg, "versionCode");

		if (localVersion < serverVersion) {
			// When this activity is hosted inside a parent activity, the dialog is built on the
			// parent's context instead.
			AlertDialog.Builder alert = new AlertDialog.Builder(this.getParent() == null ? this : this.getParent());

			alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").setPositiveButton("更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 开启更新服务UpdateService
					Intent updateIntent = new Intent(SetActivity.this, UpdateService.class);
					updateIntent.putExtra("titleId", R.string.app_name);
					updateIntent.putExtra("downloadUrl", downloadUrl);
					startService(updateIntent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 用户取消
					dialog.dismiss();
				}
			});
			alert.create().show();
		} else {
			Toast.makeText(this, "目前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created at field initialisation on the main thread, so it runs handleMessage there. Every
	 * case closes the waiting dialog that checkUpdate opened.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				MyDialog.closeWaittingDialog();
				showUpdateDialog();
				break;
			case 2004:
				// Code 2004 keeps the response JSON in json9 before showing the same upgrade
				// dialog as 1001.
				json9 = (JSONObject) msg.obj;
				MyDialog.closeWaittingDialog();
				showUpdateDialog();
				break;
			case 2005:
				MyDialog.closeWaittingDialog();
				MyToast.showToast(SetActivity.this, "当前已经是最新版本了");
				break;
			case 2101:
				MyDialog.closeWaittingDialog();
				break;
			}
		}
	};
	
	
	
	private boolean getNetworkIsAvailable() {
		return Util.getNetworkIsAvailable(this);
	}
	
	
	private void showActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
    private String system_version,appVersion,appPkg,appname, version;
    private android.telephony.TelephonyManager telephonyManager,telephonyManager2;
	private String imsi,md5Input,imei,model,mobile;
	private int channel_id;
	private JSONObject json9;
	
	private int userid;
	private DisplayMetrics dm;
	private String heightPixels,widthPixels,resolution;
	private long curr_time;
	private SimpleDateFormat df3;
	
	private VersionVO vvo;
	private List<NameValuePair> plist;
	private Map<String, Object> map;
	private ProgressDialog downloadDialog;
	private net.sf.json.JSONObject json;
	private JSONObject js;
	private String url,url2;
	private String resultInfo;
	
	private Dialog dialog;
	private android.net.ConnectivityManager connectionManager;
	private NetworkInfo networkInfo;
	private int net_type;
	
	/**
	 * Collects the device and app details once and packs them into the net.sf.json object that
	 * checkUpdate sends. The values are not refreshed on later checks.
	 */
	private void publicinfo(){
		
		/**
		 * 获取公共信息
		 */
		df3 = new SimpleDateFormat("yyyyMMddHHmmss");
		curr_time = System.currentTimeMillis();
		
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = PhoneUtils.getDeviceId(this);
		imsi=PhoneUtils.getImsi(this);
		 // The md5 field is the Util.Md5 hash of the IMEI, the IMSI, a fixed literal and the
		 // current millisecond time, so it changes with every call.
		 md5Input = imei + imsi + "appKey" + curr_time;
		md5 = Util.Md5(md5Input);
		//型号
		model= Build.MODEL;
		mobile=null;
		mobile = PhoneUtils.getLine1Number(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels=dm.heightPixels+"";
		widthPixels = dm.widthPixels + "";
		// Gives width then height, e.g. 1080 by 1920 pixels becomes "1080*1920".
		resolution = widthPixels + "*" + heightPixels;
		connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyManager2=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Sends the integer network-type code from TelephonyManager as is.
		net_type=telephonyManager2.getNetworkType();
		userid=SharedPreferencesUtil.getUserId(this);
		
		appVersion=getAppVersion();
		appPkg=getAppPkg();
		channel_id=Constants.CHANNEL_ID;
		system_version=Build.VERSION.RELEASE;
		
		vvo = new VersionVO();
		plist = new ArrayList<NameValuePair>();
		
		map = new HashMap<String, Object>();
		map.put("curr_time", curr_time);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("md5", md5);
		map.put("channel_id", channel_id);
		map.put("id", userid);
		map.put("appname", appname);
		// The "version" entry comes from Util.getAppVersion rather than the appVersion field read
		// just above.
		map.put("version", Util.getAppVersion(this));
		map.put("packege", appPkg);
		map.put("model", model);
		map.put("system_version", system_version);
		map.put("net_type", net_type);
		map.put("mobile", mobile);
		map.put("resolution", resolution);
		
		// The HashMap is copied into a net.sf.json JSONObject, because Util.sendServiceRequest
		// takes that type rather than org.json.
		json = new net.sf.json.JSONObject();
		json.putAll(map);
	}
    
    private String introduction,latestVersion,packege,latestUrl;

	private String apkurl;
}
