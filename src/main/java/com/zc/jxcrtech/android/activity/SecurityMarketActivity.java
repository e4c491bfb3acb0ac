/*
 * An Android screen that shows a three-page banner of recommended app categories above a six-slot
 * grid of other categories, plus a keyword search box. Tapping a banner page, a grid slot or the
 * search button opens XLListViewActivity with either a category name and id or a search name.
 * onCreate takes one timestamp, finds the views, builds the Handler and starts the banner timer,
 * then posts a single request. The JSON reply comes back through the Handler, ParserJSON fills
 * list, and updateView places each item. The shared field page is moved by the Timer, by banner
 * touches and by flings, and each of these paths sets the three dot images to match.
 */
package com.zc.jxcrtech.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.AppTypeVO;
import com.zc.jxcrtech.android.bean.CommonVO;
import com.zc.jxcrtech.android.ui.MyViewFlipper;
import com.zc.jxcrtech.android.util.CommonHTTPCommunication;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.Params;
import com.zc.jxcrtech.android.util.ParserJSON;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;
import com.zc.jxcrtech.android.util.Utils;
import com.zc.jxcrtech.android.util.VolleyTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own gesture listener, and only onFling acts. The banner touch listeners feed
 * every event to mGestureDetector, so flings on the banner images reach onFling.
 */
public class SecurityMarketActivity extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener{
	//视图
	private ImageView header_iv_return;
	private TextView header_tv_title;
	/**
	 * Read from SharedPreferencesUtil in initialComponent and sent as "id" in the request body.
	 */
	private int userid; 	//用户ID
	private Handler handler; //处理接收到的消息的Handler
	/**
	 * Filled in place by ParserJSON from the server reply; updateView splits it by existence into
	 * banner items and grid items.
	 */
	private ArrayList<AppTypeVO> list;
	private MyViewFlipper flipper;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv11;
	private ImageView iv12;
	private ImageView iv13;
	private EditText edittext;
	private Button sousuo;
	private ImageLoader imageLoader;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private LinearLayout layout5;
	private LinearLayout layout6;
	private Button left;
	private ImageView liv1;
	private ImageView liv2;
	private ImageView liv3;
	private ImageView riv1;
	private ImageView riv2;
	private ImageView riv3;
	private TextView ltv1;
	private TextView ltv2;
	private TextView ltv3;
	private TextView rtv1;
	private TextView rtv2;
	private TextView rtv3;
	
	/**
	 * The 1-based number of the banner page shown, kept in 1..3 and matching flipper child page-1.
	 * The timer tasks, the touch listeners and onFling all move it.
	 */
	private int page;
	private Timer timer;
	
	/**
	 * Touch coordinates recorded on ACTION_DOWN and ACTION_UP by the banner listeners; only the
	 * horizontal gap x1-x2 decides whether a touch counts as a tap.
	 */
	private float x1;
	private float x2;
	private float y1;
	private float y2;
	private GestureDetector mGestureDetector;
	
	private long time;
	private String imei;
	private String imsi;
	private CommonVO cvo;
	private List<NameValuePair> plist;
	/**
	 * Running counts of recommended and other items seen so far in updateView; they pick the slot
	 * each item fills. They start at 0 in initialComponent and are not reset elsewhere.
	 */
	private  int topposition;
	private int bottomposition;
	/**
	 * Parallel arrays: index i holds the category name and aid for banner page i+1 (top) or grid
	 * layout i+1 (bottom). If the reply has fewer items, the slots stay null and 0, and clicks
	 * pass those values on.
	 */
	private String[] topType;
	private String[] bottomType;
	private int[] idTop;
	private int[] idBottom;
	private SimpleDateFormat df3;
    /**
     * Taken once in publictime and used in both the request body and the md5 input, so the two
     * always carry the same value.
     */
    private long curr_time;//当前时间戳
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securitymarket);
		// Must run before requestDatas, which reads curr_time.
		publictime();
		init();
		initialComponent();
		// The Handler must exist before requestDatas, because it is stored into Params when the
		// request is built.
		initialHandler();
		// Also schedules the banner timer, so initialComponent must create timer first.
		initialView();
		initialListener();
		requestDatas();
	}
	//公共的时间戳
	private void publictime(){
		df3 = new SimpleDateFormat("yyyyMMddHHmmss");
        curr_time = System.currentTimeMillis();
	}
	/**
	 * Runs on the Timer thread and posts each tick to the UI thread, where the touch listeners and
	 * onFling also move page, so a tick and a fling never interleave. Example: page=3, tick gives 4,
	 * which is above 3, so page becomes 1 and the flipper jumps to child 0 instead of calling showNext.
	 */
	private  TimerTask timeTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					page++;
					if(page>3){
						page=1;
						// The code is already on the UI thread here, so Activity.runOnUiThread
						// runs this inner Runnable at once instead of queueing it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iv11.setImageResource(R.drawable.dian);
								iv12.setImageResource(R.drawable.dian1);
								iv13.setImageResource(R.drawable.dian1);
								// Jumping to child 0 keeps the flipper index equal to page-1 after
								// the wrap.
								flipper.setDisplayedChild(0);
							}
						});
				
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The dot for the current page gets R.drawable.dian and the other
								// two get dian1.
								if(page==1){
									iv11.setImageResource(R.drawable.dian);
									iv12.setImageResource(R.drawable.dian1);
									iv13.setImageResource(R.drawable.dian1);
								}else if(page==2){
									iv11.setImageResource(R.drawable.dian1);
									iv12.setImageResource(R.drawable.dian);
									iv13.setImageResource(R.drawable.dian1);
								}else if(page==3){
									iv11.setImageResource(R.drawable.dian1);
									iv12.setImageResource(R.drawable.dian1);
									iv13.setImageResource(R.drawable.dian);
								}
								flipper.showNext();
							}
						});
				
					}	
				}
			});
		}
	};
	
	private void init(){
		header_iv_return = (ImageView) findViewById(R.id.header_iv_return);
		// The return arrow is shown and routed to onClick, which finishes the activity.
		header_iv_return.setVisibility(View.VISIBLE);
		header_tv_title = (TextView) findViewById(R.id.header_tv_title);
		header_tv_title.setText(getResources().getString(R.string.pips_safe_market_title));
		header_iv_return.setOnClickListener(this);
	}
	
	private void initialComponent() {
		userid = SharedPreferencesUtil.getUserId(SecurityMarketActivity.this);
		page=1;
		topposition=0;
		bottomposition=0;
		timer=new Timer();
		topType = new String[3];
		bottomType = new String[6];
		idTop = new int[3];
		idBottom = new int[6];
		cvo = new CommonVO();
		list = new ArrayList<AppTypeVO>();
		plist = new ArrayList<NameValuePair>();
		imageLoader = VolleyTool.getInstance(SecurityMarketActivity.this).getmImageLoader();
		// Binds the detector to this activity's OnGestureListener callbacks.
		mGestureDetector=new GestureDetector(this);
		// getDeviceId or getSubscriberId may return null or throw (for example, without phone
		// permission). Both cases fall back to empty strings, so the request and the md5 input
		// always get strings.
		try{
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
			imei=tm.getDeviceId();
			imsi=tm.getSubscriberId();
			if(imei==null){
				imei="";
			}
			if(imsi==null){
				imsi="";
			}
		}catch(Exception e){
			imei="";
			imsi="";
		}
	}
	
	
	/**
	 * 请求数据
	 */
	private void requestDatas() {
		//当前时间
		time = System.currentTimeMillis();
		JSONObject data = new JSONObject();
		try {
			data.put("imsi", imsi);
			data.put("imei", imei);
			data.put("curr_time",curr_time);
			data.put("channel_id", Constants.CHANNEL_ID);
			data.put("id", userid);
			// The signature input is imei, imsi, the literal text and curr_time joined in that
			// order, with the same curr_time that was put into the body.
			String md5 = Util.Md5(imei+imsi+"appKey"+ curr_time);
			data.put("md5", md5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared first so each request carries exactly one "data" pair.
		plist.clear();
		plist.add(new BasicNameValuePair("data", data.toString()));
		Params param = new Params();
		param.setUrl(new StringBuilder(String.valueOf(Utils.URLHead)).append("getAppType.do").toString());
		param.setRequestType("post");
		param.setList(plist);
		param.setActivity(SecurityMarketActivity.this);
		// The reply is delivered to this Handler, whose handleMessage passes msg.obj to
		// parserJson.
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	/**
	 * 初始化Handler,该Handler会处理从服务器端接收到的消息
	 */
	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message with no obj is ignored and the views stay as they are.
				if (null != msg.obj) {
					String jsonString = msg.obj.toString();
					parserJson(jsonString);
				}
			}
		};
	}
	
	private void parserJson(String jsonString) {
		// Fills cvo and list in place, then lays the items out.
		ParserJSON.parserAppTypeJSON(jsonString, cvo, list);
		updateView();
	}
	
	private void updateView() {
		// Walks list in order. Items with existence 0 fill grid slots 1..6, alternating left and
		// right columns (ltv1/liv1, rtv1/riv1, ltv2, rtv2, ltv3, rtv3). Items with existence 1
		// fill banner pages 1..3. Example: existences [1,0,0,1] give top slot 0, bottom slot 0
		// (left, row 1), bottom slot 1 (right, row 1), then top slot 1. Items beyond the sixth or
		// third are counted but not placed, and other existence values are skipped.
		if(list != null && list.size()>0){
			for (AppTypeVO avo : list) {
				if(avo.getExistence()==0){//非推荐
					bottomposition++;
					if(bottomposition==1){
						// The name is stored, along with its aid, only if it is not null, empty or
						// the text "null". The icon below is checked and loaded on its own, so a
						// slot can show an icon with no label.
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							bottomType[0]=avo.getApp_type();
							idBottom[0]=avo.getAid();
							ltv1.setText(avo.getApp_type());
						}
						if (avo.getIcon_url() != null && !"".equals(avo.getIcon_url())
								&& !"null".equals(avo.getIcon_url())) {
							try {
								// Volley shows icon_fail_jiazai as both the placeholder while
								// loading and the image on error. Any exception from the load is
								// swallowed and the slot keeps its layout image.
								ImageLoader.ImageListener listener = ImageLoader.getImageListener(liv1,
										R.drawable.icon_fail_jiazai, R.drawable.icon_fail_jiazai);
								imageLoader.get(avo.getIcon_url(),listener);	
							} catch (Exception e) {

							}
						}
					}else if(bottomposition == 2){
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							bottomType[1]=avo.getApp_type();
							idBottom[1]=avo.getAid();
							rtv1.setText(avo.getApp_type());
						}
						if (avo.getIcon_url() != null && !"".equals(avo.getIcon_url())
								&& !"null".equals(avo.getIcon_url())) {
							try {
								ImageLoader.ImageListener listener = ImageLoader.getImageListener(riv1,
										R.drawable.icon_fail_jiazai, R.drawable.icon_fail_jiazai);
								imageLoader.get(avo.getIcon_url(),listener);	
							} catch (Exception e) {

							}
						}
					}else if(bottomposition == 3){
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							bottomType[2]=avo.getApp_type();
							idBottom[2]=avo.getAid();
							ltv2.setText(avo.getApp_type());
						}
						if (avo.getIcon_url() != null && !"".equals(avo.getIcon_url())
								&& !"null".equals(avo.getIcon_url())) {
							try {
								ImageLoader.ImageListener listener = ImageLoader.getImageListener(liv2,
										R.drawable.icon_fail_jiazai, R.drawable.icon_fail_jiazai);
								imageLoader.get(avo.getIcon_url(),listener);	
							} catch (Exception e) {

							}
						}
					}else if(bottomposition == 4){
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							bottomType[3]=avo.getApp_type();
							idBottom[3]=avo.getAid();
							rtv2.setText(avo.getApp_type());
						}
						if (avo.getIcon_url() != null && !"".equals(avo.getIcon_url())
								&& !"null".equals(avo.getIcon_url())) {
							try {
								ImageLoader.ImageListener listener = ImageLoader.getImageListener(riv2,
										R.drawable.icon_fail_jiazai, R.drawable.icon_fail_jiazai);
								imageLoader.get(avo.getIcon_url(),listener);	
							} catch (Exception e) {

							}
						}
					}else if(bottomposition == 5){
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							bottomType[4]=avo.getApp_type();
							idBottom[4]=avo.getAid();
							ltv3.setText(avo.getApp_type());
						}
						if (avo.getIcon_url() != null && !"".equals(avo.getIcon_url())
								&& !"null".equals(avo.getIcon_url())) {
							try {
								ImageLoader.ImageListener listener = ImageLoader.getImageListener(liv3,
										R.drawable.icon_fail_jiazai, R.drawable.icon_fail_jiazai);
								imageLoader.get(avo.getIcon_url(),listener);	
							} catch (Exception e) {

							}
						}
					}else if(bottomposition == 6){
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							bottomType[5]=avo.getApp_type();
							idBottom[5]=avo.getAid();
							rtv3.setText(avo.getApp_type());
						}
						if (avo.getIcon_url() != null && !"".equals(avo.getIcon_url())
								&& !"null".equals(avo.getIcon_url())) {
							try {
								ImageLoader.ImageListener listener = ImageLoader.getImageListener(riv3,
										R.drawable.icon_fail_jiazai, R.drawable.icon_fail_jiazai);
								imageLoader.get(avo.getIcon_url(),listener);	
							} catch (Exception e) {

							}
						}
					}
					
					
				}else if(avo.getExistence()==1){//推荐
					topposition++;
					if(topposition==1){
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							topType[0]=avo.getApp_type();
							idTop[0]=avo.getAid();
						}
						// Banner pages load pic_url, not icon_url, with safemaket_page_fail as
						// placeholder and error image.
						if (avo.getPic_url() != null && !"".equals(avo.getPic_url())
								&& !"null".equals(avo.getPic_url())) {
							try {
								ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv1,
										R.drawable.safemaket_page_fail, R.drawable.safemaket_page_fail);
								imageLoader.get(avo.getPic_url(),listener);	
							} catch (Exception e) {

							}
						}
					}else if(topposition == 2){
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							topType[1]=avo.getApp_type();
							idTop[1]=avo.getAid();
						}
						try {
							ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv2,
									R.drawable.safemaket_page_fail, R.drawable.safemaket_page_fail);
							imageLoader.get(avo.getPic_url(),listener);
						} catch (Exception e) {
							
						}
					}else if(topposition == 3){
						if (avo.getApp_type() != null
								&& !"".equals(avo.getApp_type())
								&& !"null".equals(avo.getApp_type())) {
							topType[2]=avo.getApp_type();
							idTop[2]=avo.getAid();
						}
						try {
							ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv3,
									R.drawable.safemaket_page_fail, R.drawable.safemaket_page_fail);
							imageLoader.get(avo.getPic_url(),listener);	
						} catch (Exception e) {
							
						}
					}
				}
			}
		}
		 
	}
	
	private void initialView() {
		sousuo=(Button)findViewById(R.id.sousuo);
		edittext=(EditText)findViewById(R.id.edittext);
		flipper = (MyViewFlipper) findViewById(R.id.flipper);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv11 = (ImageView) findViewById(R.id.iv11);
		iv12 = (ImageView) findViewById(R.id.iv12);
		iv13 = (ImageView) findViewById(R.id.iv13);
		liv1=(ImageView)findViewById(R.id.liv1);
		liv2=(ImageView)findViewById(R.id.liv2);
		liv3=(ImageView)findViewById(R.id.liv3);
		riv1=(ImageView)findViewById(R.id.riv1);
		riv2=(ImageView)findViewById(R.id.riv2);
		riv3=(ImageView)findViewById(R.id.riv3);
		ltv1=(TextView)findViewById(R.id.ltv1);
		ltv2=(TextView)findViewById(R.id.ltv2);
		ltv3=(TextView)findViewById(R.id.ltv3);
		rtv1=(TextView)findViewById(R.id.rtv1);
		rtv2=(TextView)findViewById(R.id.rtv2);
		rtv3=(TextView)findViewById(R.id.rtv3);
		layout1=(LinearLayout)findViewById(R.id.layout1);
		layout2=(LinearLayout)findViewById(R.id.layout2);
		layout3=(LinearLayout)findViewById(R.id.layout3);
		layout4=(LinearLayout)findViewById(R.id.layout4);
		layout5=(LinearLayout)findViewById(R.id.layout5);
		layout6=(LinearLayout)findViewById(R.id.layout6);
		
		// The first tick comes after 1 s, then one every 5 s.
		timer.schedule(timeTask, 1000, 5000);
	}
	
	private void initialListener(){
		sousuo.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);

		//避免手势冲突    
		iv1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				//注册手势事件
				mGestureDetector.onTouchEvent(event);
				
				String data = (String) v.getTag();
				if(event.getAction()==MotionEvent.ACTION_DOWN){//按下
					x1= event.getX();
					y1= event.getY();
				} 
				if(event.getAction()==MotionEvent.ACTION_UP){
					x2= event.getX();
					y2= event.getY();
					if(Math.abs(x1-x2)<6){
						Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putString("app_type", topType[0]);	 
						bundle.putInt("id", idTop[0]); 
						i.putExtras(bundle);  
						SecurityMarketActivity.this.startActivity(i);
						return false;
					}
				}
				newTimeTask();
				return true;	 
			}   
		});
		
		// Same tap-versus-swipe handling as iv1, for banner page 2 using topType[1] and idTop[1].
		iv2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				//注册手势事件
				mGestureDetector.onTouchEvent(event);
				
				String data = (String) v.getTag();
				if(event.getAction()==MotionEvent.ACTION_DOWN){//按下
					x1= event.getX();
					y1= event.getY();
				} 
				if(event.getAction()==MotionEvent.ACTION_UP){
					x2= event.getX();
					y2= event.getY();
					if(Math.abs(x1-x2)<6){
						Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putString("app_type", topType[1]);	 
						bundle.putInt("id", idTop[1]); 
						i.putExtras(bundle);  
						SecurityMarketActivity.this.startActivity(i);
						return false;
					}
				}
				newTimeTask();
				return true;	 
			}   
		});
		
		// Same handling for banner page 3 using topType[2] and idTop[2].
		iv3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				//注册手势事件
				mGestureDetector.onTouchEvent(event);
				
				String data = (String) v.getTag();
				if(event.getAction()==MotionEvent.ACTION_DOWN){//按下
					x1= event.getX();
					y1= event.getY();
				} 
				if(event.getAction()==MotionEvent.ACTION_UP){
					x2= event.getX();
					y2= event.getY();
					if(Math.abs(x1-x2)<6){
						Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putString("app_type", topType[2]);	 
						bundle.putInt("id", idTop[2]); 
						i.putExtras(bundle);  
						SecurityMarketActivity.this.startActivity(i);
						return false;
					}
				}
				newTimeTask();
				return true;	 
			}   
		});
	}
	
	/**
	 * Restarts auto-advance from a fresh 5 s wait. A cancelled TimerTask cannot be scheduled again
	 * and a cancelled Timer accepts no new tasks, so both are replaced; the new task does exactly
	 * what the first one did. When timeTask or timer is already null (after onDestroy), that part
	 * is skipped.
	 */
	private void newTimeTask() {
		if(timeTask!=null){
			timeTask.cancel();
			timeTask=null;
			timeTask=new TimerTask(){
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							page++;
							if(page>3){
								page=1;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										iv11.setImageResource(R.drawable.dian);
										iv12.setImageResource(R.drawable.dian1);
										iv13.setImageResource(R.drawable.dian1);
										flipper.setDisplayedChild(0);
									}
								});
						
							}else{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(page==1){
											iv11.setImageResource(R.drawable.dian);
											iv12.setImageResource(R.drawable.dian1);
											iv13.setImageResource(R.drawable.dian1);
										}else if(page==2){
											iv11.setImageResource(R.drawable.dian1);
											iv12.setImageResource(R.drawable.dian);
											iv13.setImageResource(R.drawable.dian1);
										}else if(page==3){
											iv11.setImageResource(R.drawable.dian1);
											iv12.setImageResource(R.drawable.dian1);
											iv13.setImageResource(R.drawable.dian);
										}
										flipper.showNext();
									}
								});
						
							}	
						}
					});
				}
			};
		}	
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer=null;
			
			timer=new Timer();
			// The first tick comes 5 s after the touch, not 1 s as at startup, so a page the user
			// has just moved to stays up for a full interval.
			timer.schedule(timeTask, 5000, 5000);
		}
	}

	/**
	 * Dispatches on the clicked view's id.
	 */
	@Override
	public void onClick(View v) { 
		if (v.getId() == R.id.header_iv_return) {
			finish();
		}else if(v.getId()==R.id.sousuo){
			// The keyword is trimmed. Blank input only shows a Toast, and a search passes "name"
			// instead of "app_type" and "id".
			if(edittext.getText().toString().trim().length()>0){
				Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", edittext.getText().toString().trim());
				i.putExtras(bundle);
				startActivity(i);
			}else{
				Toast.makeText(SecurityMarketActivity.this, "请先输入搜索关键字再查询", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId()==R.id.layout1){
			Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putString("app_type", bottomType[0]);	 
			bundle.putInt("id", idBottom[0]); 
			i.putExtras(bundle);  
			startActivity(i);	
		}else if(v.getId()==R.id.layout2){
			Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putString("app_type", bottomType[1]);	 
			bundle.putInt("id", idBottom[1]); 
			i.putExtras(bundle);  
			startActivity(i);
		}else if(v.getId()==R.id.layout3){
			Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putString("app_type", bottomType[2]);	 
			bundle.putInt("id", idBottom[2]); 
			i.putExtras(bundle);  
			startActivity(i);
		}else if(v.getId()==R.id.layout4){
			Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putString("app_type", bottomType[3]);	 
			bundle.putInt("id", idBottom[3]); 
			i.putExtras(bundle);  
			startActivity(i);
		}else if(v.getId()==R.id.layout5){
			Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putString("app_type", bottomType[4]);	 
			bundle.putInt("id", idBottom[4]); 
			i.putExtras(bundle);  
			startActivity(i);
		}else if(v.getId()==R.id.layout6){ 
			Intent i = new Intent(SecurityMarketActivity.this, XLListViewActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putString("app_type", bottomType[5]);	 
			bundle.putInt("id", idBottom[5]); 
			i.putExtras(bundle);  
			startActivity(i);
		}
	}
	
	/**
	 * Stops the task and timer so no later tick touches views of a destroyed activity. Setting
	 * both to null also makes newTimeTask skip its work.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timeTask!=null){
			timeTask.cancel();
			timeTask=null;
		}
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer=null;
		}
	}

	/**
	 * The false return only changes what mGestureDetector.onTouchEvent returns, and the touch
	 * listeners ignore that value.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only the x positions of the start and end events decide direction; velocity is not used.
	 * Start x greater than end x moves forward like a timer tick, start x smaller moves back, and
	 * equal x returns false with no change.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flung=false;
		if(e1.getX()>e2.getX()){//想左甩动
			flung=true;
			page++;
			if(page>3){
				page=1;
				iv11.setImageResource(R.drawable.dian);
				iv12.setImageResource(R.drawable.dian1);
				iv13.setImageResource(R.drawable.dian1);
				flipper.setDisplayedChild(0);
			}else{
				if(page==1){
					iv11.setImageResource(R.drawable.dian);
					iv12.setImageResource(R.drawable.dian1);
					iv13.setImageResource(R.drawable.dian1);
				}else if(page==2){
					iv11.setImageResource(R.drawable.dian1);
					iv12.setImageResource(R.drawable.dian);
					iv13.setImageResource(R.drawable.dian1);
				}else if(page==3){
					iv11.setImageResource(R.drawable.dian1);
					iv12.setImageResource(R.drawable.dian1);
					iv13.setImageResource(R.drawable.dian);
				}
				flipper.showNext();
			}
		}else if(e1.getX()<e2.getX()){//向右甩动
			flung=true;
			page--;
				// Example: page 1 with a right fling gives 0, which wraps to 3 and shows child 2,
				// so the flipper index still equals page-1.
				if(page<1){
					page=3;
					iv11.setImageResource(R.drawable.dian1);
					iv12.setImageResource(R.drawable.dian1);
					iv13.setImageResource(R.drawable.dian);
					// The right-push animations are set only for this backward move, then put back
					// to the left-push pair so later forward moves keep sliding left.
					flipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
					flipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
					flipper.setDisplayedChild(2);
					flipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
					flipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
				}else{
					if(page==1){
						iv11.setImageResource(R.drawable.dian);
						iv12.setImageResource(R.drawable.dian1);
						iv13.setImageResource(R.drawable.dian1);
					}else if(page==2){
						iv11.setImageResource(R.drawable.dian1);
						iv12.setImageResource(R.drawable.dian);
						iv13.setImageResource(R.drawable.dian1);
					}else if(page==3){
						iv11.setImageResource(R.drawable.dian1);
						iv12.setImageResource(R.drawable.dian1);
						iv13.setImageResource(R.drawable.dian);
					}
					flipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
					flipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
					flipper.showPrevious();
					flipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
					flipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
				}
			
		}
		return flung;
	}

	/**
	 * Long press, scroll, show-press and single-tap-up do nothing, so on the banner only flings
	 * and the listeners' own tap check have an effect.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
