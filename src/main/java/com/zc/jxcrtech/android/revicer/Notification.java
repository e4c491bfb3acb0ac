package com.zc.jxcrtech.android.revicer;

/**
 * 虚拟了一个通知事件接口
 */
public interface Notification {
	/**
	 * 通知方法
	 * 
	 */
	public void notification();
}
