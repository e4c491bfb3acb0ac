/*
 * Shows the details of one market app, which arrives as a serialized MarketVO in the intent extra
 * "vo", and lets the user download it. Volley's ImageLoader fills in the icon and the screenshots.
 * The download button posts a signed JSON request to handlerApp.do. The response is parsed back
 * into the same MarketVO, and if it now carries an app URL, APPNotificationService.downApp starts
 * the download. Progress comes back through downHandler or through a broadcast with action
 * Utils.downloadTag, and both routes feed updateUI.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.DownloadApkVO;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.service.APPNotificationService;
import com.zc.jxcrtech.android.util.CommonHTTPCommunication;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.Params;
import com.zc.jxcrtech.android.util.ParserJSON;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Utils;
import com.zc.jxcrtech.android.util.VolleyTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppContentActivity extends Activity implements View.OnClickListener{
	private NotificationManager nm;
	private ImageLoader imageLoader;
	private Handler handler;
	/**
	 * Request parameter list reused for every download request; requestDownloadUrl clears it first
	 * so repeated taps do not pile up "data" pairs.
	 */
	private List<NameValuePair> plist;

	private ImageView left;
	private TextView header_tv_title;
	private TextView size;
	private TextView name;
	private TextView version;
	private TextView count;
	private TextView content;
	private Button download;
	private ImageView iv;
	private LinearLayout securitylayout;
	private LinearLayout addlayout1;
	private LinearLayout imglayout;
	/**
	 * The app being shown; initialComponent leaves it non-null, and parserUrl writes the download
	 * URL into this same object.
	 */
	private MarketVO mvo;
	/**
	 * Receiver for download-progress broadcasts; it registers itself in initialComponent and is
	 * unregistered in onDestroy.
	 */
	private ReceiverHandler rh;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_appcontent);
                
		// Order matters: views must exist before showDetails writes into them, and mvo must be
		// set first.
		initialComponent();
		initialView();
		initialListener();
		showDetails();
	}
	
	private void initialComponent(){
		// Registration happens with this activity as context, so it must be paired with the
		// unregisterReceiver call in onDestroy or the receiver outlives the activity.
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.downloadTag);
		
		nm = (NotificationManager)this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		
		Bundle bundle = this.getIntent().getExtras();
		// Falling back to an empty MarketVO keeps mvo non-null, so later code can call its getters
		// directly.
		if(bundle != null && bundle.getSerializable("vo") != null){
			mvo = (MarketVO)bundle.getSerializable("vo");
		}else{
			mvo = new MarketVO();
		}
		
		imageLoader = VolleyTool.getInstance(this).getmImageLoader();
		plist = new ArrayList<NameValuePair>();
}
	
	private void initialView(){
		left = (ImageView)findViewById(R.id.header_iv_return);
		left.setVisibility(View.VISIBLE);
		header_tv_title = (TextView)findViewById(R.id.header_tv_title);
		header_tv_title.setText(this.getResources().getString(R.string.market_social_desc));	
		download = (Button)findViewById(R.id.download);
		iv = (ImageView)findViewById(R.id.iv);
		name = (TextView)findViewById(R.id.name);
		size = (TextView)findViewById(R.id.size);
		version = (TextView)findViewById(R.id.version);
		count = (TextView)findViewById(R.id.count);
		content = (TextView)findViewById(R.id.content);
		securitylayout = (LinearLayout)findViewById(R.id.securitylayout);
		imglayout = (LinearLayout)findViewById(R.id.imglayout);		
		// The screenshot strip gets this activity as listener, but onClick has no case for its id,
		// so a tap falls through to default.
		imglayout.setOnClickListener(this);
	}
	
	private void initialListener(){
		left.setOnClickListener(this);
		download.setOnClickListener(this);
	}
		
		
	private void showDetails(){

		// Each field is written only when a value is present; the literal text "null" counts as
		// absent too, so the layout's default text stays in place.
		if(mvo != null){
				//下载icon 
				if(mvo.getAppurl() != null){
					try {
						// Drawable t1 serves as both the loading and the error image; exceptions
						// are swallowed so a failed icon request does not stop the remaining
						// fields.
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv,  
								R.drawable.t1, R.drawable.t1);
						imageLoader.get(mvo.getLogourl(), listener);
					} catch (Exception e) {
					}
				}
	
				if(mvo.getName() != null && !"".equals(mvo.getName()) && !"null".equals(mvo.getName())){
					name.setText(mvo.getName());
				}
				// Unlike the other text fields, only the empty string is filtered here; the size
				// appears both in the size label and inside the download button text.
				if(!"".equals(mvo.getFilesize())){
					size.setText("大小："+mvo.getFilesize());
					download.setText("下载("+mvo.getFilesize()+")");
				}
				
				// The score is the number of full-star items to draw, e.g. score 3 inflates three
				// star rows after clearing whatever the layout held; score 0 leaves the layout
				// untouched.
				if(mvo.getScore() != 0){
					securitylayout.removeAllViews();
					for(int i=0;i<mvo.getScore();i++){
						LinearLayout addlayout = (LinearLayout)getLayoutInflater().inflate(R.layout.item_addlayout, null);
						ImageView addiv = (ImageView)addlayout.findViewById(R.id.addiv);
						addiv.setImageResource(R.drawable.rating_star_full);
						securitylayout.addView(addlayout);
					}
				}
				
				if(mvo.getVersion() != null && !"".equals(mvo.getVersion()) && !"null".equals(mvo.getVersion())){
					version.setText(mvo.getVersion());
				}
				
				if(mvo.getDowncount() != null && !"".equals(mvo.getDowncount()) && !"null".equals(mvo.getDowncount())){
					count.setText(mvo.getDowncount()+"次");
				}
				
				if(mvo.getDescription() != null && !"".equals(mvo.getDescription()) && !"null".equals(mvo.getDescription())){
					content.setText(mvo.getDescription());
				}
				
				// Builds one inflated item per screenshot URL, each loading with page_jiazai_fail
				// as placeholder and error image; addlayout1 is overwritten each pass and ends as
				// the last item.
				if(mvo.getImgarray() != null && mvo.getImgarray().size() > 0){
					imglayout.removeAllViews();
					for(int j=0; j<mvo.getImgarray().size(); j++){
						addlayout1 = (LinearLayout)getLayoutInflater().inflate(R.layout.item_addlayout1, null);
						addlayout1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							}
						});
						ImageView addiv = (ImageView)addlayout1.findViewById(R.id.addiv);
						imglayout.addView(addlayout1);
						try {
							ImageLoader.ImageListener listener = ImageLoader.getImageListener(addiv,  
									R.drawable.page_jiazai_fail, R.drawable.page_jiazai_fail);
							imageLoader.get(mvo.getImgarray().get(j), listener);
						} catch (Exception e) {
						}
					}
				}
			}
	}
	
	/**
	 * Builds {"data":[{appname,version,packege,id}],"status":0,"channel_id","id":userId};
	 * Utils.getCommonSignPOST receives the object before it is serialized, so anything it adds is
	 * sent.
	 */
	private void requestDownloadUrl(MarketVO vo){

		JSONObject data = new JSONObject();
		try {

			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("appname",vo.getName());
			obj.put("version",vo.getVersion());
			obj.put("packege",vo.getPackagename());
			obj.put("id", vo.getMid());
			array.put(obj);
			data.put("data", array);
			data.put("status", 0);
			data.put("channel_id",Constants.CHANNEL_ID);
			data.put("id", SharedPreferencesUtil.getUserId(AppContentActivity.this));
			/**ADD Sign*/
			Utils.getCommonSignPOST(AppContentActivity.this, data);

		} catch (JSONException e) {
			// A JSONException is only printed, and whatever was built so far is still sent.
			e.printStackTrace();
		}

		plist.clear();
		plist.add(new BasicNameValuePair("data", data.toString()));

		Params param = new Params();
		param.setUrl(Utils.URLHead+"handlerApp.do");
		param.setRequestType("post");
		param.setList(plist);
		param.setActivity(AppContentActivity.this);
		// The response is delivered to urlHandler, which runs parserUrl; the busy indicator and
		// exception tip are handled by CommonHTTPCommunication.
		param.setHandler(urlHandler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	/**
	 * ParserJSON fills mvo from the response, and the download starts only if that leaves a
	 * non-empty app URL.
	 */
	private void parserUrl(String response){
		ParserJSON.parserGetApkUrl(response, mvo);
		   if(mvo != null && mvo.getAppurl() != null && !"".equals(mvo.getAppurl())){
			   APPNotificationService.downApp(mvo,downHandler);
		   }

	}
	
	/**
	 * Bound to the main thread at construction, so parserUrl and the download start run there; a
	 * message with null obj is ignored.
	 */
	private Handler urlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				String response = msg.obj.toString();
				parserUrl(response);
			}
		}
	};

	/**
	 * Receives DownloadApkVO progress objects from APPNotificationService and hands them to
	 * updateUI.
	 */
	private Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				DownloadApkVO dvo = (DownloadApkVO)msg.obj;
				updateUI(dvo);
			}
		}
	};
	
	private void updateUI(DownloadApkVO dvo){
		// Percentage is local over remote size times 100, truncated, e.g. 512 of 2048 bytes gives
		// 25 and the label shows 25%.
		download.setText("下载中("+(int)((double)dvo.getLocalFileSize()/dvo.getRemoteFileSize() * 100)+"%)");
		// Completion requires both the success flag and equal sizes; the notification is cancelled
		// by the app's mid, and the button goes back to its plain download label.
		if(dvo.isSuccess() && dvo.getLocalFileSize() == dvo.getRemoteFileSize()){
			nm.cancel(dvo.getMid());
			download.setText("下载");
		}
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.header_iv_return:
				finish();
				break;
			case R.id.download:
				requestDownloadUrl(mvo);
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
	
    /**
     * Inner (non-static) so onReceive can call the activity's updateUI; the stored context is used
     * only to register.
     */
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
            // Only the download action is handled; the progress object is expected under the extra
            // "vo", the same key used for the MarketVO in the intent.
            if (intent.getAction().equals(Utils.downloadTag)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.getSerializable("vo")!=null) {
                	DownloadApkVO dvo = (DownloadApkVO)bundle.getSerializable("vo");
                	updateUI(dvo);
                }
            }
        }
    }
}
