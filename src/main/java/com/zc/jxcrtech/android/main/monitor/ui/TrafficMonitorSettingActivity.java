/*
 * Shows and edits the traffic-monitor settings and stores every choice in MonitorSettings. Setup
 * fills the warning-percent and auto-correction option lists, shows the phone state, and applies
 * the saved warning switch before listeners attach. For a logged-in user without a cached carrier,
 * a valid 11-digit number starts a CarrierQueryTask after 500 ms; the task reads the shared
 * phoneNumber field. A local login broadcast re-runs the phone refresh, and onResume re-reads the
 * package values that the two package screens save. Both bottom popups dim the window while open
 * and restore full alpha on dismiss.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.TrafficMonitorSettingBinding;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.utils.MonitorSettings;
import com.zc.jxcrtech.android.utils.NetworkUtils;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流量统计设置
 */
public class TrafficMonitorSettingActivity extends BaseRxActivity implements View.OnClickListener {
    private Context context;
    private TrafficMonitorSettingBinding binding;
    /**
     * Number the CarrierQueryTask looks up; it is written just before each delayed query is
     * posted.
     */
    private String phoneNumber;
    private LoginStateReceiver loginReceiver;
    private PopupWindow optionPopup; // 选择数据弹出框
    private PopupWindow warningPopup; // 流量提醒弹出框
    /**
     * Time of the last warning popup in milliseconds; starting at 0 lets the first switch-on show
     * it.
     */
    private long lastWarningTime = 0l;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Percent values as digit strings; a chosen entry is parsed with Integer.parseInt, so each
     * must be numeric.
     */
    private List<String> percentOptions; // 流量百分比 上限
    /**
     * Labels from string resources; index 0 is treated as "no auto correction" when one is picked.
     */
    private List<String> autoCorrectOptions; // 流量自动校正

    /**
     * Starts this screen from the given activity with a slide-in transition.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, TrafficMonitorSettingActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Maps a flag to VISIBLE or GONE and only calls setVisibility when the state actually changes;
     * a null view is ignored.
     */
    private void setViewVisibility(View view, boolean isVisible) {
        if (view == null) {
            return;
        }

        if (isVisible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹出数据选择框
     *
     * @param options
     */
    private void showOptionPopup(List<String> options, int mode) {
        // Builds a new bottom popup each time; mode 1 is the warning percent and mode 2 is auto
        // correction, choosing both the title and how the adapter renders rows.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_traffic_select, null);
        optionPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        if (mode == 1) {
            tvTitle.setText(context.getResources().getString(R.string.str_traffic_notice_percentage));
        } else if (mode == 2) {
            tvTitle.setText(context.getResources().getString(R.string.str_monitor_traffic_auto));
        }
        listView.setAdapter(new OptionAdapter(options, mode));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mode == 1) {
                    MobclickAgent.onEvent(TrafficMonitorSettingActivity.this, getString(R.string.traffic_warning_percentage) + options.get(position));
                    binding.tvNotice.setText(options.get(position) + "%");
                    // Example: picking "80" shows "80%" and stores the integer 80 as the warning
                    // percent.
                    MonitorSettings.getInstance(context).setWarningPercent(Integer.parseInt(options.get(position)));
                } else if (mode == 2) {
                    MobclickAgent.onEvent(TrafficMonitorSettingActivity.this, getString(R.string.traffic_auto_correction) + options.get(position));
                    binding.tvAuto.setText(options.get(position));
                    // The label itself is saved as the mode, and the row position sets the enabled
                    // flag: position 0 disables auto correction and any other row enables it.
                    MonitorSettings.getInstance(context).setAutoCorrectMode(options.get(position));

                    // 不自动校正
                    if (position == 0) {
                        MonitorSettings.getInstance(context).setAutoCorrectEnabled(false);
                    } else {
                        MonitorSettings.getInstance(context).setAutoCorrectEnabled(true);
                    }
                }

                // Dismissing also runs the dismiss listener, which restores the window alpha.
                if (optionPopup != null) {
                    optionPopup.dismiss();
                }
            }
        });

        // Lowers the activity window to 40% alpha while the popup is open; the dismiss listener
        // sets it back to 1.
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(windowLayoutParams); // 设置页面背景

        optionPopup.setFocusable(true);
        optionPopup.setOutsideTouchable(false);
        optionPopup.setBackgroundDrawable(new BitmapDrawable());
        optionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams windowLayoutParams = getWindow()
                        .getAttributes();
                windowLayoutParams.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(windowLayoutParams);

                // Clearing the field means the next opening always builds a fresh popup.
                if (optionPopup != null) {
                    optionPopup = null;
                }
            }
        });
        optionPopup.setAnimationStyle(R.style.remind_pw_anim);
        optionPopup.showAtLocation(binding.layoutRoot, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Checks the switch, picks its background, stores the flag and enables or greys the notice and
     * auto-correction rows. setChecked with an unchanged value does not fire the change listener
     * again, so calling this from that listener does not loop.
     */
    private void applySwitchState(boolean isEnabled) {
        if (isEnabled) {
            binding.switchWarning.setChecked(true);
            binding.switchWarning.setBackDrawableRes(R.drawable.icon_switch_btn_bg_p);
            MonitorSettings.getInstance(context).setWarningEnabled(true);

            // 流量超出提醒
            binding.layoutNotice.setEnabled(true);
            // 自动校正
            binding.layoutAuto.setEnabled(true);

            binding.tvNoticeTitle.setTextColor(Color.parseColor("#575757"));
            binding.tvNotice.setTextColor(Color.parseColor("#575757"));
            binding.tvAutoTitle.setTextColor(Color.parseColor("#575757"));
            binding.tvAuto.setTextColor(Color.parseColor("#575757"));
        } else {
            binding.switchWarning.setChecked(false);
            binding.switchWarning.setBackDrawableRes(R.drawable.icon_switch_btn_bg_n);
            MonitorSettings.getInstance(context).setWarningEnabled(false);

            // 流量超出提醒
            binding.layoutNotice.setEnabled(false);
            // 自动校正
            binding.layoutAuto.setEnabled(false);

            binding.tvNoticeTitle.setTextColor(Color.parseColor("#a2a2a2"));
            binding.tvNotice.setTextColor(Color.parseColor("#a2a2a2"));
            binding.tvAutoTitle.setTextColor(Color.parseColor("#a2a2a2"));
            binding.tvAuto.setTextColor(Color.parseColor("#a2a2a2"));
        }
    }

    /**
     * 监听登录广播
     */
    private void registerLoginReceiver() {
        // Listens on the app-local broadcast channel for the login action; onDestroy unregisters
        // this receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.action.user.login");
        loginReceiver = new LoginStateReceiver();
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * When logged in, hides the login row and fills the phone and carrier: the cached carrier is
     * used if present, otherwise a query is posted. When logged out, shows the login row and
     * routes its click to onClick.
     */
    private void refreshPhoneState() {
        // 手机号
        if (UserSession.getInstance(context).isLoggedIn()) {
            setViewVisibility(binding.layoutLogin, false);
            // A non-empty cached carrier string skips the network lookup.
            if (!TextUtils.isEmpty(MonitorSettings.getInstance(context).getCarrierInfo())) {
                // 有保存号码信息
                binding.etPhone.setText(UserSession.getInstance(context).getPhone());
                binding.tvCarrier.setText(MonitorSettings.getInstance(context).getCarrierInfo());
            } else {
                // 这个号码没有保存
                String phoneNumber = UserSession.getInstance(context).getPhone();
                binding.etPhone.setText(phoneNumber);
                // A lookup runs only for an 11-character number that PhoneUtils accepts as mobile
                // while a network is connected; any other case leaves the carrier text unchanged.
                if (phoneNumber.length() == 11) {
                    if (PhoneUtils.isMobileNumber(phoneNumber)) {
                        if (NetworkUtils.isConnected(context)) {
                            this.phoneNumber = phoneNumber;
                            // After a 500 ms delay on the UI thread, shows loading and starts the
                            // task; applyCarrierInfo or onStop hides the loading again.
                            binding.tvCarrier.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showLoading(false);
                                    new CarrierQueryTask().execute();
                                }
                            }, 500);
                        }
                    }
                }
            }

            // Lets the user change the number; each edit that reaches 11 characters is checked
            // again.
            binding.etPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shorter or longer text is ignored without a message; only 11-character text
                    // is validated.
                    if (s.toString().length() == 11) {
                        if (PhoneUtils.isMobileNumber(s.toString())) {
                            if (NetworkUtils.isConnected(context)) {
                                phoneNumber = s.toString();
                                binding.tvCarrier.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoading(false);
                                        new CarrierQueryTask().execute();
                                    }
                                }, 500);
                            }
                        } else {
                            // Error toast for 11-character text that is not a mobile number.
                            ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                        }
                    }
                }
            });
        } else {
            setViewVisibility(binding.layoutLogin, true);
            binding.layoutLogin.setOnClickListener(this);
        }
    }

    /**
     * Sets up lists, phone state, click targets and saved values; it uses binding, so onCreate's
     * bindContentView must have run first.
     */
    @Override
    public void initViews() {
        super.initViews();
        context = this;

        setTitle(R.string.str_monitor_traffic_setting);

        registerLoginReceiver();

        // Order matters: the list shows top to bottom as 90, 80, 70, 60.
        percentOptions = new ArrayList<>();
        percentOptions.add("90");
        percentOptions.add("80");
        percentOptions.add("70");
        percentOptions.add("60");

        autoCorrectOptions = new ArrayList<>();
        autoCorrectOptions.add(getResources().getString(R.string.str_monitor_traffic_auto1));
        autoCorrectOptions.add(getResources().getString(R.string.str_monitor_traffic_auto2));
        autoCorrectOptions.add(getResources().getString(R.string.str_monitor_traffic_auto3));
        autoCorrectOptions.add(getResources().getString(R.string.str_monitor_traffic_auto4));

        refreshPhoneState();

        binding.layoutPackage.setOnClickListener(this);
        binding.layoutPackageAdd.setOnClickListener(this);

        // The saved state is applied before the listener is attached, so opening the screen logs
        // no event and shows no warning popup.
        applySwitchState(MonitorSettings.getInstance(context).isWarningEnabled());
        binding.switchWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(TrafficMonitorSettingActivity.this, getString(R.string.traffic_warning_switch));
                applySwitchState(isChecked);

                // 启用开关操作的时候, 弹出提醒框
                if (isChecked) {
                    // Only switching on shows the warning, and showWarningPopup limits it to once
                    // a minute.
                    showWarningPopup();
                }
            }
        });

        // 流量超出提醒
        binding.tvNotice.setText(MonitorSettings.getInstance(context).getWarningPercent() + "%");
        binding.layoutNotice.setOnClickListener(this);

        // 自动校正
        if (!TextUtils.isEmpty(MonitorSettings.getInstance(context).getAutoCorrectMode())) {
            // If no mode was saved, tvAuto keeps its layout text.
            binding.tvAuto.setText(MonitorSettings.getInstance(context).getAutoCorrectMode());
        }
        binding.layoutAuto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: login, the two package screens, or the two option popups.
        switch (v.getId()) {
            case R.id.layoutLogin: // 登陆
                MobclickAgent.onEvent(TrafficMonitorSettingActivity.this, getString(R.string.traffic_login));
                LoginActivity.start(TrafficMonitorSettingActivity.this);
                break;

            case R.id.layoutPackage: // 流量包设置
                MobclickAgent.onEvent(TrafficMonitorSettingActivity.this, getString(R.string.traffic_package_setting));
                TrafficPackageSettingActivity.start(this);
                break;

            case R.id.layoutPackageAdd: // 套餐外
                MobclickAgent.onEvent(TrafficMonitorSettingActivity.this, getString(R.string.traffic_add_package_setting));
                TrafficPackageAddActivity.start(this);
                break;

            case R.id.layoutNotice: // 流量超出提醒
                MobclickAgent.onEvent(TrafficMonitorSettingActivity.this, getString(R.string.traffic_warning_setting));
                // The popup's mode is fixed by the list passed here: 1 for percentages, 2 for auto
                // correction.
                showOptionPopup(percentOptions, 1);
                break;

            case R.id.layoutAuto: // 流量自动校正
                MobclickAgent.onEvent(TrafficMonitorSettingActivity.this, getString(R.string.traffic_auto_correction_setting));
                showOptionPopup(autoCorrectOptions, 2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout and hands the binding to the base class; initViews reads this field.
        binding = (TrafficMonitorSettingBinding) bindContentView(R.layout.activity_traffic_monitor_setting);
        setBinding(binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are set by registerLoginReceiver; the null check covers a destroy before that ran.
        if (localBroadcastManager != null && loginReceiver != null) {
            localBroadcastManager.unregisterReceiver(loginReceiver);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so values saved by the package screens appear on return. Example:
        // total 1024 and start day 5 show "1024M  5" followed by the day string.
        binding.tvPackage.setText(MonitorSettings.getInstance(context).getPackageTotal() + "M" + "  " + MonitorSettings.getInstance(context).getPackageStartDay() + getResources().getString(R.string.str_day));
        binding.tvPackageAdd.setText(MonitorSettings.getInstance(context).getExtraPackage() + "M");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any loading shown by a pending carrier query when the screen leaves view.
        dismissLoading();
    }

    private class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the refresh once the activity is finishing, since it touches the views.
            if (!isFinishing()) {
                if ("com.android.action.user.login".equals(intent.getAction())) {
                    refreshPhoneState();
                }
            }
        }
    }

    /**
     * Looks up the carrier off the UI thread and shows it on the UI thread; the execute arguments
     * are not used, the number comes from the outer phoneNumber field.
     */
    private class CarrierQueryTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(String result) {
            applyCarrierInfo(result);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchCarrierInfo(params);
        }

        /**
         * Returns "" on any exception, so a failed request or bad response shows an empty carrier
         * and saves nothing.
         */
        protected String fetchCarrierInfo(String... params) {
            String carrierInfo = "";
            try {
                //提交请求的URL
                String queryUrl = "https://tcc.taobao.com/cc/json/mobile_tel_segment.htm?tel=" + phoneNumber;
                //打开连接
                URL url = new URL(queryUrl);
                //输入流
                InputStream inputStream = url.openStream();
                // The response bytes are decoded as GB2312.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "gb2312");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                StringBuffer sb = new StringBuffer("");
                // The finally block closes the reader whether reading succeeds or throws.
                try {
                    //读取服务器返回过来的json字符串数据
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    // closes the connection's stream too, also when reading fails
                    bufferedReader.close();
                }

                Log.i("JXXY", "sb: " + sb.toString());

                // The leading prefix matched by the pattern is replaced with "[" and a "]" is
                // appended, so the body parses as a JSON array whose first element is the result
                // object.
                String jsonText = sb.toString().replaceAll("^[__]\\w{14}+[_ = ]+", "[") + "]";

                //将json字符串转换为json对象
                JSONArray jsonArray = new JSONArray(jsonText);
                JSONObject valueObj = jsonArray.getJSONObject(0);
                String province = valueObj.getString("province");
                String catName = valueObj.getString("catName");

                // Saved as "catName/ 4G / province"; refreshPhoneState then uses this cache and
                // skips later lookups.
                MonitorSettings.getInstance(context).setCarrierInfo(catName + "/ " + "4G " + "/ " + province);
                carrierInfo = catName + "/ " + "4G " + "/ " + province;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return carrierInfo;
        }

        /**
         * Runs on the UI thread; when the activity is finishing the result is dropped and the
         * views are left alone.
         */
        protected void applyCarrierInfo(String carrierInfo) {
            if (!isFinishing()) {
                dismissLoading();
                binding.tvCarrier.setText(carrierInfo);
            }
        };
    }

    /**
     * 提醒弹出框
     */
    private void showWarningPopup() {
        // Shows the warning at most once per minute. Example: switching on at t and again at t +
        // 30 s shows it once; a third switch-on at t + 61 s shows it again.
        if (System.currentTimeMillis() - lastWarningTime >= DateUtils.MINUTE_IN_MILLIS) {
            lastWarningTime = System.currentTimeMillis();
            View view = LayoutInflater.from(context).inflate(R.layout.popup_warning_notice, null);
            warningPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
            windowLayoutParams.alpha = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(windowLayoutParams); // 设置页面背景

            warningPopup.setFocusable(true);
            warningPopup.setOutsideTouchable(false);
            warningPopup.setBackgroundDrawable(new BitmapDrawable());
            warningPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams windowLayoutParams = getWindow()
                            .getAttributes();
                    windowLayoutParams.alpha = 1f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(windowLayoutParams);

                    if (warningPopup != null) {
                        warningPopup = null;
                    }
                }
            });
            warningPopup.setAnimationStyle(R.style.remind_pw_anim);
            warningPopup.showAtLocation(binding.layoutRoot, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Caches the row's label so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView trafficLabel;
    }

    /**
     * Adapter for both option popups; mode picks how each row's text is rendered.
     */
    private class OptionAdapter extends BaseAdapter {
        private List<String> options;
        private LayoutInflater layoutInflater;
        private int mode;

        public OptionAdapter(List<String> options, int mode) {
            this.options = options;
            this.mode = mode;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.item_dialog_select_traffic, parent, false);
                viewHolder.trafficLabel = (TextView) convertView
                        .findViewById(R.id.tvTraffic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Mode 1 appends "%" (e.g. "70" shows "70%"); mode 2 shows the label unchanged.
            if (mode == 1) {
                viewHolder.trafficLabel.setText(options.get(position) + "%");
            } else if (mode == 2) {
                viewHolder.trafficLabel.setText(options.get(position));
            }

            return convertView;
        }
    }
}
