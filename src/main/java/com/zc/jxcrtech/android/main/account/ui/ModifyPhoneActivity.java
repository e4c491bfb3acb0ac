/*
 * Lets a signed-in user bind or change the account phone number using an SMS code. initViews
 * chooses one of two forms depending on whether the session already holds a phone, then wires up
 * the field checks and two buttons. The get-code button runs a chain: a local format check, the
 * countdown start, then validatePhone, and requestSendCode only if the server answers status 0. A
 * locally broadcast code can also fill the code field. The complete button checks every field in
 * order and calls modifyPhone, whose success path saves the phone and password in UserSession,
 * broadcasts the change and closes the screen after a second.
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
import com.zc.jxcrtech.android.databinding.ModifyPhoneBinding;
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

public class ModifyPhoneActivity extends BaseRxActivity {

    private ModifyPhoneBinding binding;

    private Context context;

    /**
     * initViews overwrites this value: 1 when the session holds no phone, which shows the
     * confirm-password row and makes the complete button require it; 2 otherwise, which asks for
     * the old password instead. The value is sent unchanged to the server as the last argument of
     * modifyPhone.
     */
    private int mode = 2; // 1: 需要确认密码   2: 不需要确认密码
    /**
     * Set from the phone field, trimmed, each time either button is clicked; the success handler
     * receives the phone as a parameter rather than reading this field.
     */
    private String phone = "";
    private String validateCode = "";

    /**
     * Created anew on every accepted click of the get-code button and null until then, so
     * resetCodeButton and onDestroy check for null before cancelling.
     */
    private SendCodeTimer countDownTimer;

    /**
     * Kept so onDestroy can unregister validateCodeReceiver from the same manager it was
     * registered with; both fields stay null if initViews never ran.
     */
    private LocalBroadcastManager localBroadcastManager;
    private ValidateCodeReceiver validateCodeReceiver;

    /**
     * Opens the screen with the slide transition and passes no extras, since the form depends only
     * on UserSession.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyPhoneActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * First step of the get-code chain. The request runs on a new thread and results arrive on the
     * main thread, so the handlers may touch views; a transport error only dismisses loading and
     * shows the server-error toast.
     */
    private void validatePhone(String phone, int type) {
        AccountApi.validatePhone(phone, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ValidatePhoneResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(ValidatePhoneResponse validatePhoneResponse) {
                        handleValidatePhoneResponse(validatePhoneResponse);
                    }
                });
    }

    /**
     * Status 0 means the number may be used, so the chain continues to requestSendCode with the
     * loading dialog still shown, and the send-code handler dismisses it later. Status 1 shows the
     * server's message and re-enables the code button; a response that did not pass, or a null
     * one, shows the generic error and also resets the button.
     */
    private void handleValidatePhoneResponse(ValidatePhoneResponse response) {
        if (response != null) {
            if (response.isPass()) {
                if (response.getStatus() == 0) {
                    // Reads the phone field again, trimmed the same way the click handler trimmed
                    // it, rather than reusing the value given to validatePhone; type 1 matches the
                    // type used for validation.
                    requestSendCode(binding.etPhone.getText().toString().trim(), 1);
                } else if (response.getStatus() == 1) {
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
            // 服务端错误提示
            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
            resetCodeButton();
        }
    }

    /**
     * phone and password are final so the anonymous subscriber can pass them to the success
     * handler, which saves them to the session.
     */
    private void modifyPhone(final String phone, String code, int userId, final String password, int mode) {
        AccountApi.modifyPhone(phone, code, userId, password, mode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ModifyPhoneResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(ModifyPhoneResponse modifyPhoneResponse) {
                        handleModifyPhoneResponse(modifyPhoneResponse, phone, password);
                    }
                });
    }

    /**
     * On status 0 the session keeps the phone and password exactly as sent, which is the new
     * password in mode 1 and the old one in mode 2.
     */
    private void handleModifyPhoneResponse(ModifyPhoneResponse response, String phone, String password) {
        if (response != null) {
            if (response.isPass()) {
                if (response.getStatus() == 0) {
                    dismissLoading();
                    ToastUtils.show(context.getResources().getString(R.string.str_login_input_modify_success));
                    UserSession.getInstance(context).setPhone(phone);
                    UserSession.getInstance(context).setPassword(password);
                    // LocalBroadcastManager.getInstance returns one instance per process, so the
                    // application context reaches the same receivers as the manager obtained in
                    // initViews.
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
                    Intent intent = new Intent();
                    // Any local receiver registered for this action learns that the phone changed;
                    // the session is updated before sending, so those receivers read the new
                    // values.
                    intent.setAction("com.android.action.user.modify.phone");
                    localBroadcastManager.sendBroadcast(intent);
                    // Closing waits 1000 ms, so the success toast appears while this screen is
                    // still shown.
                    finishDelayed();
                } else if (response.getStatus() == 1) {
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
            // 服务端错误提示
            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
            resetCodeButton();
        }
    }

    /**
     * Second step of the chain, reached only from handleValidatePhoneResponse on status 0; the
     * countdown is already running when this is called.
     */
    private void requestSendCode(String phone, int type) {
        AccountApi.sendCode(phone, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendCodeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(SendCodeResponse sendCodeResponse) {
                        handleSendCodeResponse(sendCodeResponse);
                    }
                });
    }

    /**
     * 处理发送验证码的逻辑
     * @param response response
     */
    private void handleSendCodeResponse(SendCodeResponse response) {
        if (response != null) {
            if (response.isPass()) {
                // Status 0 means the SMS was sent, so only the dialog is dismissed; the countdown
                // keeps the button disabled until it ends.
                if (response.getStatus() == 0) {
                    dismissLoading();
                } else if (response.getStatus() == 1) {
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
            // 服务端错误提示
            ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
            resetCodeButton();
        }
    }

    /**
     * Undoes what the code-button click set up: re-enables the button, restores its label and
     * background, and cancels the countdown so a later onTick cannot overwrite the restored label.
     */
    private void resetCodeButton() {
        binding.tvGetCode.setEnabled(true);
        binding.tvGetCode.setText(getResources().getString(R.string.str_login_get_validate_code));
        binding.tvGetCode.setBackgroundResource(R.drawable.selector_optimize_bg);
        if (countDownTimer != null) {
            countDownTimer.cancel();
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

    /**
     * Drives the code button's label while the button is disabled; onFinish restores the same
     * three properties that resetCodeButton restores.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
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
            // Integer division floors the remaining time: with 59,400 ms left, the label reads the
            // get-code text followed by (59s).
            binding.tvGetCode.setText(getResources().getString(R.string.str_login_get_validate_code) +
                    "(" + millisUntilFinished / 1000 + "s)");
        }
    }

    /**
     * 接收验证码的广播接收器
     */
    private class ValidateCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the validate-code action is handled; the code extra replaces whatever the user
            // typed in the code field.
            if ("com.android.action.validate.code".equals(intent.getAction())) {
                binding.etCode.setText(intent.getStringExtra("code"));
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // Must be set before any server callback runs, because every handler builds its toast text
        // through context.
        context = this;

        // An empty or null session phone selects mode 1, the form with a password confirmation.
        if (TextUtils.isEmpty(UserSession.getInstance(this).getPhone())) {
            mode = 1;
            setTitle(R.string.user_phone);
            binding.etPassword.setHint(R.string.str_login_hint_password);
            binding.layoutConfirmPassword.setVisibility(View.VISIBLE);
        } else {
            mode = 2;
            setTitle(R.string.str_login_phone_modify);
            binding.etPassword.setHint(R.string.str_login_hint_old_password);
            binding.layoutConfirmPassword.setVisibility(View.GONE);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.action.validate.code");
        validateCodeReceiver = new ValidateCodeReceiver();
        // Registered here and unregistered in onDestroy; codes broadcast before this point are not
        // received.
        localBroadcastManager.registerReceiver(validateCodeReceiver, intentFilter);

        // 输入框控件检测焦点变化
        binding.etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = binding.etPhone.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        // The number must pass PhoneUtils.isMobile and have exactly 11 characters;
                        // an empty field shows nothing here because the buttons report it.
                        if (!PhoneUtils.isMobile(phone) || phone.length() != 11) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                        }
                    }
                }
            }
        });

        binding.etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Spaces anywhere are removed before the check, matching what the complete
                    // button sends; for example " ab c123 " becomes abc123, which meets the
                    // minimum length of 6.
                    String password = binding.etPassword.getText().toString().trim().replace(" ", "");

                    if (!TextUtils.isEmpty(password)) {
                        if (!PhoneUtils.isValidPassword(password) || password.length() < 6) {
                            ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                        }
                    }
                }
            }
        });

        binding.etConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Both values are normalised the same way and compared only when both hold
                    // text, so an empty field produces no mismatch toast here.
                    String password = binding.etPassword.getText().toString().trim().replace(" ", "");
                    String confirmPassword = binding.etConfirmPassword.getText().toString().trim().replace(" ", "");

                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
                        if (!password.equals(confirmPassword)) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_password_twice_error));
                        }
                    }
                }
            }
        });

        // 获取验证码按钮点击事件
        binding.tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = binding.etPhone.getText().toString().trim();
                validateCode = binding.etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else {
                    if (!PhoneUtils.isMobile(phone) || phone.length() != 11) {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                    } else {
                        MobclickAgent.onEvent(context, getString(R.string.user_modify_password_get_code));
                        // The countdown and the disabled state start before the server is asked,
                        // so a second tap cannot start another chain; the status-1, failed and
                        // null branches of the response handlers call resetCodeButton to undo
                        // this.
                        countDownTimer = new SendCodeTimer(60000, 1000);
                        countDownTimer.start();
                        binding.tvGetCode.setEnabled(false);
                        binding.tvGetCode.setBackgroundResource(R.drawable.shape_tv_un_check_bg);
                        if (!isFinishing())
                            showLoading(false);
                        // 校验手机号，通过后发送验证码
                        validatePhone(phone, 1);
                    }
                }
            }
        });

        // 完成按钮点击事件
        binding.btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order phone, code, password, then confirmation; the first
                // failure shows its toast and stops, and no request is made until all of them
                // pass.
                phone = binding.etPhone.getText().toString().trim();
                validateCode = binding.etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else {
                    if (!PhoneUtils.isMobile(phone) || phone.length() != 11) {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                    } else {    // 验证手机号无误
                        if (TextUtils.isEmpty(validateCode)) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_validate_code));
                        } else {
                            String password = binding.etPassword.getText().toString().trim().replace(" ", "");
                            if (TextUtils.isEmpty(password)) {
                                ToastUtils.show(getResources().getString(R.string.str_login_input_password));
                            } else {    // 密码不为空
                                if (!PhoneUtils.isValidPassword(password) || password.length() < 6) {
                                    ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                                } else {
                                    // In mode 2 the confirmation row is hidden, so its content is
                                    // ignored.
                                    if (mode == 1) {  // 需要输入确认密码，并且校验2次密码是否一致
                                        String confirmPassword = binding.etConfirmPassword.getText().toString().trim().replace(" ", "");
                                        if (TextUtils.isEmpty(confirmPassword)) {
                                            ToastUtils.show(getResources()
                                                    .getString(R.string.str_login_input_confirm_password));
                                            return;
                                        }
                                        if (!password.equals(confirmPassword)) {
                                            ToastUtils.show(getResources()
                                                    .getString(R.string.str_login_input_password_twice_error));
                                            return;
                                        }
                                    }
                                    // the server checks the code with the change
                                    if (!isFinishing())
                                        showLoading(false);
                                    MobclickAgent.onEvent(context, getString(R.string.user_modify_password_OK));
                                    // The user id is read from UserSession at the moment of the
                                    // click.
                                    modifyPhone(phone, validateCode, UserSession.getInstance
                                            (context).getUserId(), password, mode);
                                }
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
        // Every view method and listener here reads binding, so it is assigned from the inflated
        // layout before onBindingCreated receives it.
        binding = setContentBinding(R.layout.activity_modify_phone);
        onBindingCreated(binding);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from updating views after destruction;
        // the null checks cover a destroy before the code button was used or before initViews ran.
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (localBroadcastManager != null) {
            if (validateCodeReceiver != null)
                localBroadcastManager.unregisterReceiver(validateCodeReceiver);
        }

        dismissLoading();
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed on stop as well as on destroy, so a pending request does not
        // leave it showing while the screen is not visible.
        dismissLoading();
        super.onStop();
    }
}
