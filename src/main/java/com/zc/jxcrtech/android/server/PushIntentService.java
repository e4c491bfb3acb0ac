/*
 * Receives push SDK callbacks: a client id is saved to the user session, and each transmitted
 * message is acknowledged, parsed from its JSON payload into a MessageInfo and shown as a
 * notification. showNotification picks the tap target from the message: template 1 opens its url
 * in WebViewActivity, otherwise moduleId selects one of the app's screens. The Gson instance is
 * created on the first message and kept in a field for later ones.
 */
package com.zc.jxcrtech.android.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.events.MessageInfo;
import com.zc.jxcrtech.android.main.account.ui.WebViewActivity;
import com.zc.jxcrtech.android.main.antivirus.ui.AntiVirusActivity;
import com.zc.jxcrtech.android.main.app.ui.AppActivity;
import com.zc.jxcrtech.android.main.ccleaner.ui.CCleanerActivity;
import com.zc.jxcrtech.android.main.home.ui.HomeActivity;
import com.zc.jxcrtech.android.main.information.ui.InformationNewActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptNewActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficMonitorActivity;
import com.zc.jxcrtech.android.main.report.ui.AppReportActivity;
import com.zc.jxcrtech.android.utils.UserSession;

public class PushIntentService  extends GTIntentService {

	/**
	 * Created lazily in onReceiveMessageData and reused for every later payload.
	 */
	private Gson gson;

	/**
	 * Static, so it can be called with any context and a parsed MessageInfo; it reads msgTemplet,
	 * msgUrl, moduleId, msgTitle and msgContent.
	 */
	public static void showNotification(Context context, MessageInfo msg) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		PendingIntent pintent = null;
		// template 1 opens the message url in a web view
		if (msg.msgTemplet == 1) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", msg.msgUrl);
			// FLAG_UPDATE_CURRENT with request code 0 makes a pending intent for the same target
			// carry the newest url extra instead of an older one.
			pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			// A moduleId with no case here, such as 10004, leaves pintent null, so the
			// notification is built without a tap action.
			switch (msg.moduleId) {
			case 0:

				pintent = PendingIntent.getActivity(context, 0, new Intent(
						context, HomeActivity.class), 0);
				break;
			case 10000:
				pintent = PendingIntent.getActivity(context, 0, new Intent(
						context, InformationNewActivity.class), 0);
				break;
			case 10001:
				pintent = PendingIntent.getActivity(context, 0, new Intent(
						context, TrafficMonitorActivity.class), 0);
				break;
			case 10002:
				pintent = PendingIntent.getActivity(context, 0, new Intent(
						context, InterceptNewActivity.class), 0);
				break;
			case 10003:
				pintent = PendingIntent.getActivity(context, 0, new Intent(
						context, CCleanerActivity.class), 0);
				break;
			case 10005:
				pintent = PendingIntent.getActivity(context, 0, new Intent(
						context, AppActivity.class), 0);
				break;
			case 10006:
				pintent = PendingIntent.getActivity(context, 0, new Intent(
						context, AntiVirusActivity.class), 0);
				break;
			case 10007:
				pintent = PendingIntent.getActivity(context, 0, new Intent(
						context, AppReportActivity.class), 0);
				break;
			}
		}
		Notification messageNotifications = builder.setContentTitle(msg.msgTitle)
				.setContentText(msg.msgContent)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_app_logo_notice)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.ic_app_logo))
				.setColor(Color.parseColor("#3989ff"))
				.setContentIntent(pintent).setAutoCancel(true).build();
		
		// The id is moduleId + 11, e.g. module 10000 gives 10011, so a new message for the same
		// module replaces the earlier notification rather than adding another; template 1 messages
		// are keyed by their moduleId too.
		manager.notify(msg.moduleId + 11, messageNotifications);

	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e("PushIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
		
		// Empty or null ids are ignored, so this callback never overwrites a stored id with an
		// empty one.
		if (!TextUtils.isEmpty(clientid)) {
			UserSession.getInstance(context).setClientId(clientid);
		}
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		msg.getPkgName();
		msg.getClientId();

		// The feedback is sent before the payload is checked, so it goes out for every message,
		// including ones with a null or unparsable payload.
		PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

		if (payload == null) {
			Log.e("PushIntentService", "receiver payload = null");
		} else {
			// Decoded with the platform default charset.
			String json = new String(payload);
			if (gson == null) {
				gson = new Gson();
			}

			MessageInfo info = null;
			try {
				info = gson.fromJson(json, MessageInfo.class);
			} catch (JsonSyntaxException e) {
				// Malformed JSON is only logged; info stays null and no notification is shown.
				Log.e("PushIntentService", "receiver payload is not a message: " + json);
			}

			// Gson returns null for an empty payload string, so an empty message shows nothing, as a
			// payload that is not a message's JSON does.
			if (info != null) {
				showNotification(context, info);
			}

		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {

	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {

	}

}
