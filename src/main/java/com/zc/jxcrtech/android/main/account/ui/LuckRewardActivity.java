/*
 * One button triggers AccountApi.luckDraw on a new thread and handles the reply on the main
 * thread. On a status 0 reply, the data value is treated as the coins won. It is added to the
 * shared AppConfig.jxCurrency total, shown in tvResult, and the button is then disabled. Status 1
 * shows the server's message, and a missing or failed reply shows a generic error. A thrown error
 * only hides the loading indicator.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.databinding.ActivityLuckRewardBinding;
import com.zc.jxcrtech.android.main.account.entries.LuckDrawResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The lucky draw, open once today's coins reach the daily cap: the server picks the prize and pays
 * it; the screen shows the coins won and allows one draw.
 */
public class LuckRewardActivity extends BaseActivity {

    private ActivityLuckRewardBinding binding;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LuckRewardActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindLayout(R.layout.activity_luck_reward);
        initBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_luck_title);
        binding.btnDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the request starts so it covers the whole round trip.
                // Both onNext and onError hide it.
                showLoading(true);
                draw();
            }
        });
    }

    private void draw() {
        AccountApi.luckDraw()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LuckDrawResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(LuckDrawResponse response) {
                        hideLoading();
                        if (response == null || !response.isPass()) {
                            ToastUtils.show(getString(R.string.str_login_server_error));
                        } else if (response.getStatus() == 1) {
                            ToastUtils.show(response.getMessage());
                        } else if (response.getStatus() == 0) {
                            // The local coin total is updated from the reply, not fetched again.
                            // For example, a total of 120 and a prize of 5 gives 125.
                            AppConfig.jxCurrency += response.getData();
                            binding.tvResult.setText(getString(R.string.str_luck_won, response.getData()));
                            // The button is disabled only after a status 0 reply. An error or a
                            // status 1 reply leaves it enabled for another try.
                            binding.btnDraw.setEnabled(false);
                        }
                    }
                });
    }
}
