/*
 * Edits the extra (out-of-package) traffic amount. Shows the saved value when it is non-zero,
 * keeps the caret at the end while typing, and on confirm parses the text, stores it in
 * MonitorSettings and closes; the settings screen shows the new value when it resumes.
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
import com.zc.jxcrtech.android.databinding.TrafficPackageAddBinding;
import com.zc.jxcrtech.android.utils.MonitorSettings;

/**
 * 流量统计
 */
public class TrafficPackageAddActivity extends BaseRxActivity {
    private Context context;
    private TrafficPackageAddBinding binding;

    /**
     * Starts this screen from the given activity with a slide-in transition.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, TrafficPackageAddActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void initViews() {
        super.initViews();
        context = this;

        setTitle(R.string.str_traffic_package_add);

        binding.etPackageAdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the caret after the last character on every change, including the
                // programmatic fill below.
                binding.etPackageAdd.setSelection(s.length());
            }
        });

        // Zero is treated as unset, so the field stays empty rather than showing "0".
        if (MonitorSettings.getInstance(context).getExtraPackage() != 0) {
            binding.etPackageAdd.setText(MonitorSettings.getInstance(context).getExtraPackage() + "");
        }

        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String extraText = binding.etPackageAdd.getText().toString();
                // Empty input only shows a toast and keeps the screen open.
                if (TextUtils.isEmpty(extraText)) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_traffic_package_add_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // Parsed as a whole integer, then saved, logged and the screen closes.
                    int extraPackage = Integer.parseInt(extraText);
                    MonitorSettings.getInstance(context).setExtraPackage(extraPackage);
                    MobclickAgent.onEvent(context, getString(R.string.traffic_add_package_setting_ok));

                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (TrafficPackageAddBinding) bindContentView(R.layout.activity_traffic_package_add);
        setBinding(binding);
    }
}
