/*
 * Shared constants. App status codes run from 1 to 3. Integer result codes cover logo, page
 * refresh, version, upload, network and download outcomes. There are also preference key names, a
 * download directory, a channel key and id, and one-minute intervals. DOWNLOADSTATUS and
 * THREAD_STATENONE share the value 0, so they cannot be told apart in one switch. DOWNLOAD_DIR
 * starts and ends with "/", so root + DOWNLOAD_DIR + "a.apk" needs no extra separator. CHANNEL_ID
 * is not final and can be changed at runtime.
 */
package com.zc.jxcrtech.android.util;

/**  
 * <p>Title:Constants.java</p>  
 * <p>Title：常量</p>   
 */
public class Constants {
	
	/**
	 * APPINSTALL
	 */
	public static final int APPINSTALLSTATUS=1;
	/**
	 * APPUPDATA
	 */
	public static final int APPUPDATASTATUS=2;
	/**
	 * APPUNINSTALL
	 */
	public static final int APPUNINSTALLSTATUS=3;
	
	/**
	 * 下载进度状态下载进度更新
	 */
	public static final int DOWNLOADSTATUS=0;
	
	/**
	 * 从一伺服器获取 logo
	 */
	public static final int LOGO_YES = 1001;
	/**
	 * logo获取失败
	 */
	public static final int LOGO_FAIL = 1002;
	/**
	 * logo停止
	 */
	public static final int STOP_LOGO = 1003;
	
	
	/**
	 * 下载文件目录
	 */
	public static final String DOWNLOAD_DIR="/comoncare/download/";
	/**
	 * 是否不是第一次启动
	 */
	public static final String IS_First_Launch="IS_First_Launch";
	/**
	 * 是否不是第一次启动
	 */
	public static final String IS_First = "IS_First";
	
	/**
	 * 刷新首页发现列表
	 */
	public static final int HOMESCANREFRESH=2001;
	
	/**
	 * 关于次产品
	 */
	public static final int ABOUTPRODUCT=2002;
	
	
	/**
	 * 关于次产品失败
	 */
	public static final int ABOUTPRODUCT_FAILED=2003;
	

	/**
	 * 新版本
	 */
	public static final int NEWVER=2004;
	
	
	/**
	 * 当前已是最新版本
	 */
	public static final int NOVER=2005;
	
	
	/**
	 * 下载文件类完成
	 */
	public static final int SCOAIL_DOWN_YES=2006;
	
	/**
	 * 上传用户位置服务器成功
	 */
	public static final int LBS_YES=2007;
	
	/**
	 * 上传用户位置服务器失败
	 */
	public static final int LBS_NO=2008;
	
	
	/**
	 * 上传用户app服务器成功
	 */
	public static final int APP_YES=2009;
	
	/**
	 * 上传用户app服务器失败
	 */
	public static final int APP_NO=2010;
	
	/**
	 * 无网络
	 */
	public static final int NO_NET=3030;
	
	/**
	 * APP
	 */
	public static final int APP_SOURCE_YES=3031;
	
	/**
	 * APP
	 */
	public static final int APP_SOURCE_NO=3032;
	
	
	/**
	 * 暂停
	 */
	public static final int THREAD_STATENONE =0;
	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_COMPLETE=2601;
	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_FAIL=2600;
	/**
	 * 渠道号
	 */
	public static final String CHANNEL = "UMENG_CHANNEL";
	
	/**
	 * 渠道Id
	 */
	public static int CHANNEL_ID = 100014;
	
	/**
	 * 60000 ms is 60 seconds. The value is a boxed Long, so compare it with equals or unbox it
	 * rather than using ==.
	 */
	public static final Long LBS_TIME = 60000L;      //一分钟
	
	public static final Long APP_TIME = 60000L;      //一分钟
	
	
	//获取成功
	public static final int OBTAIN_OK=2100;
	
	//获取失败
	public static final int OBTAIN_FAILED=2101;
	
	//发送成功
	public static final int SEND_OK=2102;
	
	//发送失败
	public static final int SEND_FAILED=2103;

}
