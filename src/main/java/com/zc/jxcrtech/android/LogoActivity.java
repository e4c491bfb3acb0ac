/*
 * Runs the launch screen. On create it starts two background services, sends a broadcast, collects
 * device and package details, and sends a guide-image request and a login request, each on its own
 * thread. Both threads post their results to a main-thread handler. The handler stores the login
 * user, key and lock flag, retries or exits on some login statuses, and records guide image URLs.
 * Whichever reply is handled first calls moveOn, which opens the guide pages on a first launch and
 * the home screen otherwise; the movedOn flag stops the second reply from navigating again. An
 * update dialog downloads an APK and opens the installer only when its package and signatures
 * match the installed app.
 */
package com.zc.jxcrtech.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.jxcrtech.android.activity.ViewPageActivity;
import com.zc.jxcrtech.android.bean.AppTypeVO;
import com.zc.jxcrtech.android.bean.LogoBean;
import com.zc.jxcrtech.android.component.AppContext;
import com.zc.jxcrtech.android.main.home.ui.HomeActivity;
import com.zc.jxcrtech.android.service.APPNotificationService;
import com.zc.jxcrtech.android.service.NotificationService;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.MyToast;
import com.zc.jxcrtech.android.util.NetUtils;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zc.jxcrtech.android.utils.PhoneUtils;

@SuppressLint("SimpleDateFormat")
public class LogoActivity extends Activity {
	private boolean isFirstLaunch = true;// 标志第一次启动
	/**
	 * Set by the first moveOn call and never cleared, so a later reply cannot start another
	 * screen.
	 */
	private boolean movedOn;
	private Intent intent;// 跳转引导页
	private JSONArray jsonArray;
	/**
	 * Guide image URLs filled by the 2002 reply according to image_order; they are still null if
	 * jump runs before that reply has been handled.
	 */
	private String path1;
	private String path2;
	private String path3;
	private static final int UPDATE = 1;
	private static final int NOUPDATE = 0;
	private static final int LOGOFAIL = 2;
	private static final int NOVER = 3;
	private String apkurl;// 最新版本的安装包地址
	private Intent intent1; // 通知首页预加载
	private TextView tv_logo_update;

	private int userid;
	private String key;
	private long curr_time;
	private TelephonyManager telephonyManager;
	private String imei;
	private String imsi;
	private String md5Input;
	private String md5;
	private String model;
	private DisplayMetrics dm;
	private String heightPixels;
	private String widthPixels;
	private String resolution;
	private PackageInfo info;
	private String packege;
	private String version;
	private PackageManager pm;
	private String appname;
	private String loginUrl;
	private String url;
	private String fristviewpageUrl;
	private int channel_id;
	private Map<String, Object> map;
	private TextView lofopro;
	private Message mMsg;
	private Map<String, Object> map2;
	private JSONObject json2;
	private net.sf.json.JSONObject loginRequest;

	private String resul;
	private ConnectivityManager connectionManager;
	private NetworkInfo networkInfo;
	private String system_version;
	private int net_type;
	private String mobile;
	/**
	 * 1 until the first status-2 login reply triggers a retry, then 2, so a second status-2 reply
	 * uses the fallback account.
	 */
	private int loginAttempt = 1;
	private Message offlineMsg;
	private LogoBean logo;
	private String resultInfo;
	public int us_id;
	public int lock;
	private net.sf.json.JSONObject guideImageRequest;
	private String guideImageReply;
	private SimpleDateFormat df3;
	public int netType;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		private List<AppTypeVO> parseMarketTypeinfo;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached when requestGuideImages finds no connection; continues startup without fetching
			// guide images.
			case 3030:
				moveOn();
				break;
			case 1001:
				// The id, isLock and enkey values are saved before moveOn so the next screen can
				// read them from preferences; missing fields become 0 or an empty string through
				// optInt and optString.
				JSONObject login = (JSONObject) msg.obj;
				key = login.optString("enkey");
				us_id = login.optInt("id");
				lock = login.optInt("isLock");
				SharedPreferencesUtil.saveUserId(LogoActivity.this, us_id);
				SharedPreferencesUtil.saveLock(LogoActivity.this, lock);
				SharedPreferencesUtil.saveKey(LogoActivity.this, key);
				AppContext.getSharedApplication().setLoginUser(login);
				moveOn();
				break;
			case 1002:
				// first status 2 retries the login, a later one falls back to the default account
				if(loginAttempt==1){
					loginAttempt=2;
					requestLogin();
				} else if(loginAttempt==2){
					JSONObject obj = (JSONObject) msg.obj;
					SharedPreferencesUtil.saveUserId(LogoActivity.this, 100);
					SharedPreferencesUtil.saveKey(LogoActivity.this,
							"DEFAULT_KEY_PLACEHOLDER");
					moveOn();
				}
				break;
			case 1003:
				// Status 3 ends the whole process, not only this activity.
				System.exit(0);
				break;
			case 2002:
				JSONObject reply = (JSONObject) msg.obj;
				try {
					// getJSONArray throws when data is missing or is not an array, and the catch
					// still falls through to moveOn. An entry with image_order 1 fills path1 and
					// order 2 fills path2; any other order fills path3, and a later entry
					// overwrites an earlier one for the same slot.
					jsonArray = reply.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject image = (JSONObject) jsonArray.opt(i);
						if (image.optInt("image_order") == 1) {
							path1 = image.optString("image_url");
						} else if (image.optInt("image_order") == 2) {
							path2 = image.optString("image_url");
						} else {
							path3 = image.optString("image_url");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				moveOn();
				break;
			case 2003:
				MyToast.showToast(LogoActivity.this, "网络连接失败");
				moveOn();
				break;

			case 2103:
				MyToast.showToast(LogoActivity.this, "网络连接失败");
				moveOn();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		// Both services are started on every launch, before any network request is made.
		Intent lbsservice = new Intent(LogoActivity.this,
				NotificationService.class);
		startService(lbsservice);
		Intent appreport = new Intent(LogoActivity.this,
				APPNotificationService.class);
		startService(appreport);
		// Read here because publicinfo copies this value into the login request.
		netType = getNetType(LogoActivity.this);
		intent1 = new Intent();
		intent1.setAction("frame.fragment.MainFragment");
		sendBroadcast(intent1);
		publicinfo();
		// Read after publicinfo has already started both requests, and still in time: their
		// handler messages are only processed on the main looper after onCreate returns.
		isFirstLaunch = SharedPreferencesUtil.getLaunchState(LogoActivity.this);
		tv_logo_update = (TextView) findViewById(R.id.tv_logo_update);
	}


	/**
	 * Reads the fields publicinfo has already filled, so it must run after them. The id sent is 0;
	 * the userid read here is not put into the map.
	 */
	private void buildGuideImageRequest() {
		userid = SharedPreferencesUtil.getUserId(LogoActivity.this);
		map2 = new HashMap<String, Object>();
		map2.put("curr_time", curr_time);
		map2.put("imei", imei);
		map2.put("imsi", imsi);
		map2.put("md5", md5);
		map2.put("channel_id", channel_id);
		map2.put("id", 0);
		map2.put("packege", packege);
		map2.put("version", version);
		map2.put("appname", appname);
		guideImageRequest = new net.sf.json.JSONObject();
		guideImageRequest.putAll(map2);
	}

	private void requestGuideImages() {
		// Without a connection a 3030 message is queued and the request thread below starts
		// anyway; moveOn ignores whichever result arrives second.
		if (!NetUtils.isConnect(LogoActivity.this)) {
			offlineMsg = Message.obtain();
			MyToast.showToast(LogoActivity.this,
					getResources().getString(R.string.neterror));
			offlineMsg.what = 3030;
			mHandler.sendMessage(offlineMsg);
		}
		fristviewpageUrl = getServiceUrl(R.string.first_viewpage_url);
		new Thread() {
			private JSONObject jsobj;
			private Message mMsg;

			public void run() {
				// Runs off the main thread and only posts a Message back. A network or JSON
				// exception is printed and no message is sent.
				try {
					guideImageReply = Util.sendServiceRequestNoLock(guideImageRequest,
							fristviewpageUrl, LogoActivity.this);
					jsobj = new JSONObject(guideImageReply);
					mMsg = Message.obtain();
					if (isSuccessful(jsobj)) {
						mMsg.obj = jsobj;
						mMsg.what = 2002;
					} else {
						mMsg.what = 2003;
					}
					mHandler.sendMessage(mMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	public static boolean isSuccessful(JSONObject resultInfo) {
		return Util.isSuccessful(resultInfo);
	}

	private boolean getNetworkIsAvailable() {
		return Util.getNetworkIsAvailable(LogoActivity.this);
	}

	private void showUpdateDialog() {
		// Without a network it only shows a toast; with one it builds the update dialog.
		boolean hasNetwork = getNetworkIsAvailable();
		if (!hasNetwork) {
			MyToast.showToast(LogoActivity.this,
					getResources().getString(R.string.neterror));
		} else {
			checkUpdate();
		}
	}
	/**
	 * The guide pages are shown only while the saved launch state is still true; jump clears it.
	 * Both the login reply and the guide-image reply lead here: only the first moves on.
	 */
	private void moveOn() {
		if (movedOn)
			return;
		movedOn = true;
		if (isFirstLaunch) {
			jump();
		} else
			start();
	}
	private void checkUpdate() {
		// The positive button downloads apkurl to temp.apk at the external storage root; the
		// negative button only dismisses the dialog.
		AlertDialog.Builder build = new AlertDialog.Builder(LogoActivity.this);
		build.setTitle("升级提醒！！！");
		build.setMessage("下载新版本送好吃的！");
		build.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Downloading needs mounted external storage; otherwise a toast reports the
				// failure and nothing is fetched.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					FinalHttp fh = new FinalHttp();
					File temp = new File(Environment
							.getExternalStorageDirectory(), "temp.apk");
					// The progress view is made visible before the download starts so that
					// onLoading can write to it.
					tv_logo_update.setVisibility(View.VISIBLE);
					fh.download(apkurl, temp.getAbsolutePath(),
							new AjaxCallBack<File>() {

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									Toast.makeText(
											LogoActivity.this
													.getApplicationContext(),
											"下载失败", Toast.LENGTH_SHORT)
											.show();
									t.printStackTrace();
								}

								@Override
								public void onLoading(long count,
										long current) {
									super.onLoading(count, current);
									// Percentage of bytes received. For example, current 512 of
									// count 2048 gives 512*100/2048 = 25. The product is computed
									// as a long, so a large file does not overflow before the
									// division.
									int process = (int) (current * 100 / count);
									tv_logo_update.setText("更新进度："
											+ process + "%");
								}

								@Override
								public void onSuccess(File t) {
									super.onSuccess(t);
									// Unless the file's package name and signatures match this
									// installed app, it is deleted and reported as a failed
									// download.
									if (!isSignedLikeThisApp(t)) {
										t.delete();
										Toast.makeText(
												LogoActivity.this
														.getApplicationContext(),
												"下载失败", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									// Passes the file to the system installer through a VIEW
									// intent with the package-archive MIME type.
									Intent i = new Intent();
									i.setAction("android.intent.action.VIEW");
									i.addCategory("android.intent.category.DEFAULT");
									i.setDataAndType(Uri.fromFile(t),
											"application/vnd.android.package-archive");
									LogoActivity.this.startActivity(i);

								}
							});
				} else {
					Toast.makeText(LogoActivity.this.getApplicationContext(),
							"SD卡不可用，更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		build.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		build.show();

	}

	/**
	 * Returns true only when the archive parses, has signatures, carries this app's package name,
	 * and its signature array equals the installed one element by element in the same order. Any
	 * failed lookup yields false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager manager = getPackageManager();
		PackageInfo archive = manager.getPackageArchiveInfo(
				apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 0 when the active network is wifi, 1 otherwise
	public int getNetType(Context mContext) {

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no network, which falls through to 1.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		return 1;
	}

	private void publicinfo() {
		// Taken once and used in the md5 input and in both requests, so all three share one
		// timestamp.
		curr_time = System.currentTimeMillis();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = PhoneUtils.getDeviceId(this);
		imsi = PhoneUtils.getImsi(this);
		// Joined as strings, so a null imei or imsi becomes the text null in the input.
		md5Input = imei + imsi + "appKey" + curr_time;
		md5 = Util.Md5(md5Input);
		model = Build.MODEL;
		mobile = null;
		mobile = PhoneUtils.getLine1Number(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels + "";
		widthPixels = dm.widthPixels + "";
		// For example, 1080 wide and 1920 high gives 1080*1920.
		resolution = widthPixels + "*" + heightPixels;
		connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectionManager.getActiveNetworkInfo();
		system_version = android.os.Build.VERSION.RELEASE;
		try {
			info = this.getPackageManager().getPackageInfo(this.getPackageName(),
					0);
			packege = info.packageName;
			version = info.versionName;
			pm = this.getPackageManager();
			appname = pm
					.getApplicationLabel(
							pm.getApplicationInfo(packege, PackageManager.GET_META_DATA))
					.toString();
			// If a package lookup throws, packege, version and appname stay null and channel_id
			// stays 0, and both requests are still sent.
			channel_id = Constants.CHANNEL_ID;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The guide-image request is sent before the login request, but the two threads run
		// concurrently and either reply may reach the handler first.
		buildGuideImageRequest();
		requestGuideImages();
		json2 = new JSONObject();
		map = new HashMap<String, Object>();
		map.put("curr_time", curr_time);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("md5", md5);
		map.put("channel_id", channel_id);
		map.put("appname", appname);
		map.put("version", version);
		map.put("packege", packege);
		map.put("model", model);
		map.put("system_version", system_version);
		// net_type takes getNetType's value: 0 for wifi, 1 for anything else, including no network.
		map.put("net_type", netType);
		map.put("mobile", mobile);
		map.put("resolution", resolution);
		loginRequest = new net.sf.json.JSONObject();
		loginRequest.putAll(map);
		loginUrl = getServiceUrl(R.string.safe_login_url);
		requestLogin();
	}

	/**
	 * Called once from publicinfo, and again from the handler after a first status-2 reply; the
	 * retry reuses the same loginRequest and URL, so it sends the original curr_time and md5.
	 */
	private void requestLogin() {
		// Without a connection only a toast is shown; the request thread still starts.
		if (!NetUtils.isConnect(LogoActivity.this)) {
			MyToast.showToast(LogoActivity.this,
					getResources().getString(R.string.neterror));
		}
		new Thread() {
			private JSONObject jso;
			private int status;

			public void run() {
				try {
					resultInfo = Util.sendServiceRequest(loginRequest, loginUrl,
							LogoActivity.this);
					jso = new JSONObject(resultInfo);
					mMsg = Message.obtain();
					mMsg.obj = jso;
					// A successful reply whose status is not 1, 2 or 3 leaves what at its default
					// of 0, which no handler case matches, so that reply does not call moveOn.
					if (isSuccessful(jso)) {
						status = jso.optInt("status");
						if (status == 1) {
							mMsg.what = 1001;
						}
						if (status == 2) {
							mMsg.what = 1002;
						}
						if (status == 3) {
							mMsg.what = 1003;
						}
					} else {
						mMsg.what = 2103;
					}
					mHandler.sendMessage(mMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

		}.start();

	}

	public String getServiceUrl(int stringId) {
		return Util.getServiceUrl(this, stringId);
	}

	/**
	 * Clears the saved launch state before opening the guide pages, so the next launch goes to
	 * start instead, then finishes this activity.
	 */
	private void jump() {
		SharedPreferencesUtil.saveLaunchState(LogoActivity.this, false);
		intent = new Intent(this, ViewPageActivity.class);
		intent.putExtra("path1", path1);
		intent.putExtra("path2", path2);
		intent.putExtra("path3", path3);
		startActivity(intent);
		finish();
	}

	private void start() {
		// Opens home after half a second and closes this screen, so back does not return
		// here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				HomeActivity.start(LogoActivity.this);
			}
		}, 500);
	}

}
