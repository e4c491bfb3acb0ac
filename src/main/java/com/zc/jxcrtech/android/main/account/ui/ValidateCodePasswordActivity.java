/*
 * Runs the first step of password recovery, where the user enters a phone number, requests a
 * verification code and submits it. Get-code first checks the number with validatePhone and, on
 * success, asks sendValidateCode to deliver the code, while a 60-second ValidateCodeTimer keeps
 * the button disabled; any rejection restores the button through resetGetCodeButton. Next sends
 * the phone and code to checkValidateCode, and on success navigateToReset opens
 * ResetPasswordActivity with the user id from the response and closes this screen. A local
 * broadcast receiver can fill the code field; initViews registers it and onDestroy unregisters it.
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
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ValidateCodeBinding;
import com.zc.jxcrtech.android.main.account.events.CheckCodeResponse;
import com.zc.jxcrtech.android.main.account.events.SendCodeResponse;
import com.zc.jxcrtech.android.main.account.events.ValidatePhoneResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ValidateCodePasswordActivity extends BaseRxActivity {

    /**
     * Kept so onDestroy can unregister exactly what initViews registered.
     */
    private LocalBroadcastManager broadcastManager;
    private ValidateCodeReceiver receiver;

    private ValidateCodeBinding binding;
    /**
     * Created anew on each accepted get-code click; resetGetCodeButton and onDestroy cancel the
     * latest one.
     */
    private ValidateCodeTimer countDownTimer;
    /**
     * Trimmed phone and code as read by the last button click.
     */
    private String phone = "", validateCode = "";
    /**
     * Set to this in initViews and used by the request callbacks to load error strings; requests
     * start only from clicks wired after it is set.
     */
    private Context context;

    /**
     * For local broadcasts with action com.android.action.validate.code, copies the code extra
     * into the code field, so any component that sends that broadcast can fill it in.
     */
    private class ValidateCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.action.validate.code".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                binding.codeInput.setText(code);
            }
        }
    }

    /**
     * Opens this screen from the given activity with the slide transition.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ValidateCodePasswordActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Checks the phone with the server. Status 0 goes straight on to sendValidateCode with the
     * field's current text and leaves the loading indicator up until that second call answers.
     * Status 1, a not-passed response or a null response hides loading, shows a message and resets
     * the button. onError only hides loading and logs, so the countdown keeps running and the
     * button comes back when the timer finishes.
     */
    private void validatePhone(String phone, final int type) {
        AccountApi.validatePhone(phone, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ValidatePhoneResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.i("JXXY", " onError: " + e.getMessage());

                    }

                    @Override
                    public void onNext(ValidatePhoneResponse resultModel) {
                        handleResponse(resultModel);
                    }

                    private void handleResponse(ValidatePhoneResponse resultModel) {
                        if (resultModel != null) {
                            if (resultModel.isPass()) {
                                if (resultModel.getStatus() == 0) {
                                    sendValidateCode(binding.phoneInput.getText().toString().trim(), 2);

                                } else if (resultModel.getStatus() == 1) {
                                    hideLoading();
                                    ToastUtils.show(resultModel.getMessage());
                                    resetGetCodeButton();
                                }

                            } else {
                                hideLoading();
                                ToastUtils.show(context.getResources().
                                        getString(R.string.str_login_server_error));
                                resetGetCodeButton();
                            }

                        } else {
                            hideLoading();
                            ToastUtils.show(context.getResources().
                                    getString(R.string.str_login_server_error));
                            resetGetCodeButton();
                        }
                    }
                });
    }

    /**
     * Verifies the typed code. Status 0 passes the response data, used as the user id, to
     * navigateToReset; status 1 shows the server's message; other outcomes show the generic error.
     * Loading is hidden in every branch and again in onCompleted.
     */
    private void checkValidateCode(String phone, String code, final int type) {
        AccountApi.checkValidateCode(phone, code, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckCodeResponse>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(CheckCodeResponse resultModel) {
                        handleResponse(resultModel);
                    }

                    private void handleResponse(CheckCodeResponse resultModel) {
                        if (resultModel != null) {
                            if (resultModel.isPass()) {
                                if (resultModel.getStatus() == 0) {
                                    hideLoading();
                                    navigateToReset(resultModel.getData());

                                } else if (resultModel.getStatus() == 1) {
                                    hideLoading();
                                    ToastUtils.show(resultModel.getMessage());
                                }

                            } else {
                                hideLoading();
                                ToastUtils.show(context.getResources().
                                        getString(R.string.str_login_server_error));

                            }

                        } else {
                            hideLoading();
                            ToastUtils.show(context.getResources().
                                    getString(R.string.str_login_server_error));
                        }
                    }
                });
    }

    /**
     * Asks for the code to be sent. Success only hides loading and leaves the countdown running.
     * Status 1, not-passed or null responses show a message and call resetGetCodeButton, which
     * also cancels the timer so the user can ask again right away.
     */
    private void sendValidateCode(String phone, int type) {
        AccountApi.sendValidateCode(phone, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendCodeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(SendCodeResponse resultModel) {
                        handleResponse(resultModel);
                    }

                    private void handleResponse(SendCodeResponse resultModel) {
                        if (resultModel != null) {
                            if (resultModel.isPass()) {
                                if (resultModel.getStatus() == 0) {
                                    hideLoading();

                                } else if (resultModel.getStatus() == 1) {
                                    hideLoading();
                                    ToastUtils.show(resultModel.getMessage());
                                    resetGetCodeButton();
                                }

                            } else {
                                hideLoading();
                                ToastUtils.show(context.getResources().
                                        getString(R.string.str_login_server_error));
                                resetGetCodeButton();
                            }

                        } else {
                            hideLoading();
                            ToastUtils.show(context.getResources().
                                    getString(R.string.str_login_server_error));
                            resetGetCodeButton();
                        }
                    }
                });
    }

    /**
     * Waits one second on the root view's handler, then starts ResetPasswordActivity with the
     * phone and code read from the fields at that moment plus the user id. It then finishes this
     * screen unless it is already finishing.
     */
    private void navigateToReset(final int userId) {
        binding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {

                ResetPasswordActivity.start(ValidateCodePasswordActivity.this,
                        binding.phoneInput.getText().toString().trim(),
                        binding.codeInput.getText().toString().trim(),
                        userId);

                if (!isFinishing())
                    finish();
            }
        }, 1000);
    }

    /**
     * Restores the idle label, background and enabled state; cancelling the timer stops a later
     * onTick from overwriting that label.
     */
    private void resetGetCodeButton() {
        binding.getCodeButton.setEnabled(true);
        binding.getCodeButton.setText(getResources().getString(R.string.str_login_get_validate_code));
        binding.getCodeButton.setBackgroundResource(R.drawable.selector_optimize_bg);
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void initViews() {
        super.initViews();

        context = this;
        setTitle(R.string.str_login_find_password);

        // Registration happens during view setup and is paired with the unregister in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.action.validate.code");

        receiver = new ValidateCodeReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);

        binding.phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = binding.phoneInput.getText().toString();
                    // Warns only about non-empty invalid input; empty input is reported by the
                    // button handlers. A valid phone passes PhoneUtils.isMobileNumber and is
                    // exactly 11 characters.
                    if (!TextUtils.isEmpty(phone)
                            && !(PhoneUtils.isMobileNumber(phone)
                            && phone.length() == 11)) {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                    }
                }
            }
        });

        binding.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both fields although only the phone is used here, so phone and
                // validateCode stay current.
                phone = binding.phoneInput.getText().toString().trim();
                validateCode = binding.codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else if (!PhoneUtils.isMobileNumber(phone) || phone.length() != 11) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                } else {
                    // Starts a 60 000 ms countdown that ticks every 1 000 ms, and disables the
                    // button before the request goes out so further taps are ignored while it is
                    // pending.
                    countDownTimer = new ValidateCodeTimer(60000, 1000);
                    countDownTimer.start();
                    binding.getCodeButton.setEnabled(false);
                    binding.getCodeButton.setBackgroundResource(R.drawable.shape_tv_un_check_bg);
                    if (!isFinishing())
                        showLoading(false);

                    MobclickAgent.onEvent(context, getString(R.string.user_reset_password_get_code));

                    // Starts the validatePhone then sendValidateCode chain.
                    validatePhone(phone, 2);
                }
            }
        });

        // Checks in order that the phone is present, the phone is valid and the code is present;
        // only then is the code verified. Each failure shows its own message and sends no request.
        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = binding.phoneInput.getText().toString().trim();
                validateCode = binding.codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else if ((PhoneUtils.isMobileNumber(phone)
                        && phone.length() == 11)) {
                    if (TextUtils.isEmpty(validateCode)) {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_validate_code));
                    } else {
                        if (!isFinishing())
                            showLoading(false);
                        MobclickAgent.onEvent(context, getString(R.string.user_reset_password_next));
                        // Re-reads the fields instead of using phone and validateCode, which hold
                        // the same trimmed text at this point.
                        checkValidateCode(binding.phoneInput.getText().toString().trim(),
                                binding.codeInput.getText().toString().trim(),
                                2);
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

        // initViews uses binding, so it has to be set before initViews runs.
        binding = this.setContentLayout(R.layout.activity_code_password);
        initBinding(binding);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its callbacks stop touching views after destroy, and unregisters
        // the receiver from initViews; the null checks cover a destroy that happens before
        // initViews.
        super.onDestroy();
        hideLoading();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onStop() {
        // Hides the loading indicator whenever the screen is stopped.
        hideLoading();
        super.onStop();
    }

    /**
     * Updates the get-code label during the wait, counting down and re-enabling the button at the
     * end.
     */
    class ValidateCodeTimer extends CountDownTimer {
        public ValidateCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Returns the button to its idle look, matching resetGetCodeButton but without the cancel.
         */
        @Override
        public void onFinish() {
            //计时完毕时触发
            binding.getCodeButton.setEnabled(true);
            binding.getCodeButton.setText(getResources().getString(R.string.str_login_get_validate_code));
            binding.getCodeButton.setBackgroundResource(R.drawable.selector_optimize_bg);
        }

        /**
         * Integer division truncates, so 59 400 ms remaining shows the label followed by "(59s)".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            binding.getCodeButton.setText(getResources().getString(R.string.str_login_get_validate_code) + "(" + millisUntilFinished / 1000 + "s)");
        }
    }
}
