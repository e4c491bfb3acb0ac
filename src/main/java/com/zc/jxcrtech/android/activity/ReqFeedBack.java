/*
 * Collects a feedback email and message, checks them, and posts them with device and app identity
 * fields to a service URL on a background thread. init wires the views and then calls
 * getpublicinfo once, which fills the shared map; each click of the submit button adds email and
 * content to that map, copies it into a JSON object and sends it. The reply's "response" field
 * picks a message code for mHandler, which runs on the main thread and, for the success code,
 * shows a toast, opens SetActivity and closes this screen.
 */
package com.zc.jxcrtech.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.MyToast;
import com.zc.jxcrtech.android.util.NetUtils;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;
import com.zc.jxcrtech.android.utils.PhoneUtils;

public class ReqFeedBack extends Activity implements View.OnClickListener {

	private Button pips_refeed_button;
	private EditText pips_refeed_title;
	private EditText pips_refeed_content, mail;
	private String refeed_title, refeed_content, mailText, contentText;
	private EditText content;
	private ImageView header_iv_return;
	private TextView header_tv_title;
	/**
	 * Built once in getpublicinfo and reused by every submit; only the email and content keys
	 * change per click, so repeated submits carry the same curr_time and md5.
	 */
	private Map<String, Object> map;
	private org.json.JSONObject loginUser2;
	private JSONObject jsonobj;
	private String feedbackUrl;
	private String backUrl;
	private String feedpara;
	private String md5;
	private TelephonyManager telephonyManager; // 读取设备的类
	private SimpleDateFormat df3;
	private long curr_time;
	private String imei, imsi;
	private int userid;
	private PackageInfo info;
	private PackageManager pm;
	private String version, packege, appname;
	private int channel_id;
	private String md5Input;
	private static final String TAg = "ReqFeedBack";
	/**
	 * Message codes posted by SubmitFeedback; the request in onClick posts 2102 or 2103 instead.
	 */
	static final int SUBMIT_OK = 123456;
	static final int SUBMIT_FAILED = 654321;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reqfeedback);
		init();
	}

	/**
	 * Must run after setContentView because it looks up views, and it ends with getpublicinfo so
	 * map is filled before any click can reach onClick.
	 */
	private void init() {
		header_iv_return = (ImageView) findViewById(R.id.header_iv_return);
		header_iv_return.setVisibility(View.VISIBLE);
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setText(getResources().getString(R.string.user_feedback));
		pips_refeed_button = (Button) findViewById(R.id.pips_refeed_button);
		mail = (EditText) findViewById(R.id.pips_feedback_mail);
		content = (EditText) findViewById(R.id.pips_refeed_content);

		pips_refeed_button.setOnClickListener(this);
		header_iv_return.setOnClickListener(this);
		getpublicinfo();
	}

	/**
	 * Created on the main thread, so handleMessage runs there even though messages come from
	 * worker threads; the toast and activity start need that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the request thread in onClick when the server's response field equals 0.
			case 2102: {
				Util.ToastShow(ReqFeedBack.this, "提交反馈成功！感谢您的宝贵意见!");
				Intent intent = new Intent(ReqFeedBack.this, SetActivity.class);
				startActivity(intent);
				ReqFeedBack.this.finish();
				break;
			}
			case SUBMIT_OK:
				Util.ToastShow(ReqFeedBack.this, "提交反馈成功！感谢您的宝贵意见!");
				pips_refeed_title.setText("");
				pips_refeed_content.setText("");
				break;
			}
		}
	};

	public HashMap<String, String> getMessageInfo(String title, String advice) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("title", title);
		info.put("advice", advice);
		return info;
	}

	public String getServiceUrl(int stringId) {
		return Util.getServiceUrl(this, stringId);
	}

	private void getpublicinfo() {
		map = new HashMap<String, Object>();

		df3 = new SimpleDateFormat("yyyyMMddHHmmss");

		// Captured once when the screen is created, not per submit.
		curr_time = System.currentTimeMillis();

		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = PhoneUtils.getDeviceId(this);
		imsi = PhoneUtils.getImsi(this);
		// The digest input joins imei, imsi, the literal text appKey and curr_time with no
		// separator; the same imei, imsi and curr_time also go into map.
		md5Input = imei + imsi + "appKey" + curr_time;
		md5 = Util.Md5(md5Input);
		userid = SharedPreferencesUtil.getUserId(this);

		// If the package lookup throws, packege, version and appname stay null and channel_id
		// stays 0, and they are still put into map below.
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);

			packege = info.packageName;
			version = info.versionName;

			pm = this.getPackageManager();
			appname = pm.getApplicationLabel(pm.getApplicationInfo(packege, PackageManager.GET_META_DATA)).toString();
			channel_id = Constants.CHANNEL_ID;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		map.put("curr_time", curr_time);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("md5", md5);
		map.put("id", userid);
		map.put("channel_id", channel_id);
		map.put("appname", appname);
		map.put("version", version);
		map.put("packege", packege);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pips_refeed_button:
			mailText = mail.getText().toString().trim();
			contentText = content.getText().toString().trim();
			// Content is checked before email; trim makes whitespace-only input count as empty.
			if (contentText.isEmpty()) {
				Util.ToastShow(ReqFeedBack.this, "内容不能为空");
				return;
			}
			if (mailText.isEmpty()) {
				Util.ToastShow(ReqFeedBack.this, "邮箱不能为空");
				return;
			} else if (!checkEmail(mailText)) {
				Util.ToastShow(ReqFeedBack.this, "邮箱格式不正确");
				return;
			}

			// The network check comes after field validation, so input errors are reported first.
			if (!NetUtils.isConnect(this)) {
				MyToast.showToast(ReqFeedBack.this, getResources().getString(R.string.neterror));
				return;
			}
			// put overwrites the values from any earlier click.
			map.put("email", mailText);
			map.put("content", contentText);
			backUrl = getServiceUrl(R.string.set_feedback_url);
			jsonobj = new JSONObject();
			// Copies every entry of map, including the identity fields from getpublicinfo, into
			// the JSON body.
			jsonobj.putAll(map);

			// The request and parsing run off the main thread and reach the UI only through
			// mHandler; any exception, such as a non-JSON reply or a missing response field, is
			// printed and no message is sent.
			new Thread() {
				public void run() {
					String result;
					try {
						result = Util.sendServiceRequest(jsonobj, backUrl, ReqFeedBack.this);
						org.json.JSONObject json = new org.json.JSONObject(result);
						Message mMsg = Message.obtain();
						// Zero maps to 2102; every other value maps to 2103.
						int response = json.getInt("response");
						if (response == 0) {
							// 提交成功
							mMsg.what = 2102;
						} else {
							mMsg.what = 2103;
						}
						mHandler.sendMessage(mMsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();

			break;
		case R.id.header_iv_return:
			finish();
			break;
		default:
			break;
		}
	}

	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Shows a spinner dialog around a background save, posts SUBMIT_OK or SUBMIT_FAILED to
	 * mHandler, and returns the matching label string.
	 */
	class SubmitFeedback extends AsyncTask<String, Void, String> {
		private ProgressDialog pBar;
		private Context mContext;

		public SubmitFeedback(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pBar = new ProgressDialog(mContext);
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setMessage("正在提交，请稍候！");
			pBar.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, where the dialog from onPreExecute is closed.
			pBar.cancel();
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads refeed_title and refeed_content from the enclosing activity at the time the
			// task runs.
			HashMap<String, String> info = getMessageInfo(refeed_title, refeed_content);
			org.json.JSONObject resultInfo = null;
			try {
				// If the save throws, resultInfo stays null and is still passed to
				// Util.isSuccessful and into the message.
				resultInfo = Util.saveGuardian(params[0], info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message mMsg = Message.obtain();
			mMsg.obj = resultInfo;
			String result;
			if (Util.isSuccessful(resultInfo)) {
				result = "SUBMIT_OK";
				Log.d("ZDY", "SUBMIT_OK");
				mMsg.what = SUBMIT_OK;
			} else {
				mMsg.what = SUBMIT_FAILED;
				Log.d("ZDY", "SUBMIT_FAILED");
				result = "SUBMIT_FAILED";
			}
			mHandler.sendMessage(mMsg);
			return result;
		}
	}

}
