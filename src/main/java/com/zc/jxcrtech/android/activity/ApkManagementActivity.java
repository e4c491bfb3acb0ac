/*
 * Finds installable archives on external storage, lists them, and lets the user delete selected
 * ones. onCreate builds the views, shows a loading dialog and starts a background thread that
 * walks the storage tree depth-first. The thread parses each archive with PackageManager and posts
 * each entry to the UI thread, which adds it to the list shown by the adapter. The shared stopTag
 * flag ends either tree walk early; back on the loading dialog and onDestroy set it. A registered
 * receiver marks entries as installed and reports them through Utils, and it also updates the
 * clear button when item selections change.
 */
package com.zc.jxcrtech.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.adapter.ApkManagementAdapter;
import com.zc.jxcrtech.android.bean.ApplicationVO;
import com.zc.jxcrtech.android.ui.MyListView;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装包管理
 * 
 */
public class ApkManagementActivity extends Activity implements
		android.view.View.OnClickListener {

	private ImageView left;
	private TextView header_tv_title, tv,tv_apknulldesc;
	private ImageView iv_nullapk;//空数据背景
	private LinearLayout ly_title_desc;//标题栏描述
	private MyListView listview;
	private Button clear;
	private CheckBox checkbox;
	/**
	 * Root of external storage; both the first scan and the post-delete recount start from it.
	 */
	private File file;
	/**
	 * apkCount and apkSize are written by the worker thread and read on the UI thread only after
	 * the walk that fills them has returned.
	 */
	private int apkCount;// 所有安装包数量
	private long apkSize;// 安装包占用的空间大小
	private Thread scanThread;// 扫描安装包线程
	/**
	 * list is the adapter's backing list and is changed on the UI thread; collectSelected rebuilds
	 * clearList and selectedPaths together from it.
	 */
	private ArrayList<ApplicationVO> list, clearList;// 安装包列表数据，清理列表数据
	private ArrayList<String> selectedPaths;// 待清理安装包路径
	private ReceiverHandler rh;
	private ApkManagementAdapter adapter;
	/**
	 * Set by the install broadcast to the last entry whose package matched, or null if none did.
	 */
	private ApplicationVO installvo;
	public Dialog loadingDialog;
	private JSONObject loginUser;
	/**
	 * Stays 0 when SharedPreferencesUtil.getUserId throws, because initialComponent swallows the
	 * exception.
	 */
	private int userid;

	/**
	 * Order matters: initialView creates loadingDialog, and initialListener then attaches a key
	 * listener to it, so swapping those calls would fail on a null dialog; the scan starts last,
	 * once all views exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apkmanagement);
		initialComponent();
		initialView();
		initialListener();
		requestDatas();
	}
	
	/**
	 * 布局组件、数据初始化
	 */
	private void initialComponent() {
		stopTag = false;
		apkCount = 0;
		apkSize = 0;
		clearList=new ArrayList<ApplicationVO>();
		installvo=new ApplicationVO();
		list = new ArrayList<ApplicationVO>();
		selectedPaths = new ArrayList<String>();
		file = Environment.getExternalStorageDirectory();// 获取SD卡的根目录
		// One receiver is registered once per action and unregistered in onDestroy.
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.installTag);
		rh.registerAction(Utils.selectTag);
		
		try {
			this.userid = SharedPreferencesUtil.getUserId(this);
		} catch (Exception e) {
		}
	}

	/**
	 * 加载界面
	 */
	private void initialView() {
		left = (ImageView) this.findViewById(R.id.header_iv_return);
		ly_title_desc = (LinearLayout) this.findViewById(R.id.ly_title_desc);
		iv_nullapk = (ImageView)this.findViewById(R.id.iv_null_data_apk);
		tv_apknulldesc = (TextView)this.findViewById(R.id.tv_null_data_desc_apk);
		header_tv_title = (TextView) this.findViewById(R.id.header_tv_title);
		header_tv_title.setText(getResources().getString(
				R.string.pips_install_pkg_title));
		left.setVisibility(View.VISIBLE);
		listview = (MyListView) this.findViewById(R.id.listview);
		checkbox = (CheckBox) this.findViewById(R.id.checkbox);
		clear = (Button) this.findViewById(R.id.clear);
		tv = (TextView) this.findViewById(R.id.tv);
		showWaittingDailog(this, "正在扫描SD卡，请稍候...");
	}
	/**
	 * Cancellation flag shared across threads. Both walks check it before listing a folder and
	 * before each entry; back on the dialog and onDestroy set it, and initialComponent and
	 * deleteSelected clear it.
	 */
	private boolean stopTag;

	/**
	 * 添加Iistener
	 */
	private void initialListener() {
		left.setOnClickListener(this);
		clear.setOnClickListener(this);

		// The dialog is not cancelable, so this listener is what handles back. It sets stopTag,
		// interrupts a live scan and returns true to consume the key; the walk itself polls
		// stopTag rather than the interrupt flag.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isBack = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					stopTag = true;
					if (scanThread != null && scanThread.isAlive()) {
						scanThread.interrupt();//强制中断线程
					}
					isBack = true;
				}

				return isBack;
			}
		});

		// Sets every entry's select flag to match the box, then refreshes. selectedPaths is not
		// rebuilt here; pressing clear rebuilds it.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (ApplicationVO vo : list) {
						vo.setSelect(true);
					}

				} else {
					for (ApplicationVO vo : list) {
						vo.setSelect(false);
					}
				}

				updateListView();
			}
		});
	}

	// 扫描SD卡上的安装包
	private void requestDatas() {
		// The worker runs the full walk and then posts one UI update that closes the dialog and
		// shows either the empty state or the totals line.
		scanThread = new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ApkManagementActivity.this.loadingDialog.show();
					}
				});
				checkAllApk(file);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeWaittingDialog();
						// With zero archives found, the title bar and list are hidden and the
						// empty picture and text are shown; otherwise the totals text is filled
						// in, with apkSize formatted by Formatter.formatFileSize.
						if(apkCount==0){
							//没有数据
							ly_title_desc.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
							iv_nullapk.setVisibility(View.VISIBLE);
							tv_apknulldesc.setVisibility(View.VISIBLE);   
						}else{
							tv.setText("共" + apkCount + "个安装包，占用SD卡 "
									+ Formatter.formatFileSize(ApkManagementActivity.this, apkSize));
							updateListView();
						}
					}
				});
			}
		});
		scanThread.start();
	}

	/**
	 * 递归扫描所有APK，加入安装包列表
	 * 
	 * @param file
	 *            文件
	 */
	private void checkAllApk(File file) {
		// Depth-first recursion. listFiles returns null for unreadable entries, and those are
		// skipped, so one inaccessible folder does not end the walk.
		if (!stopTag) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if(stopTag){
						return;//终止递归
					}
					if (f.isDirectory()) {
						checkAllApk(f);
					} else {
						if(stopTag){
							return;//终止递归
						}
						// Matches ".apk" anywhere after the first character: "game.apk" (index 4)
						// and "x.apk.tmp" match, but a file named ".apk" (index 0) does not. Files
						// that PackageManager cannot parse are skipped by the null check below.
						if (f.getName().indexOf(".apk") > 0) {
							String apk_name = f.getName();// 文件名
							String apk_path = f.getAbsolutePath();// 绝对路径
							PackageManager pm = getPackageManager();
							PackageInfo packageInfo = pm.getPackageArchiveInfo(
									apk_path, PackageManager.GET_ACTIVITIES);
							if (packageInfo == null
									|| packageInfo.applicationInfo == null)
								continue;
							ApplicationVO avo=new ApplicationVO();
							ApplicationInfo appInfo = packageInfo.applicationInfo;
							// Pointing both source paths at the archive lets loadLabel and
							// loadIcon read resources from a package that is not installed.
							appInfo.sourceDir = apk_path;
							appInfo.publicSourceDir = apk_path;
							/* 名称 */
							avo.setName(appInfo.loadLabel(pm).toString());
							/* 图标 */
							Drawable apk_icon = appInfo.loadIcon(pm);
							avo.setPic(apk_icon);
							String packageName = packageInfo.packageName;
							avo.setPackagename(packageName);
							/*id*/
							avo.setAppId(appInfo.uid);
							avo.setApkurl(f.getAbsolutePath());
							String versionName = packageInfo.versionName;
							apkCount++;
							// The file length is narrowed to int before it is added to the running
							// total.
							apkSize += Integer.valueOf(
									(int) new File(appInfo.publicSourceDir)
											.length()).intValue();
							avo.setDescription("占用："+Formatter.formatFileSize(ApkManagementActivity.this, new File(appInfo.publicSourceDir)
									.length()));//大小
							//判断是否安装过
							int versionCode = packageInfo.versionCode;
							// installState receives the archive's package and versionCode and
							// yields 1 or 0 for the entry's installed mark.
							int type = this.installState(pm, packageName, versionCode);
							avo.setIsinstall(type);//本地安装包是否已经安装
							// Posts an update per archive found, so the list fills in while the
							// scan is still running; the list is changed on the UI thread, which
							// draws and walks it.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									list.add(avo);
									updateListView();
								}
							});
						}
					}
				}
			}
		}
	}
	
	/**
	 * 重新统计安装包数量和大小
	 * 
	 * @param file
	 */
	private void recountApks(File file) {
		// Same walk and filters as checkAllApk, but it only rebuilds apkCount and apkSize; it does
		// not add to list, and it refreshes the adapter once for each archive it counts.
		if (!stopTag) {
			File[] files = file.listFiles();
			if (files != null) {

				for (File f : files) {

					if(stopTag){
						return;//终止递归
					}
					if (f.isDirectory()) {
						recountApks(f);

					} else {

						if(stopTag){
							return;//终止递归
						}
						if (f.getName().indexOf(".apk") > 0) {

							String apk_path = f.getAbsolutePath();// 绝对路径
							PackageManager pm = getPackageManager();
							PackageInfo packageInfo = pm.getPackageArchiveInfo(
									apk_path, PackageManager.GET_ACTIVITIES);
							if (packageInfo == null
									|| packageInfo.applicationInfo == null)
								continue;
							ApplicationVO avo = new ApplicationVO();
							ApplicationInfo appInfo = packageInfo.applicationInfo;
							appInfo.sourceDir = apk_path;
							appInfo.publicSourceDir = apk_path;
							apkCount++;
							apkSize += Integer.valueOf(
									(int) new File(appInfo.publicSourceDir)
											.length()).intValue();
							avo.setDescription("占用："
									+ Formatter.formatFileSize(
											this,
											new File(
													appInfo.publicSourceDir)
													.length()));// 大小
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									updateListView();
								}
							});
						}
					}
				}
			}
		}
	}
	
	/**
	 * 判断是否安装
	 * @param pm
	 * @param packageName
	 * @param versionCode
	 * @return 1 已安装，0 未安装
	 */
	private int installState(PackageManager pm,String packageName,int versionCode){
		// 获取所有已安装程序的包信息
		List<PackageInfo> pakageinfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Returns 1 on the first installed package whose name is a suffix of packageName and whose
		// versionCode is not higher than the archive's. For example, archive com.a.b v5 against
		// installed com.a.b v3 gives 1, and against installed v7 gives 0.
		for (PackageInfo pi : pakageinfos) {
			String pi_packageName = pi.packageName;
			int pi_versionCode = pi.versionCode;
			if (packageName.endsWith(pi_packageName)
					&& (versionCode == pi_versionCode
							|| versionCode > pi_versionCode)) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 更新ListView
	 */
	private void updateListView() {
		// The adapter is created on the first call and keeps a reference to list, so later changes
		// to list only need notifyDataSetChanged.
		if (adapter == null) {
			adapter=new ApkManagementAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 筛选被选中的
	 */
	
	private void collectSelected() {
			// Rebuilds both lists from the current selections, keeping clearList and selectedPaths
			// in step: each selected entry and its path.
			clearList.clear();
			selectedPaths.clear();
			for (ApplicationVO avo : list) {
				if (avo.isSelect()) {
					clearList.add(avo);
					selectedPaths.add(avo.getApkurl());
				}
			}
	
	}


	
	/**
	 * 确认清理选中的安装包
	 */
	private void allClear() {
			// The confirmation appears only when at least one path is selected; deletion starts
			// only from the positive button, and the negative button just closes the dialog.
			if (selectedPaths != null && selectedPaths.size() > 0) {
				new AlertDialog.Builder(this)
				.setTitle(
						"执行操作")
				.setMessage("是否确认清理？")
				.setPositiveButton(
						"清理",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleteSelected();
							}
						})
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface arg0,
									int arg1) {
							}
						}).show();
				
			}
	}


	/**
	 * 确定删除清理项。
	 */
	private void deleteSelected(){
		// Deletion, list removal and recount run off the UI thread; only the view changes are
		// posted back. The result of each delete is ignored.
		new Thread(new Runnable() {

			@Override
			public void run() {
				//删除apk
				for(String apkurl:selectedPaths){
					// This local file shadows the field inside the loop; the recount below still
					// uses the field, which holds the storage root.
					File file=new File(apkurl);
					file.delete();
				}
				// Removal goes through list.remove(Object), which drops the first element equal to
				// each cleared entry.
				if(clearList!=null && clearList.size()>0){
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							//从listView删除
							for(int i=0;i<clearList.size();i++){
								// Removes each cleared entry from the shown list; clearList is
								// emptied only on the next collectSelected.
								list.remove(clearList.get(i));
							}
							updateListView();
						}
					});
				}

				// Both totals are reset first because recountApks only adds to them, and a scan
				// stopped by back does not stop this recount.
				apkCount = 0;
				apkSize = 0;
				stopTag = false;
				recountApks(file);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// After the recount, the same empty-state or totals logic as the first
						// scan runs on the UI thread.
						if(apkCount==0){
							//没有数据
							ly_title_desc.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
							iv_nullapk.setVisibility(View.VISIBLE);
							tv_apknulldesc.setVisibility(View.VISIBLE);   
						}else{
							tv.setText("共" + apkCount + "个安装包，占用SD卡 "
									+ Formatter.formatFileSize(ApkManagementActivity.this, apkSize));
							updateListView();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 上报安装的软件
	 */
	private void handlerApp(ApplicationVO avo){
		// Builds a JSON body with the user id, a one-element data array describing the app, the
		// channel id and status 1, and sends it as the form field "data".
		List<NameValuePair> plist = new ArrayList<NameValuePair>();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// Runs exactly once, so the array always holds one object.
			for (int i = 0; i < 1; i++) {
				JSONObject obj = new JSONObject();
				obj.put("appname", avo.getName());//应用名
				obj.put("version", avo.getVersion());//版本
				obj.put("packege", avo.getPackagename());//包名
				obj.put("id", avo.getAppId());//appid
				array.put(obj);
			}
			data.put("id", userid);
			data.put("data", array);
			data.put("channel_id", Constants.CHANNEL_ID);
			data.put("status", 1);
			Utils.getCommonSignPOST(ApkManagementActivity.this,
					data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try block, so the field is still sent when a put throws, with whatever
		// keys were already added.
		plist.add(new BasicNameValuePair("data", data.toString()));
		Utils.uploadHandlerApp(ApkManagementActivity.this, plist);	
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_iv_return) {
			finish();
		} else if (v.getId() == R.id.clear) {
			// collectSelected must come first, because allClear decides whether to prompt from
			// selectedPaths.
			collectSelected();
			allClear();
		}
	}

	@Override
	protected void onDestroy() {
		// Setting stopTag makes any walk still running return at its next check.
		super.onDestroy();
		unregisterReceiver(rh);
		stopTag = true;
		closeWaittingDialog();
	}

	/**
	 * Inner receiver, so it reads and updates the activity's list, checkbox and clear button
	 * directly.
	 */
	public class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		/**
		 * 注册监听安装
		 * 
		 * @param action
		 */
		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is compared with "package:" plus each entry's package name; for example,
			// "package:com.example.app" matches the entry com.example.app. Every match is marked
			// installed, but only the last one is reported.
			if (intent.getAction().equals(Utils.installTag)) {
				String packagename = intent.getStringExtra("packagename");
				installvo = null;
				for (ApplicationVO avo : list) {
					String p="package:"+avo.getPackagename();
					if (p.equals(packagename)) {
						installvo=avo;//记录 安装成功的
						avo.setIsinstall(1);
					}
				}
				updateListView();
				//执行安装动作
				if (installvo != null)
					handlerApp(installvo);
			}else if(intent.getAction().equals(Utils.selectTag)){
				// Rebuilds the selection, then calls setSelected(true) on the select-all box when
				// every entry is selected; 0 of 0 also counts. The clear button is enabled exactly
				// when at least one entry is selected.
				collectSelected();
				//是否全选
				if(selectedPaths.size()==list.size()){
					checkbox.setSelected(true);
				}

				if(selectedPaths!=null && selectedPaths.size()>0){
					clear.setEnabled(true);
				}else{
					clear.setEnabled(false);
				}
			}
		}
	}

	/**显示正在加载  start*/
	/**
	 * 显示wating进度对话框
	 * 
	 * @param context
	 *            上下文
	 */
	private void showWaittingDailog(Activity context,String text) {
		// Inflates the loading layout, starts its animation and shows a non-cancelable dialog at
		// once. It stores the dialog in loadingDialog, which the key listener, the scan thread and
		// closeWaittingDialog all use.
		View v = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		tipTextView.setText(text);// 设置加载信息
		loadingDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		loadingDialog.show();
	}

	/**
	 * 关闭等待dailog
	 */
	private void closeWaittingDialog() {
		// The null guard covers calls made before the dialog has been created.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	/**显示正在加载  end*/
}
