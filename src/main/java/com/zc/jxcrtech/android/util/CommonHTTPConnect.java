/*
 * Sends one HTTP GET or POST described by Params and delivers the response body as a String in
 * Message.obj to the Params handler. If busy display is asked for, the constructor shows a waiting
 * dialog on the activity's UI thread. run then does the request off the UI thread and closes the
 * dialog. A failed request still delivers a message, with an empty string.
 */
package com.zc.jxcrtech.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zc.jxcrtech.android.ui.MyDialog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CommonHTTPConnect implements Runnable {

	Params params;
	private Activity activity;
	private boolean isShowBusy;
	private Handler handler;
	
	/**
	 * run keeps its result in a local variable and never writes this field.
	 */
	public static	String	result="";

	
	/**
	 * Leaves every field unset; run reads params, so this instance needs params before it runs.
	 */
	public CommonHTTPConnect() {
	}

	public CommonHTTPConnect(Params params) {
		this.params = params;
		isShowBusy = params.isShowBusy();
		handler = params.getHandler();

		// The waiting dialog is shown only when an activity was supplied.
		if (params.getActivity() != null) {
			activity = params.getActivity();

			activity.runOnUiThread(new Runnable() {

				 
				@Override
				public void run() {
					if (isShowBusy) {
						MyDialog.showWaittingDailog(activity,"加载中...");
					}

				}
			});

		}

	}

	@Override
	public void run() {
		String result = "";
		// The request type is matched case-sensitively against "get" and "post". Any other value
		// sends nothing and delivers "".
		if (params.getRequestType().equals("get")) {
			HttpClient httpclient = null;
			try {
				httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet(params.getUrl());

				// Connect and read timeouts are both 10 seconds.
				HttpConnectionParams.setConnectionTimeout(request.getParams(),
						10000); // 连接超时
				HttpConnectionParams.setSoTimeout(request.getParams(), 10000); // 读取超时
				HttpConnectionParams.setTcpNoDelay(request.getParams(), true); // 禁用Nagle算法

				// BasicResponseHandler returns the body for statuses below 300 and throws
				// otherwise, so error statuses end up as "".
				ResponseHandler<String> responseHandler = new BasicResponseHandler();

				result = httpclient.execute(request, responseHandler);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the client's connections whether or not the request succeeded.
				httpclient.getConnectionManager().shutdown();
				
				
			}

		} else if (params.getRequestType().equals("post")) {
			try {

				HttpPost request = new HttpPost(params.getUrl());

				HttpConnectionParams
						.setConnectionTimeout(request.getParams(), 20000);
				HttpConnectionParams.setSoTimeout(request.getParams(), 30000);

				// The name-value list from Params is sent as a UTF-8 form-encoded body.
				request.setEntity(new UrlEncodedFormEntity(params.getList(), HTTP.UTF_8));

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(request);

				// Only a 200 response keeps its body; any other status leaves result empty.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					result = EntityUtils.toString(response.getEntity());
		 

				}

			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (isShowBusy) {
			activity.runOnUiThread(new Runnable() {

				 
				@Override
				public void run() {

					// The dialog is not touched once the activity is finishing.
					if (null != activity && !activity.isFinishing()) {
						
						MyDialog.closeWaittingDialog();
					
					}

				}
			});

		}

		// Message.obtain takes a message from the pool. The handler receives "" when the request
		// failed.
		Message msg = Message.obtain();
		msg.obj = result;
		if (handler != null) {
			handler.sendMessage(msg);
		}
		
	}

}
