/*
 * Prompts the user to install an APK that has already been downloaded, at the path given in the
 * launching Intent. When a "messageid" extra is present it first cancels the UpdateService
 * notification. It computes the free space on the data partition, and the install button opens the
 * system installer only when more than 25 MB are free.
 */
package com.zc.jxcrtech.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.service.UpdateService;
import com.zc.jxcrtech.android.ui.TipDialog;

import java.io.File;

/**
 * 提示安装已下载的新版本
 */
@SuppressLint("ShowToast")
public class ShowDownloadActivity extends Activity{
	Dialog dialog;
	ProgressBar pb;
	TextView tv;
	String softwareDir;
	/**
	 * Free space on the data partition in whole megabytes, set once in onCreate.
	 */
	long AvailableSize=0;
	TipDialog tipDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.Transparent);
		setContentView(R.layout.downloadlayout);
		Bundle bundle = getIntent().getExtras();
		// Only launches that carry "messageid" cancel the notification, so other entry points
		// leave it showing.
		if(bundle!=null&&bundle.getString("messageid")!=null){
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		//取消
		notificationManager.cancel(UpdateService.NOTIFY_ID);
		}
		// The launching Intent must carry a "softwareDir" extra with the APK path.
		softwareDir = bundle.get("softwareDir").toString();
		File path = Environment.getDataDirectory(); 
		StatFs stat = new StatFs(path.getPath()); 
		int blockSize = stat.getBlockSize(); 
		// Casting to long before multiplying keeps large partitions from overflowing int. For
		// example, 10000 blocks of 4096 bytes is 40960000 bytes, which divided by 1024 twice gives
		// 39 MB after integer division.
		int availableBlocks = stat.getAvailableBlocks(); 
		// 可用空间(MB)
		AvailableSize = ((long) availableBlocks * blockSize)/1024/1024; 
	    //初始化
		tipDialog =new TipDialog(ShowDownloadActivity.this);
		//设置标题
		tipDialog.setTitle("信息安全管家提醒您：");
		//设置内容
		tipDialog.setMessage("有新的版本可供安装");
		tipDialog.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try
	    		{
	    			// With 25 MB or less free, only a toast appears and the activity stays open.
	    			if(AvailableSize<=25){
	    				
	    				Toast.makeText(ShowDownloadActivity.this, "手机内存不够，请先删除一些应用再安装", Toast.LENGTH_LONG).show();
	    			}
	    			else
	    			{
    	    		File softwareFile = new File(softwareDir);
    	    		Intent intent = new Intent();
    	    		intent.setAction(android.content.Intent.ACTION_VIEW);
    	    		intent.addCategory(Intent.CATEGORY_DEFAULT);
    	    		intent.setDataAndType(Uri.fromFile(softwareFile), "application/vnd.android.package-archive");
    	    		startActivity(intent);
	    			}
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    		}
			}
		});
		tipDialog.setNegativeButton("暂时不安装", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Declining closes the activity; installing does not close it.
				ShowDownloadActivity.this.finish();
			}
		});
		tipDialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps it from outliving the activity's window.
		if (tipDialog!=null) {
			tipDialog.dismiss();
		}
	}
}
