/*
 * Runs the first registration step, where the user enters a phone number, requests a verification
 * code and then moves on with both. Tapping the get-code button checks the number locally, starts
 * a 60-second countdown that locks the button, and calls validatePhone. Only a passing reply with
 * status 0 goes on to sendCode. Other replies show a message and reset the button. A local
 * broadcast receiver registered in initView can fill in the code field. The next button hands the
 * phone and code to RegisterActivity after a delay, and onDestroy cancels the timer and
 * unregisters the receiver.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.CodeRegisterBinding;
import com.zc.jxcrtech.android.main.account.events.SendCodeResponse;
import com.zc.jxcrtech.android.main.account.events.ValidatePhoneResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ValidateCodeRegisterActivity extends BaseRxActivity {
    private CodeRegisterBinding binding;
    /**
     * Both buttons overwrite phone and inputCode from the input fields on every click, and
     * goToRegister reads them a second later, so they hold whatever was typed at the most recent
     * click.
     */
    private String phone = "";
    private String inputCode = "";
    /**
     * Set to this in initView; the subscriber callbacks and analytics calls use it for strings and
     * events.
     */
    private Context context;
    private LocalBroadcastManager broadcastManager;
    private CodeReceiver codeReceiver;
    /**
     * Each accepted get-code click replaces the held timer; resetGetCodeButton and onDestroy
     * cancel only the one held here.
     */
    private CodeCountDownTimer countDownTimer;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ValidateCodeRegisterActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }

    /**
     * The request runs on a new thread and its results arrive on the main thread, so the callbacks
     * can touch views directly. On status 0 the loading indicator stays visible, because sendCode
     * hides it when its own reply arrives.
     */
    private void validatePhone(final String phone, int type) {
        AccountApi.validatePhone(phone, type).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ValidatePhoneResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // The button is not reset here, so it stays locked until the countdown's
                        // onFinish re-enables it.
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(ValidatePhoneResponse validatePhoneResponse) {
                        if (validatePhoneResponse != null) {
                            if (validatePhoneResponse.isPass()) {
                                if (validatePhoneResponse.getStatus() == 0) {
                                    // Reads the phone field again instead of using the phone
                                    // argument; both are trimmed the same way.
                                    sendCode(binding.etPhone.getText().toString().trim(), 1);
                                } else if (validatePhoneResponse.getStatus() == 1) {
                                    hideLoading();
                                    ToastUtils.show(validatePhoneResponse.getMessage());
                                    resetGetCodeButton();
                                }
                            } else {
                                hideLoading();
                                ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                                resetGetCodeButton();
                            }
                        } else {
                            hideLoading();
                            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                            resetGetCodeButton();
                        }
                    }
                });
    }

    /**
     * Every reply first hides the loading indicator that validatePhone left showing. Status 0
     * leaves the button locked, so the countdown keeps running.
     */
    private void sendCode(String phone, int type) {
        AccountApi.sendCode(phone, type).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendCodeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(SendCodeResponse sendCodeResponse) {
                        hideLoading();
                        if (sendCodeResponse != null) {
                            if (sendCodeResponse.isPass()) {
                                if (sendCodeResponse.getStatus() == 0) {
                                    // the code goes to the phone by SMS only
                                } else if (sendCodeResponse.getStatus() == 1) {
                                    ToastUtils.show(sendCodeResponse.getMessage());
                                    resetGetCodeButton();
                                }
                            } else {
                                ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                                resetGetCodeButton();
                            }
                        } else {
                            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                            resetGetCodeButton();
                        }
                    }
                });
    }

    /**
     * Restores the same text, enabled state and background that CodeCountDownTimer.onFinish sets.
     * It also cancels the timer, so a later onTick cannot put the countdown label back.
     */
    private void resetGetCodeButton() {
        binding.tvGetCode.setEnabled(true);
        binding.tvGetCode.setText(getResources().getString(R.string.str_login_get_validate_code));
        binding.tvGetCode.setBackgroundResource(R.drawable.selector_optimize_bg);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Waits 1000 ms on the root view's handler, then starts RegisterActivity with the stored phone
     * and inputCode and finishes this screen unless it is already finishing. btnNext stays
     * disabled meanwhile, so a second tap cannot queue another launch.
     */
    private void goToRegister() {
        binding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                RegisterActivity.start(ValidateCodeRegisterActivity.this, phone, inputCode);
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        setTitle(R.string.str_register);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in CodeReceiver.onReceive. Only broadcasts sent
        // through LocalBroadcastManager inside this process reach this receiver.
        intentFilter.addAction("com.android.action.validate.code");
        codeReceiver = new CodeReceiver();
        broadcastManager.registerReceiver(codeReceiver, intentFilter);
        binding.etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus, an empty field is skipped silently. A number must pass
                // isPhoneNumber and be exactly 11 characters, so a 10-digit entry shows the error
                // toast. This only warns and blocks nothing.
                if (!hasFocus) {
                    String phone = binding.etPhone.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        if (PhoneUtils.isPhoneNumber(phone) && phone.length() == 11) {

                        } else {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                        }
                    }

                }
            }
        });
        binding.tvGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                phone = binding.etPhone.getText().toString().trim();
                inputCode = binding.etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else if (PhoneUtils.isPhoneNumber(phone) && phone.length() == 11) {
                    // The timer runs 60000 ms with 1000 ms ticks; onTick shows the remaining whole
                    // seconds.
                    countDownTimer = new CodeCountDownTimer(60000, 1000);
                    countDownTimer.start();
                    binding.tvGetCode.setEnabled(false);
                    binding.tvGetCode.setBackgroundResource(R.drawable.shape_tv_un_check_bg);
                    // The loading indicator is shown only while the activity is not finishing.
                    if (!isFinishing()) {
                        showLoading(false);
                    }
                    MobclickAgent.onEvent(context, getString(R.string.user_register_get_code));
                    // Type 1 is passed here and again to sendCode.
                    validatePhone(phone, 1);
                } else {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                }
            }
        });
        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = binding.etPhone.getText().toString().trim();
                inputCode = binding.etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else if (PhoneUtils.isPhoneNumber(phone) && phone.length() == 11) {
                    // Next does not require the get-code step to have run; any non-empty code is
                    // accepted and passed on.
                    if (TextUtils.isEmpty(inputCode)) {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_validate_code));
                    } else {
                        // The entered code goes on with the registration, where the server checks it
                        binding.btnNext.setEnabled(false);
                        MobclickAgent.onEvent(context, getString(R.string.user_register_next));
                        goToRegister();
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindContentView(R.layout.activity_code_register);
        initBinding(binding);
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when both objects exist, that is, after initView has registered the
        // receiver.
        super.onDestroy();
        hideLoading();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (broadcastManager != null && codeReceiver != null) {
            broadcastManager.unregisterReceiver(codeReceiver);
        }
    }

    @Override
    protected void onStop() {
        // Hides the loading indicator so it does not stay up when the user leaves while a request
        // is pending.
        hideLoading();
        super.onStop();
    }

    /**
     * An inner, non-static class, so its callbacks can reach binding and the activity's resources.
     */
    class CodeCountDownTimer extends CountDownTimer{

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            binding.tvGetCode.setEnabled(true);
            binding.tvGetCode.setText(getResources().getString(R.string.str_login_get_validate_code));
            binding.tvGetCode.setBackgroundResource(R.drawable.selector_optimize_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The integer division truncates, so 59400 ms left shows as "(59s)".
            binding.tvGetCode.setText(getResources().getString(R.string.str_login_get_validate_code)+"("+millisUntilFinished/1000+"s)");
        }
    }

    // Fills in a verification code delivered by local broadcast
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.action.validate.code".equals(intent.getAction())) {
                // Fills the code field from the "code" extra of a matching broadcast, so the user
                // does not have to type it.
                binding.etCode.setText(intent.getStringExtra("code"));
            }
        }
    }

}
