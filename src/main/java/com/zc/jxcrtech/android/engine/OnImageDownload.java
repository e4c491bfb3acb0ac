/*
 * Callback that receives a downloaded bitmap together with its URL and target ImageView.
 */
package com.zc.jxcrtech.android.engine;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片下载完成通知
 *
 */
public interface OnImageDownload {
	public void onDownloadSucc(Bitmap bitmap, String url,ImageView mView);
}
