/*
 * Edits the data package total and the monthly start day. Saved non-zero values fill both fields,
 * and each field keeps its caret at the end. Confirm checks in order: total present, start day
 * present, start day in range; both values are saved only when all three checks pass, and then the
 * screen closes so the settings screen re-reads them on resume.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.TrafficPackageSettingBinding;
import com.zc.jxcrtech.android.utils.MonitorSettings;

/**
 * 流量统计
 */
public class TrafficPackageSettingActivity extends BaseRxActivity {
    private Context context;
    private TrafficPackageSettingBinding binding;

    /**
     * Starts this screen from the given activity with a slide-in transition.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, TrafficPackageSettingActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void initViews() {
        super.initViews();
        context = this;

        setTitle(R.string.str_traffic_package_setting);

        binding.etTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the caret at the end of the text, including after the programmatic fill
                // below.
                binding.etTotal.setSelection(s.length());
            }
        });

        // A saved total of 0 counts as unset and leaves the field empty.
        if (MonitorSettings.getInstance(context).getPackageTotal() != 0) {
            binding.etTotal.setText(MonitorSettings.getInstance(context).getPackageTotal() + "");
        }

        binding.etStartDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.etStartDay.setSelection(s.length());
            }
        });

        // A start day of 0 counts as unset as well.
        if (MonitorSettings.getInstance(context).getPackageStartDay() != 0) {
            binding.etStartDay.setText(MonitorSettings.getInstance(context).getPackageStartDay() + "");
        }

        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check stops at the first failure with its own toast and saves nothing.
                String totalText = binding.etTotal.getText().toString();
                int total;
                if (TextUtils.isEmpty(totalText)) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_traffic_package_total_empty), Toast.LENGTH_SHORT).show();
                } else {
                    total = Integer.parseInt(totalText);

                    String startDayText = binding.etStartDay.getText().toString();
                    int startDay;
                    if (TextUtils.isEmpty(startDayText)) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_traffic_package_start_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        startDay = Integer.parseInt(startDayText);
                        // Accepts a value that is at most 31 and not 0. Example: 15 saves; 0 or 32
                        // shows the start-day error toast.
                        if (startDay <= 31 && startDay != 0) {
                            // Total and start day are written together, only after both pass the
                            // checks.
                            MonitorSettings.getInstance(context).setPackageTotal(total);
                            MonitorSettings.getInstance(context).setPackageStartDay(startDay);

                            MobclickAgent.onEvent(context, getString(R.string.traffic_package_setting_ok));

                            // Closes unless the activity is already finishing.
                            if (!isFinishing()) {
                                finish();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.str_traffic_package_start_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (TrafficPackageSettingBinding) bindContentView(R.layout.activity_traffic_package_setting);
        setBinding(binding);
    }
}
