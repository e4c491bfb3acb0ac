/*
 * Shows a paged list of apps fetched from the server, either as search results for a name or as a
 * category listing for an id, and drives their downloads and install reporting. Server replies
 * come back through handlers: handler parses list pages, urlHandler parses a download address and
 * starts the download, and downHandler copies download progress onto matching list items. A
 * broadcast receiver ties in install-finished, get-download-URL and update events from elsewhere
 * in the app. The shared list, page offset start and asked marker must stay in step so that each
 * next page is requested only once.
 */
package com.zc.jxcrtech.android.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.adapter.XLListViewAdapter;
import com.zc.jxcrtech.android.bean.CommonVO;
import com.zc.jxcrtech.android.bean.DownloadApkVO;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.service.APPNotificationService;
import com.zc.jxcrtech.android.ui.MyListView;
import com.zc.jxcrtech.android.util.CommonHTTPCommunication;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.Params;
import com.zc.jxcrtech.android.util.ParserJSON;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLListViewActivity extends Activity implements View.OnClickListener
{
	private TextView middle;
	private ImageView left;
	private MyListView listview;
	private NotificationManager nm;
	
	private ArrayList<MarketVO> list;
	private XLListViewAdapter adapter;
	private int start,pageCount,channel_id;
	private int asked=-1;//the start of the page last asked for, which is not asked for again
	private List<NameValuePair> plist;
	private int userid;
	
	
    private String name,apkurl,app_type;
    private Handler handler,urlHandler,downHandler;
	private ReceiverHandler rh;
	private MarketVO mvo,installvo;
	/**
	 * Set on the first pull-to-refresh; from then on handler ends the refresh animation on every
	 * list reply.
	 */
	private boolean refreshStarted;
	private int aid;
	private String curr_time;
	
	private CommonVO cvo;
	
	private SimpleDateFormat df3;
	/**
	 * Stores the current time in curr_time as a fourteen-digit string: year, month, day, hour,
	 * minute and second.
	 */
	private void publictime() 
	{
		df3 = new SimpleDateFormat("yyyyMMddHHmmss");
		curr_time = df3.format(new Date(System.currentTimeMillis()));
	}
	
	
	/**
	 * Order matters: components and handlers must exist before the views are set up and listeners
	 * attached, and all of these before the first request, whose reply reaches handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xllistview);
		publictime();
		initialComponent();
		initialHandler();
		initialView();
		initialListener();
		requestDatas(true);
	}
	
	
	/**
	 * Resets paging to the first page of 20 items, registers the broadcast receiver for its three
	 * actions, and reads the launch extras.
	 */
	private void initialComponent()
	{
		nm=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		start=0;
		channel_id=Constants.CHANNEL_ID;
		pageCount=20;
		list=new ArrayList<MarketVO>();
		plist=new ArrayList<NameValuePair>();
		
		rh=new ReceiverHandler(this);
		rh.registerAction(Utils.installTag);//安装完毕
		rh.registerAction(Utils.getUrlTag);//获取下载url
		rh.registerAction(Utils.updateTag);//更新软件
		
		cvo=new CommonVO();
		refreshStarted=false;
		
		mvo=new MarketVO();
		installvo=new MarketVO();
		
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null&&bundle.getString("app_type")!=null)
			app_type=bundle.getString("app_type");
		else
			app_type="";
		// getInt gives 0 for a missing key, so an aid of 0 means no category id was passed, and
		// later code treats 0 as search mode.
		if(bundle!=null&&bundle.getInt("id")!=0)
			aid=bundle.getInt("id");
		else aid=0;
		if(bundle!=null&&bundle.getString("name")!=null)
		name=bundle.getString("name");
		else name="";
		 
		// If the stored id can't be read, userid keeps its default of 0.
		try
		{
			userid=SharedPreferencesUtil.getUserId(this);//读取保存在sharepreference的userid
		} catch (Exception e)
		{}
	}
	/**
	 * Builds a signed JSON body and posts it as the single form field "data". A non-empty name
	 * selects the search URL. A non-zero aid selects the paged list URL, and since it is set
	 * second it wins when both are present.
	 */
	private void requestDatas(boolean showBusy)
	{

		Params param=new Params();
		JSONObject data=new JSONObject();
		try
		{
			Utils.getCommonSignPOST(this,data);
	         if(!"".equals(name))
	         {

					data.put("keys", name);
					data.put("channel_id", channel_id);
					param.setUrl(Utils.URLHead+"app/search.do");
	         }
	         
	         if(aid!=0)
	         {

					data.put("id", aid);
					data.put("start", start);
					data.put("channel_id", channel_id);
					data.put("much", pageCount);
						param.setUrl(Utils.URLHead+"app/list.do");
	         }
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// plist is shared with the other request builders, so it is cleared before each use.
		plist.clear();
		plist.add(new BasicNameValuePair("data",data.toString()));
		
		param.setRequestType("post");
		param.setList(plist);
		param.setActivity(this);
		param.setHandler(handler);
		// The busy indicator and the error tip go together: the first load shows both, a
		// pull-to-refresh shows neither.
		param.setShowBusy(showBusy);
		param.setShowExceptionTip(showBusy);
		
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	private void initialHandler()
	{
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if(refreshStarted)
				listview.onRefreshComplete();
				if(msg.obj!=null)
				{
					parserDatas(msg.obj.toString());
				}
			}
		};
		
		urlHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				if(msg.obj!=null)
				{
					parserUrl(msg.obj.toString());
				}
			}
		};
		
		// Receives DownloadApkVO progress objects for downloads started in parserUrl.
		downHandler=new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if(msg.obj!=null)
				{
					DownloadApkVO dvo=(DownloadApkVO) msg.obj;
					showProgress(dvo);
				}
			}
			
		};
		
	 
		
	}
	/**
	 * Static, so all instances of this screen share the same three worker threads.
	 */
	public static ExecutorService pool= Executors.newFixedThreadPool(3);
	
	/**
	 * Runs off the UI thread to cancel the finished download's notification, then on the UI thread
	 * copies the sizes onto every list item whose name matches the app name.
	 */
	private void showProgress(final DownloadApkVO dvo)
	{
		
		
		pool.submit(new Runnable()
		{
			
			@Override
			public void run()
			{
				// A download counts as finished only when it succeeded and the local size equals
				// the remote size; its notification id is the item's mid.
				if(dvo.isSuccess()&&dvo.getLocalFileSize()==dvo.getRemoteFileSize())
					nm.cancel(dvo.getMid());
				// The list is walked on the UI thread, where refreshes and new pages change it.
				runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						for(MarketVO mvo:list)//显示下载百分比
						{
							if(dvo.getAppname().equals(mvo.getName()))
							{
								mvo.setLocalFileSize(dvo.getLocalFileSize());
								mvo.setRemoteFileSize(dvo.getRemoteFileSize());
								
							}
						
							
						}
						
						updateListView();
					}
				});
			}
		});
	}
	
	/**
	 * 数据返回解析
	 * 更新UI
	 * @param json
	 */
	private void parserDatas(String json)
	{
		ParserJSON.parserMarketJSON(json,cvo,list);
		// The offset is advanced by a full page even when fewer items arrive. For example, the
		// first reply moves start from 0 to 20.
		start+=pageCount;//下一页
		updateListView();
		
	}
	
	/**
	 * Refreshes the list. In category mode it also sets up the next-page request on the list view
	 * once per new offset. Progress updates and broadcasts call this too, and the asked check
	 * keeps those calls from asking for the same page again.
	 */
	private void updateListView()
	{
		if(adapter==null)
		{
			adapter=new XLListViewAdapter(this, list);
			listview.setAdapter(adapter);
		}else
			adapter.notifyDataSetChanged();
		
		//加载更多
		if(aid!=0 && cvo!=null && cvo.getTotal()!=0 && start!=asked){
			// Example: with a total of 45, offsets 20 and 40 are requested with flag "1". When
			// start reaches 60, the list view gets "-1", meaning there is nothing more.
			if(start<cvo.getTotal()){//还有
				// Recorded before the request, so later calls at the same offset skip this branch.
				asked=start;
	 			Params param=new Params();
				JSONObject data=new JSONObject();
				try
				{
					Utils.getCommonSignPOST(this,data);
					data.put("id", aid);
					data.put("start", start);
					data.put("channel_id", channel_id);
					data.put("much", pageCount);
					param.setUrl(Utils.URLHead+"app/list.do");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				plist.clear();
				plist.add(new BasicNameValuePair("data",data.toString()));
				listview.updateListView(list,Utils.URLHead+"app/list.do",plist,"1");
			}else
				listview.updateListView(list,Utils.URLHead+"app/list.do",plist,"-1");
		}
	}
	
	
	private void initialView()
	{
		left=(ImageView) findViewById(R.id.header_iv_return);
		left.setVisibility(View.VISIBLE);
		middle=(TextView) findViewById(R.id.header_tv_title);
		listview=(MyListView) findViewById(R.id.listview1);
		// The list view receives the same handler, so replies it produces are parsed by
		// parserDatas.
		listview.setContext(this,handler);
		if(!"".equals(app_type))
			middle.setText(app_type);//更新lv名字
	}
	

	/**
	 * Asks the server for a download address using status 0. The reply goes to urlHandler and then
	 * to parserUrl.
	 */
	private void requestDownloadUrl(MarketVO mvo)//获取下载地址url
	{
		JSONObject data = new JSONObject();
		
		try
		{	
			JSONArray array=new JSONArray();
			
			JSONObject obj=new JSONObject();
			obj.put("appname", mvo.getName());
			obj.put("version", mvo.getVersion());
			obj.put("packege", mvo.getPackagename());
			obj.put("id", mvo.getMid());
			
			array.put(obj);
			
			data.put("data", array);
			data.put("status", 0);
			data.put("channel_id", Constants.CHANNEL_ID);
			data.put("id", userid);
			
			Utils.getCommonSignPOST(this,data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		plist.clear();
		plist.add(new BasicNameValuePair("data",data.toString()));
		
		Params param=new Params();
		param.setUrl(Utils.URLHead+"handlerApp.do");
		param.setRequestType("post");
		param.setList(plist);
		param.setActivity(this);
		param.setHandler(urlHandler);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		
		new CommonHTTPCommunication(param).startCommonHttpConnect();

	}
	
	/**
	 * Replaces mvo with a fresh object filled from the reply. A download starts only when the
	 * parsed URL is non-empty.
	 */
	private void parserUrl(String json)
	{
		mvo=new MarketVO();//下载地址url
		ParserJSON.parserGetApkUrl(json,mvo);
		
		if(mvo!=null && mvo.getAppurl()!=null && !"".equals(mvo.getAppurl())){
			APPNotificationService.downApp(mvo,downHandler);
			
		}
	}
	
	
	private void initialListener()
	{
		left.setOnClickListener(this);
		
		//下拉刷新监听
		listview.setonRefreshListener(new MyListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Clears the items and restarts from offset 0. Setting asked to 0 still allows the
				// request at offset 20 after the first page parses.
				refreshStarted=true;
				list.clear();
				start=0;
				asked=0;
				requestDatas(false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				// Subtracts one from the clicked row to get the list index, so row 1 opens element
				// 0.
				MarketVO mvo=list.get(position-1);
				Intent i=new Intent(XLListViewActivity.this,AppContentActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("vo", mvo);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		
			case R.id.header_iv_return:
				finish();
				break;
			default:
		}
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes every registration made through registerAction.
		unregisterReceiver(rh);
	}
	
	//安装完毕，上传安装数据
	private void handlerApp(MarketVO avo) 
	{
		// Uses a local list rather than the shared plist, so an upload can't disturb a request
		// being built.
		List<NameValuePair> plist=new ArrayList<NameValuePair>();
		
		JSONObject data=new JSONObject();
		
		JSONObject voj=null;
		
		try
		{
			JSONArray array=new JSONArray();
			
			// Runs once, wrapping the single installed app in the array format that
			// requestDownloadUrl also uses.
			for(int i=0;i<1;i++)
			{
				voj=new JSONObject();
				
				voj.put("appname", avo.getName());
				voj.put("version", avo.getVersion());
				voj.put("packege", avo.getPackagename());
				voj.put("id", avo.getMid());
				
				array.put(voj);
			}

			data.put("id", userid);
			data.put("data", array);
			data.put("channel_id", Constants.CHANNEL_ID);
			// Status 1 marks an install report, where the download-address request uses 0.
			data.put("status", 1);
			Utils.getCommonSignPOST(this,data);
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		plist.add(new BasicNameValuePair("data",data.toString()));
		Utils.uploadHandlerApp(this,plist);
	}
	
	/**
	 * 广播接收者
	 */
	public class ReceiverHandler extends BroadcastReceiver
	{
		   Context context=null;  
		   public ReceiverHandler(Context context)
		   {  
		        this.context = context;  
		    }  
		    /**
		     * Each call registers this same receiver with a one-action filter, so onReceive has to
		     * branch on the action string.
		     */
		    public void registerAction(String action)
		    {  
		        IntentFilter filter = new IntentFilter();  
		        filter.addAction(action);  
		        context.registerReceiver(this, filter);  
		    }
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if(intent.getAction().equals(Utils.installTag))//安装完毕
				{
					String packagename=intent.getStringExtra("packagename");
					installvo=null;
					for(MarketVO mvo:list){//拿到安装成功的app
						// The broadcast's package extra carries a "package:" prefix, so the stored
						// name is compared with that prefix added. The last match wins.
						if(packagename.equals("package:"+mvo.getPackagename())){
							installvo=mvo;
					}
					
					}
				// The installed app is removed from the list before the install is reported to the
				// server.
				list.remove(installvo);
				updateListView();
				if(installvo!=null)
					handlerApp(installvo);//上传安装数据
				}
				else if(intent.getAction().equals(Utils.getUrlTag))//获取下载url
				{
					Bundle bundle=intent.getExtras();
					if(bundle!=null && bundle.getSerializable("vo")!=null)
					{
						MarketVO mvo=(MarketVO) bundle.getSerializable("vo");
							requestDownloadUrl(mvo);
					}
				}
				else if(intent.getAction().equals(Utils.updateTag))
				{
					// The vo extra is only checked for presence; the list is redrawn so changed
					// item state shows.
					Bundle bundle=intent.getExtras();
					if(bundle!=null && bundle.getSerializable("vo")!=null)
					{
						MarketVO serializable = (MarketVO) bundle.getSerializable("vo");
						updateListView();
					}
				}
			}
	}
}
