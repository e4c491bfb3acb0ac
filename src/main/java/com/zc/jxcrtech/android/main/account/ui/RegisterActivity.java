/*
 * Completes account creation for a phone number and SMS code handed in through the launch intent.
 * The user enters a password twice, and the complete button checks both locally before calling
 * register. register sends the request off the main thread and passes the response to
 * handleRegisterResponse on the main thread. On success a toast is shown and the screen closes
 * after one second; status 1 shows the server's message instead.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.RegisterBinding;
import com.zc.jxcrtech.android.main.account.events.RegisterResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseRxActivity {

    private RegisterBinding binding;

    private Context context;

    private String phone = "";
    private String validateCode = "";

    /**
     * Passes phone and code as extras, which initViews reads back under the same keys.
     */
    public static void start(Activity activity, String phone, String code) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * The username sent is the empty string built in the click handler; the request runs on a new
     * thread and the subscriber is called on the main thread.
     */
    private void register(String username, final String password, String phone, String code) {
        AccountApi.register(username, password, phone, code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterResponse>() {
                    @Override
                    public void onCompleted() {
                        // onNext already dismisses loading; this call also covers a stream that
                        // completes without emitting.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(RegisterResponse registerResponse) {
                        dismissLoading();
                        handleRegisterResponse(registerResponse);
                    }
                });
    }

    /**
     * The caller dismisses loading before this runs, so the branches only choose a message: status
     * 0 is success, status 1 carries the server's message, and a response that did not pass, or a
     * null one, gets the generic error.
     */
    private void handleRegisterResponse(RegisterResponse response) {
        if (response != null) {
            if (response.isPass()) {
                if (response.getStatus() == 0) { // 注册成功，延迟关闭页面
                    ToastUtils.show(context.getResources().getString(R.string.str_login_register_success));
                    finishDelayed();
                } else if (response.getStatus() == 1) {
                    ToastUtils.show(response.getMessage());
                }
            } else {
                ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
            }
        } else {
            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
        }
    }

    /**
     * The isFinishing check skips finish when the user already left during the one-second delay.
     */
    private void finishDelayed() {
        binding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    finish();
            }
        }, 1000);
    }

    @Override
    public void initViews() {
        super.initViews();

        context = this;

        setTitle(R.string.str_register);

        // If the launch intent lacks these extras, getStringExtra returns null, and register later
        // sends that null.
        phone = getIntent().getStringExtra("phone");
        validateCode = getIntent().getStringExtra("code");

        //  输入框控件检测焦点变化
        binding.etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Spaces anywhere are removed before the check, the same normalisation the
                    // complete button uses, so a value accepted here is the value that will be
                    // sent.
                    String password = binding.etPassword.getText().toString().trim().replace(" ", "");

                    if (!TextUtils.isEmpty(password)) {
                        if (!PhoneUtils.isValidPassword(password) || password.length() < 6) {
                            ToastUtils.show(getResources()
                                    .getString(R.string.str_login_hint_effective_password));
                        }
                    }
                }
            }
        });

        binding.etConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String confirmPassword = binding.etConfirmPassword.getText().toString().trim().replace(" ", "");
                String password = binding.etPassword.getText().toString().trim().replace(" ", "");

                // The values are compared only when both fields hold text, so an empty field
                // produces no toast here; the complete button reports it.
                if (!TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(password)) {
                    if (!confirmPassword.equals(password)) {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_password_twice_error));
                    }
                }
            }
        });

        // 完成按钮点击事件
        binding.btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks, in order, that a password is present, valid and at least 6 characters,
                // then that a confirmation is present and matches; the first failure shows its
                // toast and nothing is sent.
                String password = binding.etPassword.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_password));
                } else {
                    if (!PhoneUtils.isValidPassword(password) || password.length() < 6) {
                        ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                    } else {
                        String confirmPassword = binding.etConfirmPassword.getText().toString().trim().replace(" ", "");
                        if (TextUtils.isEmpty(confirmPassword)) {
                            ToastUtils.show(getResources()
                                    .getString(R.string.str_login_input_confirm_password));
                        } else {
                            if (!password.equals(confirmPassword)) {
                                ToastUtils.show(getResources().getString(R.string
                                        .str_login_input_password_twice_error));
                            } else {
                                // The phone and code come from the launch intent, not from any
                                // field on this screen.
                                if (!isFinishing())
                                showLoading(false);
                                MobclickAgent.onEvent(context, getString(R.string.user_register_OK));
                                String username = "";
                                register(username, password, phone, validateCode);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = setContentBinding(R.layout.activity_register);
        onBindingCreated(binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here and in onStop, so a request still in flight when the screen
        // goes away does not leave it showing.
        dismissLoading();
    }

    @Override
    protected void onStop() {
        dismissLoading();
        super.onStop();
    }
}
