/*
 * Shows an about screen with the app version and opens a confirmation dialog when one layout is
 * tapped. onCreate inflates the layout, keeps the binding and passes it to the base class through
 * initBinding. initViews reads binding, so it must run only after that assignment.
 */
package com.zc.jxcrtech.android.main.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.AboutBinding;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.view.ConfirmDialog2;

public class AboutActivity extends BaseRxActivity {

    private AboutBinding binding;

    /**
     * Starts the screen from any activity. The slide animations apply because
     * overridePendingTransition is called right after startActivity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_about);

        // The resource label is joined directly to the version name with no separator, so any
        // spacing must be part of the label string.
        binding.tvVersion.setText(getResources().getString(R.string.str_about_version)
                + AppUtils.getVersionName(this));

        binding.layoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each tap, and its confirm listener only dismisses it.
                final ConfirmDialog2 confirmDialog = new ConfirmDialog2(
                        AboutActivity.this, 3);
                confirmDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (AboutBinding) bindContentView(R.layout.activity_about_us);
        initBinding(binding);
    }

}
