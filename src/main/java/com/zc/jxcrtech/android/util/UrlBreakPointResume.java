/*
 * Downloads a file over HTTP into the pips folder of external storage, resuming after whatever
 * bytes the local file already holds. executeDownload is the entry point: it sets the context and
 * file fields, asks the server for the size, then calls down with the offset to start from. down
 * streams the body into the file in 1 KB chunks and, after each chunk, posts a DownloadApkVO to
 * the handler and broadcasts it. Everything runs on the calling thread, and down depends on the
 * fields that executeDownload sets first.
 */
package com.zc.jxcrtech.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zc.jxcrtech.android.bean.DownloadApkVO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>
 * Title：断点续传
 * </p>
 * 
 */
public class UrlBreakPointResume {
	/**
	 * Set only by executeDownload; down reads its length after every chunk to report progress.
	 */
	private File file;
	private Context  context;
	/**
	 * http下载
	 * @param URL
	 * @param nPos
	 * @param savePathAndFile
	 * @param handler
	 */
	public void down(String URL, long nPos, String savePathAndFile,Handler handler) {
		HttpURLConnection httpConnection = null;
		InputStream input = null;
		RandomAccessFile oSavedFile = null;
		try {
			URL url = new URL(URL);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			// Asks for the body from offset nPos to the end: with 40000 bytes held, the header is
			// "bytes=40000-".
			String sProperty = "bytes=" + nPos + "-";
			httpConnection.setRequestProperty("Range", sProperty);
			
			
			input = httpConnection.getInputStream();
			oSavedFile = new RandomAccessFile(savePathAndFile, "rw");
			// Mode "rw" keeps the existing bytes, and seeking to nPos makes the new bytes follow
			// them rather than overwrite from the start.
			oSavedFile.seek(nPos);
			byte[] b = new byte[1024];
			int nRead;
			
			// The loop ends when read returns 0 or -1. A 1 MB body gives about 1024 iterations,
			// each sending one message and one broadcast.
			while ((nRead = input.read(b, 0, 1024)) > 0) {
				oSavedFile.write(b, 0, nRead);

				
				//---------------------更新进度条
				localFileSize = file.length();
				String savePath = Environment.getExternalStorageDirectory()
						+ "/pips/";
				String fileName = URL.substring(URL.lastIndexOf("/") + 1);
				DownloadApkVO dvo=new DownloadApkVO();
				dvo.setApkurl(URL);
				dvo.setLocalFileSize(localFileSize);
				dvo.setRemoteFileSize(remoteFileSize);
				// Every progress report carries false here; nothing in this class ever sends true.
				dvo.setSuccess(false);
				dvo.setLocalapkurl(savePath + fileName);
				Message msg=Message.obtain();
				msg.obj=dvo;
				// The same VO object is put into the message and, just below, into the broadcast.
				handler.sendMessage(msg);
				
				//-------------------------广播下载进度
				Intent i = new Intent(Utils.appdownloadTag);
				Bundle bundle=new Bundle();
				bundle.putSerializable("vo", dvo);
				i.putExtras(bundle);
			        context.sendBroadcast(i);
				
			}
		} catch (MalformedURLException e) {
			// Both failures are only printed, and down then returns normally, so the caller cannot
			// tell a failed transfer from a finished one except by comparing sizes.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (oSavedFile != null) {
					oSavedFile.close();
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取服务器端文件大小,如果访问不了则返回0
	 * 
	 * @param urlstr
	 * @return
	 */
	public long getRemoteFileSize(String urlstr) {

		// Stays 0 when the connection fails, because the catch leaves it unchanged.
		long fileSize = 0;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlstr);

			conn = (HttpURLConnection) url.openConnection();
			// getContentLength gives -1 when the reply has no length header; the comparison in
			// executeDownload then never triggers a resume.
			fileSize = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	/**
	 * Set by executeDownload before down runs; down copies it into every progress VO.
	 */
	public long remoteFileSize;
	public long localFileSize;

	/**
	 * Blocks until the whole transfer ends, since down runs on this same thread.
	 */
	public void executeDownload(Context context,String url,Handler handler) {
		String savePath = Environment.getExternalStorageDirectory() + "/pips/";
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		this.context=context;
	
		file = new File(savePath + fileName);
		remoteFileSize = getRemoteFileSize(url);

		if (file.exists()) {
			// This local shadows the field of the same name; the field is updated inside down and
			// at the end of this method.
			long localFileSize = file.length();
			// With 40000 bytes local and 100000 remote, the transfer resumes at 40000; an equal or
			// larger local file fetches nothing.
			if (localFileSize < remoteFileSize) {
				down(url, localFileSize, savePath + fileName,handler);
			}
		} else {
			// 创建文件
			try {
				// Creates the pips folder first, because createNewFile fails when the parent is
				// missing.
				file.getParentFile().mkdirs();
				file.createNewFile();
				down(url, 0, savePath + fileName,handler);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Records the length after the transfer, or the existing length when nothing was fetched.
		localFileSize = file.length();

	}

}
