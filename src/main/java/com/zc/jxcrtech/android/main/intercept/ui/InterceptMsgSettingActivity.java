/*
 * Settings screen for SMS interception: a master switch, two dependent switches for strange
 * numbers and for keywords, and a row that opens the keyword list. initViews reads each flag from
 * InterceptSettings and sets its switch to match, then attaches a listener that logs an analytics
 * event and writes the new value back. The master switch is applied first, because turning it off
 * resets and disables the dependent switches and their stored flags.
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
import com.zc.jxcrtech.android.databinding.ActivityInterceptMsgSettingBinding;
import com.zc.jxcrtech.android.utils.InterceptSettings;
import com.zc.jxcrtech.android.view.SwitchButton;

/**
 * 短信设置
 */
public class InterceptMsgSettingActivity extends BaseActivity {

    private Context context;
    private ActivityInterceptMsgSettingBinding binding;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, InterceptMsgSettingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityInterceptMsgSettingBinding) inflateBinding(R.layout.activity_intercept_msg_setting);
        initBinding(binding);
    }

    /**
     * Used where the code itself sets the state from stored values: sets the checked state and the
     * matching background together.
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
     * Used inside change listeners, where the checked state has already changed and only the
     * background has to follow.
     */
    private void setSwitchBackground(SwitchButton sb, boolean isOn) {
        if (isOn) {
            sb.setBackDrawableRes(R.drawable.icon_switch_btn_bg_p);
        } else {
            sb.setBackDrawableRes(R.drawable.icon_switch_btn_bg_n);
        }
    }

    /**
     * Turning on stores the master flag and re-enables the controls but leaves the dependent flags
     * as they were. Turning off unchecks both dependent switches, disables them and the add row,
     * and stores false for all three flags, so switching the master back on finds both dependent
     * switches off.
     */
    private void setSubSwitchesEnabled(boolean isEnabled) {
        if (isEnabled) {
            InterceptSettings.getInstance(context).setMsgInterceptOn(true);
            binding.sbStrange.setEnabled(true);
            binding.sbKeyWord.setEnabled(true);
            binding.layoutAddKeyWord.setEnabled(true);
        } else {
            setSwitchState(binding.sbStrange, false);
            setSwitchState(binding.sbKeyWord, false);
            binding.sbStrange.setEnabled(false);
            binding.sbKeyWord.setEnabled(false);
            binding.layoutAddKeyWord.setEnabled(false);
            InterceptSettings.getInstance(context).setMsgInterceptOn(false);
            InterceptSettings.getInstance(context).setMsgStrangeOn(false);
            InterceptSettings.getInstance(context).setMsgKeyWordOn(false);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        context = this;
        setTitle(R.string.str_intercept_msg_notification);

        //短信通知开关
        if (InterceptSettings.getInstance(context).isMsgInterceptOn()) {
            setSwitchState(binding.sbMsgNotify, true);
            // Runs before the dependent switches get their own listeners, so the resets done here
            // do not pass through those listeners.
            setSubSwitchesEnabled(true);
        } else {
            setSwitchState(binding.sbMsgNotify, false);
            setSubSwitchesEnabled(false);
        }
        binding.sbMsgNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Logs the toggle, updates only the background because the checked state is
                // already new, then applies the dependency rules through setSubSwitchesEnabled.
                MobclickAgent.onEvent(context,getString(R.string.intercept_msg_switch));
                setSwitchBackground(binding.sbMsgNotify, isChecked);
                setSubSwitchesEnabled(isChecked);
            }
        });
        //短信陌生号码短信通知开关
        if (InterceptSettings.getInstance(context).isMsgStrangeOn()) {
            setSwitchState(binding.sbStrange, true);
        } else {
            setSwitchState(binding.sbStrange, false);
        }
        binding.sbStrange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(context,getString(R.string.intercept_msg_strange_switch));
                setSwitchBackground(binding.sbStrange, isChecked);
                // Stores the new value directly without checking the master flag.
                InterceptSettings.getInstance(context).setMsgStrangeOn(isChecked);
            }
        });
        //短信关键字通知开关
        if (InterceptSettings.getInstance(context).isMsgKeyWordOn()) {
            setSwitchState(binding.sbKeyWord, true);
        } else {
            setSwitchState(binding.sbKeyWord, false);
        }
        binding.sbKeyWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same order as the other listeners: analytics event, background, then the stored
                // flag.
                MobclickAgent.onEvent(context,getString(R.string.intercept_msg_key_word_switch));
                setSwitchBackground(binding.sbKeyWord, isChecked);
                InterceptSettings.getInstance(context).setMsgKeyWordOn(isChecked);
            }
        });
        //添加短信屏蔽关键字
        binding.layoutAddKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,getString(R.string.intercept_msg_add_key_word));
                KeyWordListActivity.start(InterceptMsgSettingActivity.this);
            }
        });
    }

}
