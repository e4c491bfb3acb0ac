/*
 * Resumes an HTTP download into a file in the external storage "/pips/" folder, named after the
 * URL's last path segment. executeDownload gets the server size and compares it with the local
 * file. If the file is missing or shorter, it calls down with the local length as the start
 * offset. down sends a Range request, writes each chunk at the matching file position and
 * broadcasts a DownloadApkVO with local and remote sizes after every write. The file and size
 * fields are shared, so executeDownload must set them before down runs.
 */
package com.zc.jxcrtech.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.zc.jxcrtech.android.bean.DownloadApkVO;
import com.zc.jxcrtech.android.bean.MarketVO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**    
 * <p>Title：断点续传</p>  
 */
public class BreakPointResume {
/**
 * Set by executeDownload; down reads its length after each write.
 */
private File file;  
  
   /**  
    * http下载  
    * @param context  
    * @param mvo  
    * @param nPos  
    * @param savePathAndFile  
    */   
       public  void down(Activity context,MarketVO mvo,   long nPos,String savePathAndFile) {   
		HttpURLConnection httpConnection = null;   
		InputStream input = null;   
		RandomAccessFile oSavedFile = null;
		try {   

			String Url=mvo.getAppurl();
			URL url = new URL(Url);   
			httpConnection = (HttpURLConnection) url.openConnection();   
			httpConnection.setRequestProperty("User-Agent", "NetFox");   
			// Asks for everything from the offset onward, e.g. nPos 4096 gives "bytes=4096-".
			String	sProperty = "bytes=" + nPos + "-";   
			httpConnection.setRequestProperty("Range", sProperty);   

			input = httpConnection.getInputStream();   
			oSavedFile = new RandomAccessFile(savePathAndFile,"rw");   
			// Moves the write position past the bytes already on disk so new data is appended
			// there.
			oSavedFile.seek(nPos);   
			byte[] b = new byte[1024];   
			int nRead;   
			// Loop ends when read returns -1 at end of stream (or 0).
			while ((nRead = input.read(b, 0, 1024)) > 0 ) {   
				
				// When Utils.appname maps this app's name to itself, the transfer is stopped from
				// outside: the input is closed and the connection dropped instead of writing the
				// chunk.
				if(Utils.appname.get(mvo.getName())!=null&&Utils.appname.get(mvo.getName()).equals(mvo.getName())){
					try {
						input.close();
						httpConnection.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{	
					if (b.length%1024==0) {
					synchronized (this) {  
					// Writes only nRead bytes, because the last read can return fewer than 1024.
					oSavedFile.write(b, 0, nRead);
					// Uses the file's length, so the progress value counts bytes from earlier
					// sessions too.
					localFileSize = file.length();
					String savePath = Environment.getExternalStorageDirectory()+"/pips/";
					String fileName = Url.substring(Url.lastIndexOf("/")+1);
						
					//-------------------------广播
					DownloadApkVO dvo = new DownloadApkVO();
					dvo.setAppname(mvo.getName());
					dvo.setApkurl(Url);
					dvo.setMid(mvo.getMid());
					dvo.setLocalFileSize(localFileSize);
					dvo.setRemoteFileSize(remoteFileSize);
					dvo.setSuccess(false);
					dvo.setLocalapkurl(savePath+fileName);
					
					// The broadcast uses the action Utils.downloadTag with the VO under key "vo".
					// success is always false here, so receivers compute progress from
					// localFileSize against remoteFileSize.
					Intent i = new Intent(Utils.downloadTag);
					Bundle bundle=new Bundle();
					bundle.putSerializable("vo", dvo);
					i.putExtras(bundle);
				        context.sendBroadcast(i);
						}
					}
				}
			}   
		} catch (MalformedURLException e) {   
		e.printStackTrace();   
		} catch (IOException e) {   
		e.printStackTrace();   
		} finally {   
		// Closes the stream, the file and the connection in turn, whichever of them were opened.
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
   * @param urlstr  
   * @return  
   */   
  public long getRemoteFileSize(String urlstr) {   

   long fileSize = 0;   
   HttpURLConnection conn = null;   
   try {   
    URL url = new URL(urlstr);   

    conn = (HttpURLConnection) url.openConnection();   
    // getContentLength returns an int, which is -1 when the server sends no length; on any
    // exception the result stays 0.
    fileSize = conn.getContentLength();   
    conn.disconnect();   
   } catch (Exception e) {   
    e.printStackTrace();   
   }   
   return fileSize;   
  }   

  /**
   * Filled by executeDownload before down runs; down copies it into each broadcast.
   */
  public long remoteFileSize;  
  public long  localFileSize;
  public void executeDownload(MarketVO mvo,Activity context) {  
	  // The folder is not created here; if it is missing, createNewFile throws and the IOException
	  // is only printed.
	  String savePath = Environment.getExternalStorageDirectory()+"/pips/";
		String url=mvo.getAppurl();
		String fileName = url.substring(url.lastIndexOf("/")+1);
	    file = new File(savePath + fileName);
	    remoteFileSize=getRemoteFileSize(url);
	    
	    if (file.exists()) {
				// This local variable shadows the field, which is updated only at the end of the
				// method.
				long localFileSize=file.length();
				// Downloads only when the local file is shorter: remote 1000 and local 600 resumes
				// at 600. A remote size of 0 or -1 skips any existing file.
				if (localFileSize < remoteFileSize) {
					down( context,mvo,localFileSize,savePath + fileName);
				}
			} else {
				// 创建文件
				try {
					file.createNewFile();
					// A new file starts from offset 0.
					down( context,mvo,0,savePath + fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    // down runs on the calling thread, so by this point the field holds the final length on
	    // disk.
	    localFileSize=file.length();
  }
    
    
	

}
