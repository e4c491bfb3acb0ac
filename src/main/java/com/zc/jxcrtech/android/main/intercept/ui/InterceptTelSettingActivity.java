/*
 * Settings screen for call interception: a master switch, two dependent switches for strange
 * numbers and marked strange numbers, and a row that opens the reply tone choice. initViews loads
 * each flag from InterceptSettings into its switch before attaching the listener that logs the
 * change and stores it. Turning the master off unchecks and disables the dependent switches and
 * stores false for all three flags. onResume refreshes the reply tone label, so a choice made on
 * the next screen shows on return.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ActivityInterceptTelSettingBinding;
import com.zc.jxcrtech.android.utils.InterceptSettings;
import com.zc.jxcrtech.android.view.SwitchButton;

/**
 * 电话拦截设置
 */
public class InterceptTelSettingActivity extends BaseActivity {

    private ActivityInterceptTelSettingBinding binding;
    private Context context;

    public static void start(Activity activity){
        Intent intent =new Intent(activity, InterceptTelSettingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityInterceptTelSettingBinding) inflateBinding(R.layout.activity_intercept_tel_setting);
        initBinding(binding);
    }

    /**
     * For setup from stored values: sets the checked state and the matching background together.
     */
    private void setSwitchState(SwitchButton sb, boolean isOn) {
        if (isOn) {
            sb.setChecked(true);
            sb.setBackDrawableRes(R.drawable.icon_switch_btn_bg_p);
        } else {
            sb.setChecked(false);
            sb.setBackDrawableRes(R.drawable.icon_switch_btn_bg_n);
        }
    }

    /**
     * For listeners, where the switch is already checked or unchecked and only the background
     * needs to follow.
     */
    private void setSwitchBackground(SwitchButton sb, boolean isOn) {
        if (isOn) {
            sb.setBackDrawableRes(R.drawable.icon_switch_btn_bg_p);
        } else {
            sb.setBackDrawableRes(R.drawable.icon_switch_btn_bg_n);
        }
    }

    /**
     * On, only the master flag is stored and the controls are enabled; the dependent flags keep
     * their stored values. Off, both dependent switches are unchecked and disabled, the reply tone
     * row is disabled, and all three flags are stored as false.
     */
    private void setSubSwitchesEnabled(boolean isEnabled) {
        if (isEnabled) {
            InterceptSettings.getInstance(context).setTelInterceptOn(true);
            binding.sbStrange.setEnabled(true);
            binding.sbStrangeSign.setEnabled(true);
            binding.layoutReplyTone.setEnabled(true);
        } else {
            setSwitchState(binding.sbStrange, false);
            setSwitchState(binding.sbStrangeSign, false);
            binding.sbStrange.setEnabled(false);
            binding.sbStrangeSign.setEnabled(false);
            binding.layoutReplyTone.setEnabled(false);
            InterceptSettings.getInstance(context).setTelInterceptOn(false);
            InterceptSettings.getInstance(context).setTelStrangeOn(false);
            InterceptSettings.getInstance(context).setTelStrangeSignOn(false);
        }
    }

    private void refreshReplyText() {
        // Busy tone is both case 0 and the fallback for any other stored type. Example: a stored 2
        // shows the off text, and a stored 7 falls through every case and shows the busy tone
        // text.
        int replyText = R.string.str_intercept_reply_busy_tone;
        int replyType = InterceptSettings.getInstance(context).getReplyType();
        switch (replyType) {
            case 0: {
                replyText = R.string.str_intercept_reply_busy_tone;
            }
            break;
            case 1: {
                replyText = R.string.str_intercept_reply_empty;
            }
            break;
            case 2: {
                replyText = R.string.str_intercept_reply_off;
            }
            break;
            case 3: {
                replyText = R.string.str_intercept_reply_shutdown;
            }
            break;
        }
        // Re-read on each onResume, so the label matches the stored type after returning from
        // ReplyToneActivity.
        binding.tvReplyTone.setText(getResources().getString(replyText));
    }

    @Override
    public void initViews() {
        super.initViews();
        context = this;
        setTitle(R.string.str_intercept_call_notification);

        //电话通知开关
        if (InterceptSettings.getInstance(context).isTelInterceptOn()) {
            // The master is applied before the dependent switches are read, so when it is off they
            // are read after being stored as false.
            setSwitchState(binding.sbTelNotify, true);
            setSubSwitchesEnabled(true);
        } else {
            setSwitchState(binding.sbTelNotify, false);
            setSubSwitchesEnabled(false);
        }
        binding.sbTelNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Logs the toggle, syncs the background, then applies the master rules, which also
                // write the master flag.
                MobclickAgent.onEvent(context,getString(R.string.intercept_tel_switch));
                setSwitchBackground(binding.sbTelNotify, isChecked);
                setSubSwitchesEnabled(isChecked);
            }
        });
        //陌生号码电话通知
        if (InterceptSettings.getInstance(context).isTelStrangeOn()) {
            setSwitchState(binding.sbStrange, true);
        } else {
            setSwitchState(binding.sbStrange, false);
        }
        binding.sbStrange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(context,getString(R.string.intercept_tel_strange_switch));
                setSwitchBackground(binding.sbStrange, isChecked);
                // Stored as given, with no check of the master flag.
                InterceptSettings.getInstance(context).setTelStrangeOn(isChecked);
            }
        });
        //只拦截陌生号码标记号码电话
        if (InterceptSettings.getInstance(context).isTelStrangeSignOn()) {
            setSwitchState(binding.sbStrangeSign, true);
        } else {
            setSwitchState(binding.sbStrangeSign, false);
        }
        binding.sbStrangeSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(context,getString(R.string.intercept_tel_strange_sign_switch));
                setSwitchBackground(binding.sbStrangeSign, isChecked);
                InterceptSettings.getInstance(context).setTelStrangeSignOn(isChecked);
            }
        });

        //设置拦截回复音
        binding.layoutReplyTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,getString(R.string.intercept_tel_reply_tone));
                ReplyToneActivity.start(InterceptTelSettingActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, so the label tracks a reply type
        // changed on another screen.
        refreshReplyText();
    }
}
