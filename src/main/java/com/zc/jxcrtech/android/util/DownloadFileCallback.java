/*
 * Callback for download progress, success and failure, each passing a caller-defined Object.
 */
package com.zc.jxcrtech.android.util;

public interface DownloadFileCallback {

	public void downloading(Object param);

	public void downloadSuccess(Object param);

	public void downloadError(Exception e, Object param );
}
