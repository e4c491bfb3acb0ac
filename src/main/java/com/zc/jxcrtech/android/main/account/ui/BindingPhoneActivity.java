/*
 * Binds a phone number to the account by SMS code, then completes the login that was handed in
 * through the intent. Tapping get-code checks the number with the server and, on status 0, asks
 * the server to send a code. Meanwhile a 60-second countdown keeps the button disabled, and most
 * failures reset the button and cancel the countdown. Confirm submits the phone and code to
 * modifyPhone. On success it stores the passed login data and password in UserSession, sets the
 * mobile, broadcasts a login action within the app and closes after one second. A local broadcast
 * receiver fills the code field whenever a code broadcast arrives.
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
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ActivityBindingPhoneBinding;
import com.zc.jxcrtech.android.main.account.events.LoginResponse;
import com.zc.jxcrtech.android.main.account.events.ModifyPhoneResponse;
import com.zc.jxcrtech.android.main.account.events.SendCodeResponse;
import com.zc.jxcrtech.android.main.account.events.ValidatePhoneResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindingPhoneActivity extends BaseActivity {

    private ActivityBindingPhoneBinding binding;
    private Context context;

    /**
     * Countdown for the current code request. A new one is made on each valid tap, and it is
     * cancelled by resetCodeButton and onDestroy.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Refreshed from the input on every button tap. onModifyPhoneResult reads it again to store
     * the newly bound mobile.
     */
    private String phone = "";
    private String inputCode = "";
    /**
     * Supplied by the caller and written to UserSession only after the binding succeeds.
     */
    private String password; // 密码

    // 登录成功的返回结果
    private LoginResponse loginResponse;

    /**
     * The login result goes under "data" and is read back with getSerializableExtra; the password
     * goes under "password". initViews reads both.
     */
    public static void start(Activity activity, LoginResponse loginResponse, String password) {
        Intent intent = new Intent(activity, BindingPhoneActivity.class);
        intent.putExtra("data", loginResponse);
        intent.putExtra("password", password);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindContentView(R.layout.activity_binding_phone);
        initBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        context = this;
        setTitle(R.string.user_phone);
        // intent
        loginResponse = (LoginResponse) getIntent().getSerializableExtra("data");
        password = getIntent().getStringExtra("password");
        // LocalBroadcast 接受短信验证码的广播
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.action.validate.code");
        codeReceiver = new ValidateCodeReceiver();
        broadcastManager.registerReceiver(codeReceiver, intentFilter);
        // 输入框失去焦点时校验手机号
        binding.etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when focus leaves a non-empty field. It warns but blocks nothing,
                // because both buttons repeat the same check.
                if (!hasFocus) {
                    String phone = binding.etPhone.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        // A valid number must pass PhoneUtils.isPhoneNumber and also have exactly
                        // 11 characters.
                        if (!PhoneUtils.isPhoneNumber(phone) || phone.length() != 11) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                        }
                    }
                }
            }
        });
        // 获取验证码的按钮
        binding.tvGetCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phone = binding.etPhone.getText().toString().trim();
                inputCode = binding.etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else {
                    if (PhoneUtils.isPhoneNumber(phone) && phone.length() == 11) {
                        MobclickAgent.onEvent(context, getString(R.string.user_modify_password_get_code));
                        // 60 000 ms in total with 1 000 ms ticks, so the label counts down from
                        // about 60s. The button stays disabled until onFinish or resetCodeButton
                        // runs.
                        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        codeTimer.start();
                        // The button is disabled before the server replies, so each failure path
                        // later calls resetCodeButton to undo this.
                        binding.tvGetCode.setEnabled(false);
                        binding.tvGetCode.setBackgroundResource(R.drawable.shape_tv_un_check_bg);
                        if (!isFinishing()) {
                            showLoading(false);
                        }
                        // 验证手机号
                        validatePhone(phone, 1);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                    }
                }
            }
        });
        // 确定按钮
        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phone = binding.etPhone.getText().toString().trim();
                inputCode = binding.etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else {
                    if (PhoneUtils.isPhoneNumber(phone) && phone.length() == 11) {
                        if (TextUtils.isEmpty(inputCode)) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_validate_code));
                        } else {
                            // the server checks the code with the binding
                            if (!isFinishing()) {
                                showLoading(false);
                            }
                            // Records an analytics event before the binding request is sent.
                            MobclickAgent.onEvent(context, getString(R.string.user_modify_password_OK));
                            // 修改手机号
                            modifyPhone(phone, inputCode, UserSession.getInstance(context).getAccountId(), "", 1);
                        }
                    } else {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                    }
                }
            }
        });

    }

    /**
     * 验证手机号
     */
    private void validatePhone(String phone, final int type) {
        // First step of get-code: the server checks the number for type 1. Only status 0 goes on
        // to send the code, and the indicator stays up until that second call answers.
        AccountApi.validatePhone(phone, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ValidatePhoneResponse>() {

                    @Override
                    public void onNext(ValidatePhoneResponse response) {
                        onValidatePhoneResult(response);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Hides the indicator and shows a generic error. The code button is not reset
                    // here, so the countdown runs to its end.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    // On status 0 the number is read again from the input field rather than from
                    // the phone field, so the code goes to whatever the field holds when the reply
                    // arrives. A status other than 0 or 1 leaves the indicator shown and the
                    // countdown running.
                    private void onValidatePhoneResult(ValidatePhoneResponse response) {
                        if (response != null) {
                            if (response.isPass()) {
                                if (response.getStatus() == 0) {// 成功
                                    // 发送验证码
                                    requestValidateCode(binding.etPhone.getText().toString().trim(), 1);
                                } else if (response.getStatus() == 1) {
                                    // status=1时显示服务器返回的信息
                                    dismissLoading();
                                    ToastUtils.show(response.getMessage());
                                    resetCodeButton();
                                }
                            } else {
                                dismissLoading();
                                ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                                resetCodeButton();

                            }
                        } else {
                            dismissLoading();
                            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                            resetCodeButton();
                        }
                    }
                });
    }

    /**
     * 修改手机号
     */
    private void modifyPhone(String phone, String code, int userId, String password, final int type) {
        // Called from confirm with the account id from UserSession and an empty password. The
        // server receives the code together with the new number.
        AccountApi.modifyPhone(phone, code, userId, password, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ModifyPhoneResponse>() {

                    @Override
                    public void onNext(ModifyPhoneResponse response) {
                        onModifyPhoneResult(response);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    private void onModifyPhoneResult(ModifyPhoneResponse response) {
                        if (response != null) {
                            if (response.isPass()) {
                                // On success the indicator is hidden first, then the login data is
                                // saved, the mobile is updated, the login broadcast goes out and
                                // the close is scheduled.
                                if (response.getStatus() == 0) {// 成功
                                    dismissLoading();
                                    // 保存用户信息
                                    if (loginResponse != null) {
                                        // BindingPhoneActivity.this.password selects the field,
                                        // because the enclosing modifyPhone has a parameter that
                                        // is also named password.
                                        saveUserInfo(loginResponse.getData(), BindingPhoneActivity.this.password);
                                    }
                                    // This runs after saveUserInfo, which writes the mobile from
                                    // the login data. Reversing the two calls would leave the old
                                    // number stored.
                                    UserSession.getInstance(context).setMobile(phone);
                                    // 发送广播登陆
                                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplication());
                                    Intent intent = new Intent();
                                    intent.setAction("com.android.action.user.login");
                                    broadcastManager.sendBroadcast(intent);
                                    // 延迟关闭页面
                                    finishDelayed();
                                } else if (response.getStatus() == 1) {
                                    // status=1时显示服务器返回的信息
                                    dismissLoading();
                                    ToastUtils.show(response.getMessage());
                                    resetCodeButton();
                                }
                            } else {
                                dismissLoading();
                                ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                                resetCodeButton();
                            }
                        } else {
                            dismissLoading();
                            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                            resetCodeButton();
                        }
                    }
                });
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(LoginResponse.UserInfo loginResult, String password) {
        // Marks the session logged in and not a guest, sets AppConfig.accountId, copies the
        // profile fields and the given password, and stamps the login time in milliseconds. A null
        // user info leaves the session unchanged.
        if (loginResult != null) {
            UserSession.getInstance(context).setLoggedIn(true);
            UserSession.getInstance(context).setGuest(false);
            AppConfig.accountId = loginResult.getAccountId();
            UserSession.getInstance(context).setAccountId(loginResult.getAccountId());
            UserSession.getInstance(context).setAccountNum(loginResult.getAccountNum());
            UserSession.getInstance(context).setNickName(loginResult.getNickName());
            UserSession.getInstance(context).setMobile(loginResult.getMobile());
            UserSession.getInstance(context).setEmail(loginResult.getEmail());
            UserSession.getInstance(context).setPassword(password);
            UserSession.getInstance(context).setHeadImage(loginResult.getHeadImage());
            UserSession.getInstance(context).setSex(loginResult.getSex());
            UserSession.getInstance(context).setBirthDate(loginResult.getBirthDate());
            UserSession.getInstance(context).setGrade(loginResult.getGrade());
            UserSession.getInstance(context).setLoginTime(System.currentTimeMillis());
        }
    }

    // 重新获取验证码
    private void resetCodeButton() {
        // Restores the button's enabled state, plain label and background, then stops the
        // countdown so a later tick cannot rewrite the label.
        binding.tvGetCode.setEnabled(true);
        binding.tvGetCode.setText(context.getResources().getString(R.string.str_login_get_validate_code));
        binding.tvGetCode.setBackgroundResource(R.drawable.selector_optimize_bg);
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * 发送验证码
     */
    private void requestValidateCode(String phone, final int type) {
        // Final step of get-code. On status 0 only the indicator is hidden, and the countdown
        // keeps running until another code can be requested.
        AccountApi.sendCode(phone, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendCodeResponse>() {

                    @Override
                    public void onNext(SendCodeResponse response) {
                        onSendCodeResult(response);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    private void onSendCodeResult(SendCodeResponse response) {
                        if (response != null) {
                            if (response.isPass()) {
                                if (response.getStatus() == 0) {// 成功
                                    dismissLoading();
                                } else if (response.getStatus() == 1) {
                                    // status=1时显示服务器返回的信息
                                    dismissLoading();
                                    ToastUtils.show(response.getMessage());
                                    resetCodeButton();
                                }
                            } else {
                                dismissLoading();
                                ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                                resetCodeButton();

                            }
                        } else {
                            dismissLoading();
                            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                            resetCodeButton();
                        }
                    }

                });
    }

    // 修改成功后延迟关闭页面
    private void finishDelayed() {
        // Posting to the root view runs the close on the main thread 1 000 ms later. The
        // isFinishing check skips finish if the screen is already closing.
        binding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 1000);
    }

    /**
     * 获取验证码的倒计时
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    倒计时的总时长，单位毫秒
         * @param countDownInterval 调用 onTick 方法的间隔，单位毫秒
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Leaves the button in the same state that resetCodeButton sets, without the cancel.
            binding.tvGetCode.setEnabled(true);
            binding.tvGetCode.setText(getResources().getString(R.string.str_login_get_validate_code));
            binding.tvGetCode.setBackgroundResource(R.drawable.selector_optimize_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59 400 ms remaining shows as 59s.
            binding.tvGetCode.setText(getResources().getString(R.string.str_login_get_validate_code)
                    + "(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops ticks that would otherwise update the button after the screen is
        // destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (broadcastManager != null && codeReceiver != null) {
            broadcastManager.unregisterReceiver(codeReceiver);
        }
        dismissLoading();
    }

    @Override
    protected void onStop() {
        // The indicator is hidden before super.onStop, so it does not stay up while the screen is
        // in the background.
        dismissLoading();
        super.onStop();
    }

    /**
     * Kept as fields so onDestroy can unregister the same receiver that initViews registered.
     */
    private LocalBroadcastManager broadcastManager;
    private ValidateCodeReceiver codeReceiver;

    private class ValidateCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcast是单个应用内的广播
            // 如果是验证码广播
            if ("com.android.action.validate.code".equals(intent.getAction())) {
                binding.etCode.setText(intent.getStringExtra("code"));
            }
        }
    }

}
