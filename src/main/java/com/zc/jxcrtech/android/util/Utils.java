/*
 * Static helpers shared across the app: screen size lookups, an MD5 hex digest, package
 * install/uninstall intents, request signing, a saved timestamp, and background server calls and
 * APK downloads. Both signing methods refresh the shared static time, imei and imsi fields before
 * building the md5 value, so the latest call's values are the ones left in those fields. Server
 * uploads go through CommonHTTPCommunication with handlers defined here. Downloads run on a fixed
 * pool and announce a finished file by a broadcast on downloadTag.
 */
package com.zc.jxcrtech.android.util;

import com.zc.jxcrtech.android.config.AppConfig;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.zc.jxcrtech.android.bean.CommonVO;
import com.zc.jxcrtech.android.bean.DownloadApkVO;
import com.zc.jxcrtech.android.bean.MarketVO;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class Utils {

	public static final String DB_NAME = "pipssecurity1.db"; // 保存的数据库文件名

	public static final int DB_VERSION = 2;// 数据库版本

	public static String apkName = "信息安全管家";

	public static String cacheFile = Environment.getExternalStorageDirectory()
			+ "/pipssecurity1/";
	public static String URLHead = AppConfig.BASE_URL;

	/**
	 * The path joins "/data" with the data directory's absolute path, so the result begins with
	 * "/data" followed by that path.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/com.pips.pipssecurity1/databases/";

	public static String filePath = Environment.getExternalStorageDirectory()
			+ "/pipssecurity1/images/";
	/**
	 * Broadcast action strings; downloadApk sends downloadTag with a DownloadApkVO stored under
	 * the extra key "vo".
	 */
	public static String unInstallTag = "com.pips.pipssecurity1.unInstallTag";
	public static String installTag = "com.pips.pipssecurity1.installTag";
	public static String updateTag = "com.pips.pipssecurity1.updateTag";
	public static String getUrlTag = "com.pips.pipssecurity1.getUrlTag";
	public static String selectTag = "com.pips.pipssecurity1.selectTag";
	public static String appdownloadTag = "com.pips.pipssecurity1.appdownloadTag";
	public static String downloadTag = "com.pips.pipssecurity1.downloadTag";

	public static Map<String, String> appname = new HashMap<String, String>();

	/**
	 * At most three tasks, such as downloads from downloadApk, run at once; further ones wait in
	 * the pool's queue.
	 */
	public static ExecutorService pool = Executors.newFixedThreadPool(3);

	/**
	 * Written by getCommonSignGET and getCommonSignPOST on every call, so later callers see the
	 * most recent signing values.
	 */
	public static long time;
	public static String imei;
	public static String imsi;

	/**
	 * Reassigned by setTime and getTime on each call to the "info" preferences file.
	 */
	public static SharedPreferences sp;

	public static SharedPreferences.Editor editor;

	public static int getDisplayWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	public static int getDisplayHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		return height;
	}

	/**
	 * Reads the width from Display.getWidth rather than DisplayMetrics as getDisplayWidth does.
	 */
	public static int getMetricsWidth(Activity context) {

		Display display = context.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the text's bytes in the default charset, or ""
	 * if MD5 is unavailable.
	 */
	public static String Md5(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so for example -1 becomes 255 and prints "ff", while 10 gets a
				// leading zero and prints "0a", keeping two digits per byte.
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";

	}

	public static void openFile(Context context, File file) {

		Log.e("OpenFile", file.getName());

		Intent intent = new Intent();

		// Needed because the context may not be an Activity; a non-Activity context can only start
		// an activity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(android.content.Intent.ACTION_VIEW);

		intent
				.setDataAndType(
						Uri
								.fromFile(file),
						"application/vnd.android.package-archive");

		context.startActivity(intent);

	}

	/**
	 * Returns a query-string suffix beginning with "&", so it is meant to be appended to a URL
	 * that already has parameters.
	 */
	public static String getCommonSignGET(Activity context) {

		try {
			time = System.currentTimeMillis();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
			if (imei == null) {
				imei = "";
			}
			if (imsi == null) {
				imsi = "";
			}
		} catch (Exception e) {
			imei = "";
			imsi = "";
		}

		// The digest covers imei, imsi, the literal "appKey" and the millisecond time
		// concatenated; with both identifiers empty and time 1000 it hashes "appKey1000".
		return "&imei=" + imei + "&imsi=" + imsi + "&curr_time=" + time
				+ "&md5=" + Md5(imei + imsi + "appKey" + time);
	}

	public static void setTime(Context context, long tag) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putLong("time", tag);
		editor.commit();
	}

	public static long getTime(Context context) {
		sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		// Returns 0 when no time has been saved.
		return sp.getLong("time", 0);

	}

	/**
	 * Same signing as getCommonSignGET, but written into obj as the fields imei, imsi, curr_time
	 * and md5; JSON errors are ignored, leaving obj partly filled.
	 */
	public static void getCommonSignPOST(Activity context, JSONObject obj) {

		try {
			time = System.currentTimeMillis();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
			if (imei == null) {
				imei = "";
			}
			if (imsi == null) {
				imsi = "";
			}
		} catch (Exception e) {
			imei = "";
			imsi = "";
		}
		try {
			obj.put("imei", imei);
			obj.put("imsi", imsi);
			obj.put("curr_time", time);
			obj.put("md5", Md5(imei + imsi + "appKey" + time));
		} catch (Exception e) {

		}
	}

	public static synchronized void installApk(Activity context, String apkurl) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(new File(apkurl)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Variant for a Service caller, which must add FLAG_ACTIVITY_NEW_TASK to start the installer
	 * from outside an Activity.
	 */
	public static synchronized void installApk1(Service context, String apkurl) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkurl)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	public static synchronized void unInstallApk(Activity context,
			String packagename) {

		Uri packageURI = Uri.parse("package:" + packagename);
		Intent i = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(i);
	}

	/**
	 * Fire-and-forget GET with busy indicator and error tips off; status is appended to the query
	 * unchanged, and the reply goes to clickHandler.
	 */
	public static void uploadMessage(final Activity context, String status) {
		Params param = new Params();
		param.setUrl(URLHead + "upPlatInfo.do?status=" + status);
		param.setRequestType("get");
		param.setActivity(context);
		param.setHandler(clickHandler);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * POSTs the given name-value pairs, with the reply going to appHandler.
	 */
	public static void uploadHandlerApp(final Activity context,
			List<NameValuePair> list) {
		Params param = new Params();
		param.setUrl(URLHead + "handlerApp.do");
		param.setRequestType("post");
		param.setActivity(context);
		param.setHandler(appHandler);
		param.setList(list);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	@SuppressWarnings("unused")
	private static Thread downloadSoftwareThread;

	private static Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				String s = msg.obj.toString();
				CommonVO cvo = new CommonVO();
				ParserJSON.parserCommonJSON(s, cvo);
				if (cvo != null && cvo.getStatus() != null) {
					cvo.getStatus().equals("0");
				} 
			} 
		}
	};

	private static Handler appHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				msg.obj.toString();
			}
		}
	};

	/**
	 * Skips the download when the URL is null, empty or the literal text "null".
	 */
	public static void downloadApk(final Activity context, final MarketVO mvo) {
		
		if (mvo.getAppurl() != null && !mvo.getAppurl().equals("")
				&& !"null".equals(mvo.getAppurl())) {
			pool.submit(new Runnable() {
				@Override
				public void run() {
					BreakPointResume bpr = new BreakPointResume();

					bpr.executeDownload(mvo, context);
					// The download counts as complete only when a nonzero local size equals the
					// remote size; otherwise nothing is broadcast.
					if (bpr.localFileSize == bpr.remoteFileSize
							&& bpr.localFileSize != 0) {
						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// The notification for this download uses the item's mid as its id.
						mNM.cancel(mvo.getMid());
						String savePath = Environment
								.getExternalStorageDirectory() + "/pips/";
						// Takes the text after the last "/", so ".../files/app.apk" gives
						// "app.apk"; with no slash, lastIndexOf returns -1 and the whole URL is
						// used.
						String fileName = mvo.getAppurl().substring(
								mvo.getAppurl().lastIndexOf("/") + 1);
						DownloadApkVO dvo = new DownloadApkVO();
						dvo.setAppname(mvo.getName());
						dvo.setApkurl(mvo.getAppurl());
						dvo.setLocalFileSize(bpr.localFileSize);
						dvo.setRemoteFileSize(bpr.remoteFileSize);
						dvo.setSuccess(true);
						dvo.setMid(mvo.getMid());
						dvo.setLocalapkurl(savePath + fileName);
						Intent i = new Intent(Utils.downloadTag);
						Bundle bundle = new Bundle();
						bundle.putSerializable("vo", dvo);
						i.putExtras(bundle);
						context.sendBroadcast(i);
					}
				}
			});
		}
	}

}
