/*
 * Static helpers used across the app for JSON field reads, toasts and dialogs, network checks, MD5
 * hex digests, server URLs and HTTP calls. Requests take two routes: the sendServiceRequest family
 * funnels into postServiceRequest, which posts a form with a secure flag and a data field and
 * always returns text, even on failure. postInfo, getContent, getDetail and both postContent
 * overloads instead return text or parsed org.json objects, or throw. getServiceUrl also stores
 * the application context that getConfig reads, so it must be called before getConfig.
 */
package com.zc.jxcrtech.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zc.jxcrtech.android.component.AppContext;
import com.zc.jxcrtech.android.R;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Util {

	private static final String TAG = "Util";
	/**
	 * These device and signature fields are overwritten on every getConfig call and are shared by
	 * all callers, because they are static.
	 */
	private static String md5;
	private static long curr_time;
	private static String imei;
	private static String imsi;
	private static String fasong;
	/**
	 * Set only by getServiceUrl, to the application context; getConfig fails with a
	 * NullPointerException if that has not happened yet.
	 */
	private static Context context;

	/**
	 * Both timeouts are in milliseconds and are applied through getGeneralHttpParams, so each is
	 * 50 seconds.
	 */
	private static final int SOCKET_TIME_OUT = 50000;
	private static final int CONNECT_TIME_OUT = 50000;
	
	private static JSONObject jsonObj;

	/**
	 * A null object gives null, while a missing key makes getString throw, so the value keeps its
	 * "" default.
	 */
	public static String getStringValueInJSON(JSONObject jsonObj, String key) {
		String value = "";
		try {
			value = jsonObj == null ? null : jsonObj.getString(key);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Returns -1 when the key is missing, the value is not an int, or jsonObj is null (the
	 * NullPointerException is caught), so -1 cannot be told apart from a real -1.
	 */
	public static int getIntValueInJSON(JSONObject jsonObj, String key) {
		int value = -1;
		try {
			value = jsonObj.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void ToastShow(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A network counts as available if it reports available, or if it is both connected and in the
	 * CONNECTED state.
	 */
	public static boolean getNetworkIsAvailable(Context context) {
		boolean b_available = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null
						&& (info.isAvailable() || (info.isConnected() && info
								.getState() == NetworkInfo.State.CONNECTED)))
					b_available = true;

				// On mobile data, the one-time prompt flag is cleared before the dialog is shown,
				// so later checks stay silent until the flag is set true again.
				if (info != null
						&& b_available
						&& info.getType() == ConnectivityManager.TYPE_MOBILE
						&& AppContext.getSharedApplication()
								.isNotifyMobileNet()) {
					AppContext.getSharedApplication().setNotifyMobileNet(
							false);
					showNetConfigTip(context);
				}
			}
		} catch (Exception e) {
			Log.v("NETWORK", "获取网络状态失败!" + e.toString());
		}
		return b_available;
	}

	/**
	 * Returns null for null input and also when decoding throws, for example on a malformed %
	 * escape.
	 */
	public static String getDecodeString(String source) {
		if (source == null) {
			return null;
		}
		String userInfoString = null;
		try {
			userInfoString = URLDecoder.decode(source, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfoString;
	}

	/**
	 * Builds a 32-character lowercase hex MD5 of the string's bytes in the platform default
	 * charset, and returns "" if MD5 is unavailable.
	 */
	public static String getData(String defaultStr) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(defaultStr.getBytes());
			byte[] md5Byte = md5.digest();
			StringBuffer buf = new StringBuffer("");
			// Java bytes are signed, so each one is shifted into 0–255 and zero-padded: byte -1
			// becomes 255, giving "ff", and byte 10 becomes "0a".
			for (int offset = 0; offset < md5Byte.length; offset++) {
				int i = md5Byte[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Always sends plain JSON with secure=0, because isLock is 0.
	 */
	public static String sendServiceRequestNoLock(net.sf.json.JSONObject json,
			String url, Context ct) {
		return postServiceRequest(json, url, ct, null, 0);
	}

	/**
	 * The lock setting stored in preferences decides whether the body is encrypted.
	 */
	public static String sendServiceRequest(net.sf.json.JSONObject json,
			String url, Context ct) {
		int isLock = SharedPreferencesUtil.getLock(ct);
		return postServiceRequest(json, url, ct, null, isLock);
	}

	/**
	 * ct is null here, so key must be non-null, or the preferences lookup in postServiceRequest
	 * runs with a null context.
	 */
	public static String mxpsendRequest(net.sf.json.JSONObject json,
			String url, String key, int isLock) {
		return postServiceRequest(json, url, null, key, isLock);
	}

	/**
	 * Never throws: any failure, including a non-200 status or an empty entity, yields the fixed
	 * error JSON with ra.st of -9999, so callers can always parse the result.
	 */
	public static String postServiceRequest(net.sf.json.JSONObject json,
			String url, Context ct, String key, int isLock) {
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(url);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// An explicit key takes priority over the key stored in preferences for ct, and
			// encryption is attempted even when isLock is not 1.
			String temp = JiaMi.Encrypt(null == key ? SharedPreferencesUtil
					.getKey(ct) : key, json.toString());

			// Ciphertext is sent only when isLock is 1 and JiaMi.Encrypt returned non-null; every
			// other case sends the raw JSON with secure=0.
			if (isLock == 1) {
				if (temp == null) {
					params.add(new BasicNameValuePair("secure", "0"));
					params.add(new BasicNameValuePair("data", json.toString()));
				} else {
					params.add(new BasicNameValuePair("secure", "1"));
					params.add(new BasicNameValuePair("data", temp));
				}
			} else {
				params.add(new BasicNameValuePair("secure", "0"));
				params.add(new BasicNameValuePair("data", json.toString()));
			}

			HttpEntity reqEntity;

			reqEntity = new UrlEncodedFormEntity(params, "UTF-8");

			httpPost.setEntity(reqEntity);

			// A new client is built per call, with the 50-second connect and socket timeouts.
			HttpClient httpclient = new DefaultHttpClient(getGeneralHttpParams());
			HttpResponse response = httpclient.execute(httpPost);
			if (response == null) {
				throw new Exception("response is Null error");
			}
			int code = response.getStatusLine().getStatusCode();
			HttpEntity responseEntity = response.getEntity();
			if (code == 200 && responseEntity != null) {
				result = EntityUtils.toString(responseEntity, "UTF-8");
				Log.d(TAG, result);
			} else {
				throw new Exception("response code " + code
						+ " error ,responseEntity:" + responseEntity);
			}
		} catch (Exception e) {
			// The fixed error body keeps the same ra/st/sd shape as a server reply, so callers
			// handle both the same way.
			result = "{\"ra\":{\"st\":-9999,\"sd\":\"网络连接失败,请稍后重试\"}}";
		}

		return result;
	}

	/**
	 * Builds a query string of imei, imsi, md5 and curr_time, where curr_time is the current local
	 * time as a yyyyMMddHHmmss number, for example 20240101120000.
	 */
	public static String getConfig() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		imsi = tm.getSubscriberId();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		curr_time = Long.parseLong(formatter.format(curDate));
		// The digest covers imei, imsi, the literal "appKey" and curr_time concatenated, so it
		// changes every second.
		md5 = getData(imei + imsi + "appKey" + curr_time);
		fasong = "imei=" + imei + "&imsi=" + imsi + "&md5=" + md5
				+ "&curr_time=" + curr_time;
		return fasong;
	}

	/**
	 * The positive button opens the system wireless settings, and the negative button only
	 * dismisses the dialog; context must be able to host a dialog.
	 */
	private static void showNetConfigTip(final Context context) {
		AlertDialog.Builder bulider = new AlertDialog.Builder(context);
		bulider.setTitle("网络设置");
		bulider.setMessage("您正在使用2G/3G网络,是否需要切换到WIFI?");
		bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		bulider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		bulider.create();
		bulider.show();
	}

	/**
	 * Returns null, without any request, when a token is required but no user is logged in, or
	 * when fieldToValue or urlString is null.
	 */
	public static JSONObject postInfo(String urlString,
			HashMap<String, String> fieldToValue, String imgFileName,
			String imgField, boolean needToken) {
		JSONObject userInfo = AppContext.getSharedApplication()
				.getLoginUser();

		if (userInfo == null && needToken) {
			return null;
		}

		if (fieldToValue == null || urlString == null) {
			return null;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The stored token is URL-decoded before sending; if reading it fails, the request still
		// goes out without a token.
		if (needToken) {
			try {
				params.add(new BasicNameValuePair("token", getDecodeString(userInfo
						.getString("token"))));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		Set<String> fields = fieldToValue.keySet();
		// Fields whose value is null are left out, and HashMap order means the parameter order is
		// not fixed.
		for (String field : fields) {
			String fieldValue = fieldToValue.get(field);
			if (fieldValue != null) {
				Log.d(field, fieldValue);
				params.add(new BasicNameValuePair(field, fieldValue));
			}
		}

		JSONObject json = null;
		try {
			// Network, status and parse errors from postContent are logged and turned into a null
			// result.
			json = postContent(urlString, params, imgFileName, imgField);
		} catch (Exception e) {
			Log.d("error_info", e.getMessage());
		}
		return json;
	}
	
	/**
	 * A fresh params object on each call, so callers can change it without affecting other
	 * requests.
	 */
	public static HttpParams getGeneralHttpParams() {
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = CONNECT_TIME_OUT;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = SOCKET_TIME_OUT;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        return httpParameters;
    }

	public static JSONObject getContent(String url) throws Exception {
		String strResult = null;
		// Unlike the other request methods, this client is built without getGeneralHttpParams, so
		// the 50-second timeouts are not applied.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() == 200)
				strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			else
				Log.d(TAG, ""
						+ response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		Log.d("123", "url=" + url + " ***** result=" + strResult);
		// A non-200 status or an I/O error both leave strResult null, and both surface as the same
		// exception; a body that is not valid JSON also ends in an exception.
		if (null == strResult) {
			throw new Exception("网络异常");
		}
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			return jsonObj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		throw new Exception("badserver:" + url);
	}

	/**
	 * photoFileName picks the encoding: null sends a URL-encoded form, and otherwise a multipart
	 * body is sent with each pair as a UTF-8 text part and the file under photoFieldName.
	 */
	public static JSONObject postContent(String url, List<BasicNameValuePair> ps,
			String photoFileName, String photoFieldName) throws Exception {

		String strResult = null;
		HttpClient httpclient = new DefaultHttpClient(getGeneralHttpParams());
		HttpPost httpPost = new HttpPost(url);
		Log.d(TAG, url);
		try {
			if (photoFileName == null) {
				UrlEncodedFormEntity urf = new UrlEncodedFormEntity(ps,
						"UTF-8");
				httpPost.setEntity(urf);
			} else {
				MultipartEntity mpEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				if (ps != null) {
					for (BasicNameValuePair p : ps) {
						mpEntity.addPart(p.getName(), new StringBody(
								p.getValue(), Charset.forName("UTF-8")));
					}
				}

				File photoFile = new File(photoFileName);
				mpEntity.addPart(photoFieldName, new FileBody(photoFile));
				httpPost.setEntity(mpEntity);
			}
			HttpResponse response = httpclient.execute(httpPost);

			// The connection manager is shut down in finally, so the body must be read into a
			// String before leaving the try.
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				Log.d(TAG, ""
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		Log.d("123", "url=" + url + " ***** ps=" + ps + " ****** FileName="
				+ photoFileName + ")  **** result=" + strResult);
		if (null == strResult) {
			throw new Exception("网络异常");
		}
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			return jsonObj;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		throw new Exception("badserver:" + url);
	}

	/**
	 * Returns true only when the response field is 0; a missing field becomes -1, and any negative
	 * or other nonzero code, listed in RequestStatus or not, gives false.
	 */
	public static boolean isSuccessful(JSONObject resultInfo) {
		if (resultInfo == null) {
			return false;
		} else {
			int response = -1;
			try {
				response = resultInfo.getInt("response");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response < 0) {
				return false;
			}
			RequestStatus[] statuses = RequestStatus.values();
			if (response != 0) {
				for (RequestStatus status : statuses) {
					if (status.getErrorCode() == response) {
						return false;
					}
				}
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Posts the fields as a plain form, with no token and no file.
	 */
	public static JSONObject saveGuardian(String urlString,
			HashMap<String, String> fieldToValue) {
		return postInfo(urlString, fieldToValue, null, null, false);
	}

	/**
	 * Same digest as getData: 16 MD5 bytes written as 32 zero-padded lowercase hex characters, or
	 * "" if MD5 is missing.
	 */
	public static String Md5(String defaultStr) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(defaultStr.getBytes());
			byte[] md5Byte = md5.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < md5Byte.length; offset++) {
				int i = md5Byte[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns the raw UTF-8 body of a 200 response, with the standard timeouts, and throws when no
	 * body was read.
	 */
	public static String getDetail(String url) throws Exception {
		String strResult = null;
		HttpClient httpclient = new DefaultHttpClient(getGeneralHttpParams());
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				Log.d(TAG, ""
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		if (null == strResult) {
			throw new Exception("网络异常");
		}
		return strResult;
	}

	/**
	 * Posts with no body; after parsing, any nonzero response field is thrown as an exception
	 * whose message is the requestStatus text.
	 */
	public static JSONObject postContent(String url) throws Exception {
		String strResult = null;
		HttpClient httpclient = new DefaultHttpClient(getGeneralHttpParams());
		HttpPost httpPost = new HttpPost(url);
		try {
			HttpResponse response = httpclient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				Log.d(TAG, ""
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		if (null == strResult) {
			throw new Exception("网络异常");
		}

		try {
			JSONObject jsonObj = new JSONObject(strResult);
			int response = jsonObj.getInt("response");
			if (response != 0) {
				throw new Exception(jsonObj.getString("requestStatus"));
			}
			return jsonObj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		throw new Exception("badserver:" + url);
	}

	/**
	 * 拼接服务器请求地址
	 * 
	 * @param context
	 * @param urlId
	 * @return urlId拼接后完成地址
	 */
	public static String getServiceUrl(Context context, int urlId) {
		// The stored application context is used later by getConfig. The urlId string is a format
		// pattern filled with server_url: a pattern "%s/user/login" with server_url "S" gives
		// "S/user/login".
		Util.context = context.getApplicationContext();
		String serverurl = context.getResources().getString(R.string.server_url);
		return String.format(context.getApplicationContext().getResources()
				.getString(urlId), serverurl);
	}

	/**
	 * 获取版本号
	 */
	public static String getAppVersion(Context context) {
		// Returns null if the package lookup throws NameNotFoundException.
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionName;
	}
	
	/**
	 * Reads the package name back through PackageManager, and returns null if the lookup fails.
	 */
	public static String getAppPkg(Context context) {
		String pkg = null;
		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			pkg = pi.packageName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return pkg;
	}
	
}
