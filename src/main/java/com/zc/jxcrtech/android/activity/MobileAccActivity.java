/*
 * Shows the running processes split into a user list and a system list, and ends the ones the user
 * checks. onCreate wires the views and listeners, then starts a background thread running
 * filldata, which splits provider.getProcessInfos() and posts BOTH to handler. On the main thread,
 * handler builds both adapters, adds a warning header to lvSystem, hides the loading view and sets
 * adaptersReady. The tab buttons switch showUserApp and which ListView is visible. Checked state
 * lives on each ProcessInfo and is shared by row taps, checkbox taps, select-all and adapter
 * rebinding.
 */
package com.zc.jxcrtech.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.ProcessInfo;
import com.zc.jxcrtech.android.engine.ProcessInfoProvider;
import com.zc.jxcrtech.android.util.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists running processes in two tabs, user (lvUser) and system (lvSystem), lets entries be
 * checked, and kills the checked entries of the visible tab with killBackgroundProcesses.
 */
public class MobileAccActivity extends Activity implements OnClickListener{

	/**
	 * Loading indicator, visible from onCreate until handler gets a fill message.
	 */
	private LinearLayout ll_process_load;
	/**
	 * Full list last returned by provider; it is only read while being split into the two lists
	 * below.
	 */
	private List<ProcessInfo>mRunningProcessInfos;
	/**
	 * Filled on the background thread before any message is posted, then read by the adapters on
	 * the main thread; taskallclear removes ended entries, which shifts later indexes.
	 */
	private List<ProcessInfo>userProcessInfos;
	private List<ProcessInfo>systemProcessInfos;
	private ListView lvUser;
	private ListView lvSystem;
	private UserAdapter useradapter;
	private SystemAdapter systemadapter;
	private Button bt_user;
	private Button bt_system;
	private ImageView acc_return;
	private CheckBox cb_acc_select_all;
	private TextView header_tv_title;
	private Button iv_acc_clear_all;
	/**
	 * BOTH is the only message filldata sends; it wires both lists at once. USER and SYSTEM each
	 * wire a single list.
	 */
	private static final int BOTH = 9;
	/**
	 * USER is posted only by filluserdata and SYSTEM only by fillsysdata, and onCreate calls
	 * neither.
	 */
	private static final int USER=10;
	private static final int SYSTEM = 11;
	private ProcessInfoProvider provider;
    /**
     * Selects which list select-all and clear-all act on: true means userProcessInfos and lvUser,
     * false means systemProcessInfos and lvSystem.
     */
    private boolean showUserApp;
    /**
     * Warning header built in setBothAdapters; it is null before that and again after bt_user
     * removes it.
     */
    private TextView tvheader;
    /**
     * Stays false until BOTH has created both adapters. Select-all and clear-all are ignored
     * until then, because both call notifyDataSetChanged on those adapters.
     */
    private boolean adaptersReady = false;
    private ImageView mobile_acc_return;
	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task_manager layout must hold every id looked up below, or the casts and calls on
		// the results fail.
		this.setContentView(R.layout.task_manager);
		
		acc_return =(ImageView) this.findViewById(R.id.header_iv_return);
		acc_return.setVisibility(View.VISIBLE);
		cb_acc_select_all = (CheckBox) findViewById(R.id.cb_acc_select_all);
		iv_acc_clear_all = (Button) findViewById(R.id.iv_acc_clear_all);
		header_tv_title = (TextView)findViewById(R.id.header_tv_title);
		ll_process_load = (LinearLayout) this.findViewById(R.id.ll_process_load_1);
		lvSystem = (ListView)findViewById(R.id.lv_systemtask);
		bt_user = (Button)findViewById(R.id.bt_user);
		bt_system = (Button)findViewById(R.id.bt_system);
		lvUser = (ListView)findViewById(R.id.lv_usertask);
		
		acc_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		iv_acc_clear_all.setOnClickListener(this);
		cb_acc_select_all.setOnClickListener(this);
		header_tv_title.setText(this.getResources().getString(R.string.pips_mobile_acc));
		// Starts on the user tab with select-all unchecked, matching showUserApp set just below.
		cb_acc_select_all.setChecked(false);
		showUserApp = true;
		ll_process_load.setVisibility(View.VISIBLE);
		bt_user.setOnClickListener(this);
		bt_system.setOnClickListener(this);
		bt_user.setBackgroundResource(R.drawable.acc_task_select);
		bt_user.setTextColor(Color.parseColor("#179aff"));

		// This replaces the background set two lines up, so the user button starts with
		// acc_task_select_, as in the bt_user case of onClick.
		bt_user.setBackgroundResource(R.drawable.acc_task_select_);
		// The system list starts as GONE; later tab switches use INVISIBLE.
		lvSystem.setVisibility(View.GONE);
		lvUser.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// lvUser has no header row, so position indexes userProcessInfos directly.
				ViewHolder holder = (ViewHolder)view.getTag();
				// Toggling both the model and the row's checkbox keeps them in step without
				// waiting for the adapter to rebind.
				ProcessInfo taskInfo = userProcessInfos.get(position);
				if(taskInfo.isChecked()){
					taskInfo.setChecked(false);
					holder.cb.setChecked(false);
				}else{
					taskInfo.setChecked(true);
					holder.cb.setChecked(true);
				}
            }
		});
		
		// lvSystem carries a header row, so position counts it. getItemAtPosition maps past the
		// header: tapping the first process row gives position 1 and returns
		// systemProcessInfos.get(0).
		lvSystem.setOnItemClickListener(new OnItemClickListener(){
			private CheckBox cb;
			private ProcessInfo info;

			public void onItemClick(AdapterView<?> parent,View view,
					int position, long id) {
				// 头部提示条目不可勾选
				if (view instanceof TextView) {
					return;
				}
				// cb and info are fields of this listener and are overwritten on every tap.
				cb = (CheckBox) view.findViewById(R.id.cb1);
				// 将点击的条目对应的状态显示出来
				info = (ProcessInfo) lvSystem.getItemAtPosition(position);
				if (info.isChecked()) {// 处于勾选的状态-->没有勾选
					// 相反,从勾选状态变为未勾选
					info.setChecked(false);
					cb.setChecked(false);
				} else {
					// 从未勾选到勾选状态
					info.setChecked(true);
					cb.setChecked(true);
				}

			}
		});

		// Must exist before the thread starts, because filldata calls provider.getProcessInfos().
		provider = new ProcessInfoProvider(this);

		// 准备数据
		new Thread(){
			// Runs the process scan off the main thread; all view changes wait for the message it
			// posts to handler.
			public void run(){
				
				filldata();
			}
		}.start();
	}
	    
    /**
     * Created at field initialisation on the main thread, so handleMessage runs there and may
     * touch views and adapters.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg){
    		switch(msg.what){
    		case USER:
    			ll_process_load.setVisibility(View.GONE);
    			useradapter = new UserAdapter();
    			lvUser.setAdapter(useradapter);
				break;
    		case SYSTEM:
    			ll_process_load.setVisibility(View.GONE);
    			lvSystem.addHeaderView(tvheader);
    			systemadapter = new SystemAdapter();
                lvSystem.setAdapter(systemadapter);
    			break;
    		case BOTH:
    			// Adapters are set before adaptersReady becomes true, so selectAll and
    			// taskallclear never see a null adapter.
    			setBothAdapters();
    			ll_process_load.setVisibility(View.GONE);
    			adaptersReady = true;
    			
    			break;
    		
    		
    		}
    	};
    };
   // 为用户进程和系统进程列表设置适配器,系统进程列表带警告头部
   private void setBothAdapters(){
	   // Both adapters read the list fields directly on each call, so later removals show after
	   // notifyDataSetChanged.
	   useradapter = new UserAdapter();
       lvUser.setAdapter(useradapter);
		tvheader = new TextView(getApplicationContext());
		tvheader.setText("杀死系统进程会导致系统不稳定");
		tvheader.setTextColor(Color.parseColor("#353535"));
		tvheader.setBackgroundColor(Color.parseColor("#fffd50"));
		// The header is added before setAdapter, which older Android versions require for
		// addHeaderView.
		lvSystem.addHeaderView(tvheader);
		systemadapter = new SystemAdapter();
        lvSystem.setAdapter(systemadapter);

   }
   /**
    * Builds only the user list, posting one USER message per running process, so handler creates a
    * new user adapter that many times.
    */
   private void filluserdata(){
	   userProcessInfos = new ArrayList<ProcessInfo>();
   	   mRunningProcessInfos =provider.getProcessInfos();//获取当前运行进程的相关信息

   	   for (ProcessInfo info : mRunningProcessInfos) {// 遍历所有运行中的进程
	       if(info.isUserprocess()){
	    	   userProcessInfos.add(info);
	       }
       	Message msg = new Message();
		msg.what = USER;
		handler.sendMessage(msg);
       }
   }
	/**
	 * Every running process goes into exactly one list according to isUserprocess. For example, 5
	 * running with 3 user processes gives 3 rows in lvUser and 2 in lvSystem. A single BOTH is
	 * posted after both lists are complete.
	 */
	private void filldata() {
		userProcessInfos = new ArrayList<ProcessInfo>();
    	systemProcessInfos = new ArrayList<ProcessInfo>();
    	mRunningProcessInfos =provider.getProcessInfos();//获取当前运行进程的相关信息

    	   for (ProcessInfo info : mRunningProcessInfos) {// 遍历所有运行中的进程
	       if(info.isUserprocess()){
	    	   userProcessInfos.add(info);
	       }else{
	    	   systemProcessInfos.add(info);
	       }
        }
        Message msg = new Message();
		msg.what = BOTH;
		handler.sendMessage(msg);
	}
	
	private void fillsysdata(){
		// Creates its own provider and posts one SYSTEM message per running process, like
		// filluserdata does with USER.
		provider =new ProcessInfoProvider(this);
    	systemProcessInfos = new ArrayList<ProcessInfo>();
    	mRunningProcessInfos =provider.getProcessInfos();//获取当前运行进程的相关信息

    	   for (ProcessInfo info : mRunningProcessInfos) {// 遍历所有运行中的进程
	       if(!info.isUserprocess()){
	    	   systemProcessInfos.add(info);
	       }
           Message msg = new Message();
           msg.what = SYSTEM;
           handler.sendMessage(msg);
       }
	}
	
	/**
	 * Row positions given to this adapter exclude the lvSystem header, because the ListView wraps
	 * the adapter when a header exists.
	 */
	private class SystemAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
				return systemProcessInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return systemProcessInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
				// Reuses a recycled row when one is offered; the ViewHolder in its tag saves
				// repeated findViewById calls.
				if (convertView == null) {
					view = View.inflate(getApplicationContext(),
							R.layout.task_manager_item, null);
					holder = new ViewHolder();
					holder.iv_icon = (ImageView) view.findViewById(R.id.iv1);
					holder.tv_name = (TextView) view.findViewById(R.id.tv1);
					holder.tv_mem = (TextView) view.findViewById(R.id.tv2);
					holder.tv_pro = (TextView) view.findViewById(R.id.tv3);
					holder.cb = (CheckBox) view.findViewById(R.id.cb1);
					view.setTag(holder);// 把holder对象存入view中
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
                 ProcessInfo sysInfo = systemProcessInfos.get(position);
                 // A new listener is set on each bind so it captures this row's current position.
                 // It changes only the model, since a CheckBox toggles its own checked state on
                 // click.
                 holder.cb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						ProcessInfo taskInfo = systemProcessInfos.get(position);
						if(taskInfo.isChecked()){
							taskInfo.setChecked(false);
						}else{
							taskInfo.setChecked(true);
						}
					}
				});
				    // setChecked does not fire the OnClickListener, so binding a recycled row
				    // never flips the model.
				    holder.cb.setChecked(sysInfo.isChecked());
					holder.iv_icon.setImageDrawable(sysInfo.getIcon());
					holder.tv_name.setText(sysInfo.getAppname());
					// formatFileSize treats getMemsize() as a byte count and turns it into a
					// readable size string.
					holder.tv_mem.setText(Formatter.formatFileSize(getApplicationContext(),
							sysInfo.getMemsize()));
				return view;
		}
	}

	/**
	 * Same binding as SystemAdapter, plus the checkbox is hidden for this app's own package.
	 */
	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
				return userProcessInfos.size();
		}
		

		@Override
		public Object getItem(int position) {
			return userProcessInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
				// 判断是否有缓存的view对象
				if (convertView == null) {
					view = View.inflate(getApplicationContext(),
							R.layout.task_manager_item, null);
					holder = new ViewHolder();
					holder.iv_icon = (ImageView) view.findViewById(R.id.iv1);
					holder.tv_name = (TextView) view.findViewById(R.id.tv1);
					holder.tv_mem = (TextView) view.findViewById(R.id.tv2);
					holder.tv_pro = (TextView) view.findViewById(R.id.tv2);
					holder.cb = (CheckBox) view.findViewById(R.id.cb1);
					view.setTag(holder);// 把holder对象存入view中
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}

				// 通过条目位置,获取条目对象
				ProcessInfo userInfo = userProcessInfos.get(position);
				holder.cb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						ProcessInfo taskInfo = userProcessInfos.get(position);
						if(taskInfo.isChecked()){
							taskInfo.setChecked(false);
						}else{
							taskInfo.setChecked(true);
						}
					}
				});
					holder.cb.setChecked(userInfo.isChecked());
					
	                // 本应用自身的进程不提供勾选
	                if(userInfo.getPackname().equals(getPackageName())){
		                     holder.cb.setVisibility(View.INVISIBLE);		
	                }else{
		                      holder.cb.setVisibility(View.VISIBLE);
	                      	}
					holder.iv_icon.setImageDrawable(userInfo.getIcon());
					holder.tv_name.setText(userInfo.getAppname());
					holder.tv_mem.setText(Formatter.formatFileSize(getApplicationContext(),
							userInfo.getMemsize()));
				

				return view;
		}
	}

	/**
	 * Stored in each row view's tag; tv_pro is filled in but never drawn to.
	 */
	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_mem;
		TextView tv_pro;
		CheckBox cb;
	}


	@Override
	public void onClick(View v) {
        // Each tab button clears select-all, because that checkbox's state refers to only one
        // list.
        switch (v.getId()) {
		case R.id.bt_user:
			cb_acc_select_all.setChecked(false);
			// The header is removed the first time the user tab is chosen, and the bt_system case
			// does not add it back.
			if(tvheader!=null){
				lvSystem.removeHeaderView(tvheader);
				tvheader=null;
			}
			
			showUserApp =true;
			bt_user.setBackgroundResource(R.drawable.acc_task_select_);
			bt_user.setTextColor(Color.parseColor("#179aff"));
			bt_system.setBackgroundResource(R.drawable.acc_task_select);
			bt_system.setTextColor(Color.parseColor("#000000"));
			lvUser.setVisibility(View.VISIBLE);
			lvSystem.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_system:
			cb_acc_select_all.setChecked(false);
			showUserApp =false;
			bt_user.setBackgroundResource(R.drawable.acc_task_select);
			bt_user.setTextColor(Color.parseColor("#000000"));
			bt_system.setBackgroundResource(R.drawable.acc_task_select_);
			bt_system.setTextColor(Color.parseColor("#179aff"));
			lvSystem.setVisibility(View.VISIBLE);
			lvUser.setVisibility(View.INVISIBLE);
			break;
		case R.id.cb_acc_select_all:
			// Taps before BOTH is handled are ignored; the checkbox still shows its toggled state.
			if(adaptersReady){
				selectAll();
				
			}
            break;
		case R.id.iv_acc_clear_all:
			if(adaptersReady){
				taskallclear();
				
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Counts and sums the memory of checked entries in the visible tab, asks the system to end
	 * each package, and records them. They are removed only after the loop, because removing while
	 * iterating a list with for-each throws ConcurrentModificationException. For example, two
	 * checked entries of 10 MB and 5 MB give count 2 and memsize 15 MB in the toast.
	 */
	private void taskallclear(){
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int count =0;
		long memsize =0;
		List<ProcessInfo>killedProcesInfo =new ArrayList<ProcessInfo>();
		if(showUserApp){
			for(ProcessInfo info:userProcessInfos){
				// This app's own entry has no checkbox and is never ended, even when select-all
				// checked it.
				if(info.isChecked() && !info.getPackname().equals(getPackageName())){
					count++;
					memsize +=info.getMemsize();
					// killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
					// ends only processes the system treats as killable. The entry is counted and
					// removed either way.
					am.killBackgroundProcesses(info.getPackname());
					killedProcesInfo.add(info);
				}
			}
		}else{
			for(ProcessInfo info:systemProcessInfos){
				if(info.isChecked()){
					count++;
					memsize +=info.getMemsize();
					//杀死后台进程
					am.killBackgroundProcesses(info.getPackname());
					//将杀死的进程的信息从集合中移除,通过用户勾选的条目对象
					killedProcesInfo.add(info);//记录需要被杀死的进程对象
				}
			}

		}
		//将记录的被杀死的进程对象,从集合中移除
		for(ProcessInfo info:killedProcesInfo){
			// isUserprocess picks the list to remove from; remove matches by equals on
			// ProcessInfo.
			if(info.isUserprocess()){
				if(userProcessInfos.contains(info)){
					userProcessInfos.remove(info);
				}	
			}else{
				if(systemProcessInfos.contains(info)){
					systemProcessInfos.remove(info);
				}
			}
		}
		// Only the visible tab's list changed, so only its adapter is notified.
		if(showUserApp){
			useradapter.notifyDataSetChanged();		
		}else{
			systemadapter.notifyDataSetChanged();
		}
		MyToast.showToast(MobileAccActivity.this, "杀死了"+count+"个进程,释放了"+Formatter.formatFileSize(this, memsize)+"内存");
	}
	/**
	 * Runs after the click has already toggled the checkbox, so isChecked() gives the new state.
	 * Every entry of the visible tab is set to it, including this app's own entry in the user
	 * list, whose checkbox is hidden.
	 */
	public void selectAll() {
		if(cb_acc_select_all.isChecked()){
			if(showUserApp){
				for(ProcessInfo info:userProcessInfos){
					info.setChecked(true);
					useradapter.notifyDataSetChanged();
				}
			}else{
				for(ProcessInfo info:systemProcessInfos){
					info.setChecked(true);		
					systemadapter.notifyDataSetChanged();
				}
			}

			
		}else{
			if(showUserApp){
				for(ProcessInfo info:userProcessInfos){
					info.setChecked(false);
					useradapter.notifyDataSetChanged();
				}
			}else{
				for(ProcessInfo info:systemProcessInfos){
					info.setChecked(false);		
					systemadapter.notifyDataSetChanged();
				}
			}
			
		}
	}
}
