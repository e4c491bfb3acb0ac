/*
 * Lists installed apps that are neither system nor updated-system apps, minus this app's own
 * package, for uninstalling. A background thread scans the packages and first labels each app with
 * its APK file size. It then asks the hidden getPackageSizeInfo, through reflection, for sizes
 * that arrive asynchronously in PkgSizeObserver and replace the label with cache plus data plus
 * code. The main-thread handler refreshes the ListView after the scan and after the size
 * callbacks. An uninstall broadcast removes the matching entry and posts a signed status-3 report.
 */
package com.zc.jxcrtech.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.adapter.ApplicationUnstallAdapter;
import com.zc.jxcrtech.android.bean.ApplicationVO;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;
import com.zc.jxcrtech.android.util.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用卸载功能
 *
 */
public class ApplicationUnstallActivity extends Activity implements View.OnClickListener{
	
	private ListView listview;
	private Button left;
	private ImageView header_iv_return;
	private TextView header_tv_title;
	
	/**
	 * Shared by the scan thread, binder callbacks, the receiver and the adapter; structural
	 * changes and label updates are made inside synchronized(list).
	 */
	private ArrayList<ApplicationVO> list;
	private ApplicationUnstallAdapter adapter;
	private ReceiverHandler rh;
	
	private Handler handler;
	/**
	 * Read from preferences; keeps the int default 0 if the read throws.
	 */
	private int userid;	
	private ArrayList<String> uidList;
	private JSONObject loginUser;

	private String packageName;
	private String appPkg;
	/**
	 * Counts size callbacks; when it reaches the list size, a final refresh is sent.
	 */
	private int updatecount;
	
	/**
	 * Set by the receiver to the removed entry, or null when nothing matched.
	 */
	private ApplicationVO uninstallvo;
	/**
	 * Scratch values for the latest size callback, written only while holding the list lock.
	 */
	private long cachesize;
	private long datasize;
	private long codesize;
	private long totalsize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_applicationunstall);
		header_iv_return = (ImageView)findViewById(R.id.header_iv_return);
		header_iv_return.setVisibility(View.VISIBLE);
		header_tv_title = (TextView)findViewById(R.id.header_tv_title);
		header_tv_title.setText(this.getResources().getString(R.string.pips_app_uninstall_title));
		initialComponent();
		// The handler must exist before requestDatas starts its thread, because the thread sends
		// its refresh message through it.
		initialHandler();
		initialView();
		initialListener();
		requestDatas();
	}
	
	private void initialComponent(){
		list = new ArrayList<ApplicationVO>();	
		uidList = new ArrayList<String>();
		uninstallvo = new ApplicationVO();
		updatecount = 0;
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.unInstallTag);
		
		try {          
			userid = SharedPreferencesUtil.getUserId(ApplicationUnstallActivity.this);		
		} catch (Exception e) {
		}
	}
	
	private void initialView(){
		listview = (ListView)findViewById(R.id.listview);
	}
	
	private void initialListener(){	
		header_iv_return.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	private void requestDatas(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				appPkg = Util.getAppPkg(ApplicationUnstallActivity.this);
				PackageManager pckMan = getPackageManager();
				List<PackageInfo> packs = pckMan.getInstalledPackages(0);
				for (int i = 0; i < packs.size(); i++) {
					PackageInfo p = packs.get(i);
					int flags = p.applicationInfo.flags;
					// Skips both preinstalled system apps and system apps that received updates,
					// leaving only user-installed ones.
					if (!((flags & ApplicationInfo.FLAG_SYSTEM) != 0) && !((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
						ApplicationVO avo = new ApplicationVO();
						packageName = p.applicationInfo.packageName;
						// Leaves out the package returned by Util.getAppPkg, so the app never
						// offers to uninstall itself.
						if(!packageName.equals(appPkg)){

							avo.setAppId(p.applicationInfo.uid);
							avo.setName(p.applicationInfo.loadLabel(pckMan).toString());
							avo.setPic(p.applicationInfo.loadIcon(pckMan));
							avo.setPackagename(packageName);
							File f = new File(p.applicationInfo.publicSourceDir);
							// The APK file length is only a first estimate shown until the size
							// callback arrives, e.g. 5,242,880 bytes shows as 5.0 MB.
							int size = (int) f.length();
							avo.setDescription("占用："+ApplicationUnstallActivity.convertStorage(size));
							avo.setSelect(false);
							synchronized (list) {
								list.add(avo);
							}
		
							try {
								// getPackageSizeInfo is not public API, so it is looked up by
								// reflection; its result arrives later on PkgSizeObserver, and if
								// the lookup fails the APK-size label stays.
								Method method = pckMan.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
								method.invoke(pckMan, p.applicationInfo.packageName, new PkgSizeObserver());
							}catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
				
				// First refresh, after the whole scan; at this point the labels still show APK
				// sizes.
				Message msg = Message.obtain();
				msg.obj = "update";
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	//内部类获取程序的缓存
	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		/**
		 * Sums cache, data and code size, e.g. 1 MB + 2 MB + 3 MB gives 6 MB, and writes it into
		 * every entry with the reported package name.
		 */
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {					
			// Callbacks come on binder threads, while the scan may still add to the list.
			synchronized (list) {
				cachesize = pStats.cacheSize;    //缓存大小
				datasize = pStats.dataSize;		 //数据大小
				codesize = pStats.codeSize;  	 //应用程序大小
				totalsize = cachesize + datasize + codesize;
				for(ApplicationVO avo:list){
					if(avo.getPackagename().equals(pStats.packageName)){
						avo.setDescription("占用："+formateFileSize(totalsize)); 
					}
				}
				updatecount ++;
				// Refreshes once the callback count equals the current list size.
				if(updatecount == list.size()){
					Message msg = Message.obtain();
					msg.obj = "update";
					handler.sendMessage(msg);				
				}
			}
		}
	}
	
	//格式化单位
    private String formateFileSize(long size) {
            // Unit and rounding come from Android's Formatter, so they follow the platform's
            // conventions, unlike convertStorage.
            return Formatter.formatFileSize(ApplicationUnstallActivity.this, size);
    }
	
	private void initialHandler() {
		// Created on the main thread in onCreate, so updateListView runs there regardless of which
		// thread sent the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					updateListView();
				}
			}
		};
	}
	
	/**
	 * The adapter is created lazily on the first non-empty list, and later refreshes only notify
	 * it; with an empty list nothing is called.
	 */
	private void updateListView(){
		if(list != null && list.size()>0){
			if(adapter == null){
				adapter = new ApplicationUnstallAdapter(this,list);
				listview.setAdapter(adapter);	
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Reports one uninstalled app with status 3, the app's uid as id and the user id; the body is
	 * signed by getCommonSignPOST before upload.
	 */
	private void handlerApp(ApplicationVO avo) {
		List<NameValuePair> plist = new ArrayList<NameValuePair>();

		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (int k = 0; k < 1; k++) {
				JSONObject obj = new JSONObject();
				obj.put("appname",avo.getName());
				obj.put("version",avo.getVersion());
				obj.put("packege",avo.getPackagename());
				obj.put("id", avo.getAppId());
				array.put(obj);
			}
			data.put("id", userid);
			data.put("data", array);
			data.put("channel_id",Constants.CHANNEL_ID);
			data.put("status",3);

			/**ADD Sign*/
			Utils.getCommonSignPOST(ApplicationUnstallActivity.this, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.add(new BasicNameValuePair("data", data.toString()));		
		Utils.uploadHandlerApp(this, plist);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
				case R.id.header_iv_return:
					finish();
					break;
				default:
					break;
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rh);
    }
	
    public class ReceiverHandler extends BroadcastReceiver {
        Context context = null;

        public ReceiverHandler(Context context) {
            this.context = context;
        }

        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Utils.unInstallTag)) {
            	// The extra carries the package in "package:" form, e.g.
            	// "package:com.example.app", so each entry name gets that prefix before comparing.
            	String packagename = intent.getStringExtra("packagename");
            	uninstallvo = null;
            	synchronized (list) {
            		for(ApplicationVO avo : list){
            			if(("package:"+avo.getPackagename()).equals(packagename)){
            				uninstallvo = avo;
            			}
            		}
            		// If nothing matched, uninstallvo is null, remove finds nothing and no report
            		// is sent.
            		list.remove(uninstallvo);
            	}
                updateListView();
                if (uninstallvo != null)
                    handlerApp(uninstallvo);
            }
        }
    }
    
    /**
     * Steps through powers of 1024 from the largest unit down; MB and KB values above 100 lose
     * their decimal, e.g. 1536 gives "1.5 KB", 157,286,400 gives "150 MB" and 500 gives "500 B".
     */
    public static String convertStorage(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else
			return String.format("%d B", size);
	}
}
