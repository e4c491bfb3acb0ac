/*
 * Hub for the interception settings: five rows, each logging its own analytics event before
 * opening its screen for call settings, SMS settings, blacklist, whitelist or do-not-disturb. No
 * settings are read or written in this class itself.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ActivityInterceptSettingNewBinding;

/**
 * 拦截设置
 */
public class InterceptSettingNewActivity extends BaseActivity {

    private ActivityInterceptSettingNewBinding binding;

    /**
     * Opens this screen from the given activity with the same slide animations as the other
     * intercept screens.
     */
    public static void start(Activity activity){
        Intent intent =new Intent(activity, InterceptSettingNewActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityInterceptSettingNewBinding) inflateBinding(R.layout.activity_intercept_setting_new);
        initBinding(binding);
    }

    /**
     * Every row follows the same order: the event is logged with this activity as context, then
     * the target screen is started through its static start method, with this activity as the
     * caller.
     */
    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_intercept_setting);

        binding.layoutTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event names come from string resources, so the logged key is whatever that
                // resource holds.
                MobclickAgent.onEvent(InterceptSettingNewActivity.this,getString(R.string.intercept_tel));
                InterceptTelSettingActivity.start(InterceptSettingNewActivity.this);
            }
        });

        binding.layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(InterceptSettingNewActivity.this,getString(R.string.intercept_msg));
                InterceptMsgSettingActivity.start(InterceptSettingNewActivity.this);
            }
        });

        binding.layoutBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(InterceptSettingNewActivity.this,getString(R.string.intercept_black_list));
                BlackListActivity.start(InterceptSettingNewActivity.this);
            }
        });

        binding.layoutWhiteList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(InterceptSettingNewActivity.this,getString(R.string.intercept_white_list));
                WhiteListActivity.start(InterceptSettingNewActivity.this);
            }
        });

        binding.layoutNoDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(InterceptSettingNewActivity.this,getString(R.string.intercept_disturb));
                NoDisturbActivity.start(InterceptSettingNewActivity.this);
            }
        });
    }
}
