/*
 * Shows the app version and a product introduction fetched from the server. init binds the header,
 * builds the signed requestParams with getpublicinfo, and only then calls fillData. fillData opens
 * a waiting dialog and sends the request on a worker thread. mHandler receives 2002 with the
 * introduction text, or 2003 on failure, on the main thread. It closes the dialog in both cases,
 * as does the offline path.
 */
package com.zc.jxcrtech.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.ui.MyDialog;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.MyToast;
import com.zc.jxcrtech.android.util.NetUtils;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;
import com.zc.jxcrtech.android.utils.PhoneUtils;

/**
 * 关于产品信息界面
 * 
 */
public class ProductMessage extends Activity implements View.OnClickListener {
	/** 标题栏返回键 */
	private ImageView header_iv_return;
	/** 标题栏标题 */
	private TextView header_tv_title, pips_version, tv_product;
	/** 请求参数对象 */
	private JSONObject requestParams;
	private org.json.JSONObject loginUser;
	/** 用来存放数据 */
	private Map<String, Object> map;
	/** 加密的数据 */
	private String md5Input, md5;
	/** 渠道id */
	private int channel_id;
	/** 用户的手机信息 */
	private TelephonyManager telephonyManager;
	/** 手机信息 */
	private String imei, imsi;
	/** 当前时间 */
	private long curr_time;
	/** 请求的地址 */
	private String aboutproductUrl, reply;
	/** 响应的结果数据 */
	private org.json.JSONObject responseJson;
	/** 产品介绍文字信息 */
	private String desc, producedesc;
	/** 消息对象 */
	private Message mMsg;
	private int userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_promsg);
		init();
	}

	// 初始化界面数据和标题栏
	private void init() {
		header_iv_return = (ImageView) findViewById(R.id.header_iv_return);
		header_iv_return.setVisibility(View.VISIBLE);
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		pips_version = (TextView) findViewById(R.id.pips_version);
		tv_product = (TextView) findViewById(R.id.tv_product);
		header_tv_title.setText(getResources().getString(R.string.about_pro_msg));
		header_iv_return.setOnClickListener(this);
		// getpublicinfo must run before fillData because the worker thread sends requestParams as
		// built there.
		getpublicinfo();
		fillData();
	}

	/** 填充数据 */
	private void fillData() {
		MyDialog.showWaittingDailog(this, "网络连接中...");
		// The version is set before the network check, so it shows even offline.
		pips_version.setText(Util.getAppVersion(this));
		// 网络检查
		if (!NetUtils.isConnect(ProductMessage.this)) {
			MyToast.showToast(ProductMessage.this, getResources().getString(R.string.neterror));
			// Closes the dialog opened above; without this the offline path would leave the
			// waiting dialog showing.
			MyDialog.closeWaittingDialog();
			return;
		} else {
			aboutproductUrl = getServiceUrl(R.string.setting_about_product_url);
			new Thread() {
				public void run() {
					try {
						reply = Util.sendServiceRequest(requestParams, aboutproductUrl, ProductMessage.this);
						responseJson = new org.json.JSONObject(reply);
						// One Message serves both outcomes; 2002 carries the introduction string
						// in obj, read with optString so a missing key raises no exception.
						mMsg = Message.obtain();
						if (isSuccessful(responseJson)) {
							producedesc = responseJson.optString("introduction");
							mMsg.obj = producedesc;
							mMsg.what = 2002;
						} else {
							mMsg.what = 2003;
						}
						mHandler.sendMessage(mMsg);
					} catch (Exception e) {
						e.printStackTrace();
						// Covers a failed request or a reply that is not valid JSON.
						mHandler.sendEmptyMessage(2003);
					}
				};
			}.start();
		}
	}

	/**
	 * 通过字符串Id得到请求的urL地址
	 */
	public String getServiceUrl(int stringId) {
		return Util.getServiceUrl(this, stringId);

	}

	/** 获取服务器验证结果 */
	public static boolean isSuccessful(org.json.JSONObject resultInfo) {
		return Util.isSuccessful(resultInfo);
	}

	/** 接收网络线程的结果并更新界面的UI */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, which created this handler, so it may set tv_product; both
			// branches close the dialog.
			switch (msg.what) {
			case 2002:
				desc = (String) msg.obj;
				tv_product.setText(desc);
				MyDialog.closeWaittingDialog();
				break;
			case 2003:
				Toast.makeText(ProductMessage.this, "链接失败", Toast.LENGTH_SHORT).show();
				MyDialog.closeWaittingDialog();
				break;
			}
		}
	};

	/** 获取公共参数 */
	private void getpublicinfo() {
		// 当前时间的格式
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// 获取当前时间的毫秒数
		curr_time = System.currentTimeMillis();
		// The md5 input below joins imei, imsi, the literal appKey and curr_time; for example 123,
		// 456 and 1000 give 123456appKey1000, and the same curr_time is also sent so the two
		// match.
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
		userid = SharedPreferencesUtil.getUserId(ProductMessage.this);
		// 请求的公共参数
		map = new HashMap<String, Object>();
		map.put("curr_time", curr_time);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("md5", md5);
		map.put("channel_id", channel_id);
		// userid comes from shared preferences and is sent under the key id.
		map.put("id", userid);
		requestParams = new JSONObject();
		requestParams.putAll(map);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.header_iv_return:
			finish();
			break;
		default:
			break;
		}
	}
}
