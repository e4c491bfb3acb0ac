/*
 * Saves and reads single app settings through Android SharedPreferences, with a separate
 * preferences file for each setting. Each getter supplies its own default when nothing has been
 * saved. Each setter writes with commit(), which writes synchronously before returning. Every file
 * is opened in mode 0, MODE_PRIVATE.
 */
package com.zc.jxcrtech.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.commons.lang.StringUtils;

/**
 *获取或保存配置信息工具类
 */
public class SharedPreferencesUtil {
	// 是否启动
	private static final String Launch_State = "Launch_State";

	/**
	 * Returns true until saveLaunchState stores false, because a key that was never written falls
	 * back to true.
	 */
	public static boolean getLaunchState(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences(Launch_State, 0);
		// 返回是否首次启动
		boolean isFirstLaunch = sp.getBoolean("IS_First_Launch", true);
		return isFirstLaunch;
	}

	/**
	 * Only this setter skips the write when context is null; the other methods call
	 * getSharedPreferences on context directly.
	 */
	public static void saveLaunchState(Context context, boolean isFirstLaunch) {
		if (context != null) {
			SharedPreferences sp = context
					.getSharedPreferences(Launch_State, 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IS_First_Launch", isFirstLaunch);
			editor.commit();
		}
	}
	
	
	// 桌面回退
	private static final String FLY_NAME = "savefly";
	private static final String MEASURE_FLY = "measureFly";

	/**
	 * 保存打开应用选择
	 * 
	 * @param context
	 * @param status
	 */
	public static void saveFlyLauncher(Context context, boolean status) {
	
		// The open-app choice is stored in file "savefly" under key "measureFly". getFlyLauncher
		// treats a value that was never saved as true.
		SharedPreferences sp = context.getSharedPreferences(
				FLY_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(MEASURE_FLY, status);
		editor.commit();

	}

	/**
	 * 获取打开应用设置
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getFlyLauncher(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences(
				FLY_NAME, 0);
		boolean status = sp.getBoolean(MEASURE_FLY, true);// 默认为true

		return status;
	}
	
	
	// wifi更新设置
	private static final String WIFI_NAME = "savewifi";
	private static final String MEASURE_WIFI = "measureWifi";

	/**
	 * 保存wifi更新选择
	 * 
	 * @param context
	 * @param status
	 */
	public static void saveWifiUpdate(Context context, boolean status) {
	
		// The wifi update flag uses its own file, so saving it leaves the other settings
		// untouched. Like the launch and open-app flags, it reads as true when never saved.
		SharedPreferences sp = context.getSharedPreferences(
				WIFI_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(MEASURE_WIFI, status);
		editor.commit();

	}

	/**
	 * 获取wifi更新设置
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getWifiUpdate(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences(
				WIFI_NAME, 0);
		boolean status = sp.getBoolean(MEASURE_WIFI, true);// 默认无线更新

		return status;
	}
	
	// ISSEE设置
	private static final String ISSEE_NAME = "saveissee";
	private static final String MEASURE_ISSEE = "measureissee";

	/**
	 * 保存ISSEE是否检测
	 * 
	 * @param context
	 * @param status
	 */
	public static void saveIsseeState(Context context, int status) {
	
		// Stored as an int rather than a boolean. It reads back as 1 until a value is saved.
		SharedPreferences sp = context.getSharedPreferences(
				ISSEE_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(MEASURE_ISSEE, status);
		editor.commit();

	}

	/**
	 * 获取ISSEE是否检测
	 * 
	 * @param context
	 * @return
	 */
	public static int getIsseeState(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences(
				ISSEE_NAME, 0);
		int status = sp.getInt(MEASURE_ISSEE, 1);// 默认检测

		return status;
	}
	
	//用户ID设置
		private static final String USERID_NAME = "userid";
		/**
		 * The file name and the key are the same string. Preferences file names and keys live in
		 * separate namespaces, so they do not clash.
		 */
		private static final String MEASURE_USERID = "userid";

		/**
		 * 保存用户ID
		 * 
		 * @param context
		 * @param status
		 */
		public static void saveUserId(Context context, int status) {
		
			SharedPreferences sp = context.getSharedPreferences(
					USERID_NAME, 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(MEASURE_USERID, status);
			editor.commit();

		}

		/**
		 * 获取用户ID
		 * 
		 * @param context
		 * @return
		 */
		public static int getUserId(Context context) {
			
			SharedPreferences sp = context.getSharedPreferences(
					USERID_NAME, 0);
			int status = sp.getInt(MEASURE_USERID, 1000);// 默认为1000

			return status;
		}
		
		//保存自动更新状态 
		private static final String UPDATESTATUE_NAME = "updatestatue";
		private static final String UPDATESTATUE_USERID = "updatestatue_userid";

		/**
		 * Unlike the other boolean settings here, which default to true, getUpdateStatue reads
		 * this flag with a default of false.
		 */
		public static void saveUpdateStatue(Context context, boolean status) {
			SharedPreferences sp = context
					.getSharedPreferences(UPDATESTATUE_NAME, 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(UPDATESTATUE_USERID, status);
			editor.commit();
		}
		
		
		/**
		 * 获取自动更新状态
		 * 
		 * @param context
		 * @return
		 */
		public static boolean getUpdateStatue(Context context) {
			SharedPreferences sp = context
					.getSharedPreferences(UPDATESTATUE_NAME, 0);
			boolean status = sp.getBoolean(UPDATESTATUE_USERID, false);// 默认为false

			return status;
		}
		
	

	// 保存密钥
	private static final String KEY_NAME = "passkey";
	/**
	 * Saved keys are stored under this fixed entry name. Changing it would make keys saved earlier
	 * unreachable through getKey.
	 */
	private static final String KEY_USERID = "svhtmqzyrsu7npc8";

	/**
	 * 保存密钥
	 * 
	 * @param context
	 * @param key
	 */
	public static void saveKey(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(KEY_NAME,
				0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_USERID, key);
		editor.commit();

	}

	/**
	 * 获取密钥
	 * 
	 * @param context
	 * @return
	 */
	public static String getKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_NAME,
				0);
		String passkey = sp.getString(KEY_USERID, "DEFAULT_PASSKEY_PLACEHOLDER");
		// StringUtils.isEmpty is true for both null and "". A saved empty key is therefore
		// replaced by the same default as a missing one, so getKey never returns an empty string.
		if (StringUtils.isEmpty(passkey)) {
			passkey = "DEFAULT_PASSKEY_PLACEHOLDER";
		}
		return passkey;
	}
	
	
	// 锁定状态
	private static final String LOCK_NAME = "savelock";
	private static final String LOCK_USERID = "userlock";
	private static final String First_State = "First_State";

	/**
	 * 保存锁定状态
	 * 
	 * @param context
	 * @param lock
	 */
	public static void saveLock(Context context, int lock) {
	
		// The lock state is an int in file "savelock". getLock returns 1 until saveLock writes
		// another value.
		SharedPreferences sp = context.getSharedPreferences(
				LOCK_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(LOCK_USERID, lock);
		editor.commit();

	}

	/**
	 * 获取锁定状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getLock(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences(
				LOCK_NAME, 0);
		int lock = sp.getInt(LOCK_USERID, 1);// 默认状态为1

		return lock;
	}
	
}
