/*
 * Collects a new password for the phone, code and user id passed in, checks it, and submits it to
 * the server. start() puts those three values into the Intent, and initView() reads them back and
 * wires two focus checks and the submit button. A valid submit calls resetPassword(), which runs
 * the AccountApi request on a background thread and handles the reply on the main thread. On
 * success the local session is marked logged out and cleared, a local reset-password broadcast is
 * sent, and the screen closes one second later. The loading indicator shown on submit is hidden on
 * error, on the handled reply branches and in onStop.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ResetPasswordBinding;
import com.zc.jxcrtech.android.main.account.events.ResetPasswordResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordActivity extends BaseRxActivity {

    /**
     * Set to this activity in initView and used by the reply handler for UserSession and
     * resources.
     */
    private Context activityContext;
    private ResetPasswordBinding binding;

    /**
     * initView replaces these defaults with the Intent extras, and getStringExtra returns null for
     * a missing extra, so phone and code can end up null; userId falls back to 0.
     */
    private String phone = "";
    private String code = "";
    private int userId = 0;

    /**
     * The extra keys "phone", "code" and "id" must match the keys initView reads, or the request
     * is sent with null or 0 values.
     */
    public static void start(Activity context, String phone, String code, int userId) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("id", userId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Subscribes on a new thread and observes on the main thread, so the subscriber can touch
     * views and show toasts; type is passed through unchanged, and the submit button always sends
     * 1.
     */
    private void resetPassword(String mobile, String code, int userId, String password, String confirmPassword, int type) {
        AccountApi.resetPassword(mobile, code, userId, password, confirmPassword, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResetPasswordResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the loading indicator and shows the server error;
                        // the screen stays open.
                        hideLoading();
                        Log.i("JXXY", " onError: " + e.getMessage());
                        ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(ResetPasswordResponse result) {
                        handleResponse(result);
                    }

                    // A null reply or a failed isPass shows the generic server error, status 0 is
                    // success, and status 1 shows the server's own message.
                    private void handleResponse(ResetPasswordResponse response) {
                        if (response != null) {
                            if (response.isPass()) {
                                if (response.getStatus() == 0) {
                                    hideLoading();
                                    ToastUtils.show(getResources().getString(R.string.str_login_input_password_success));
                                    // The session is cleared before the broadcast is sent, so any
                                    // receiver that reads UserSession when it gets the broadcast
                                    // sees the cleared state.
                                    UserSession.getInstance(activityContext).setLoggedIn(false);
                                    UserSession.getInstance(activityContext).clear();
                                    // 更新登录状态
                                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplication());
                                    Intent intent = new Intent();
                                    // UserCenterActivity's receiver listens for this action and
                                    // finishes itself when it arrives.
                                    intent.setAction("com.android.action.user.reset.password");
                                    broadcastManager.sendBroadcast(intent);
                                    // 延时关闭页面
                                    finishWithDelay();
                                } else if (response.getStatus() == 1) {
                                    hideLoading();
                                    ToastUtils.show(response.getMessage());
                                }
                            } else {
                                hideLoading();
                                ToastUtils.show(activityContext.getResources().getString(R.string.str_login_server_error));
                            }
                        } else {
                            hideLoading();
                            ToastUtils.show(activityContext.getResources().getString(R.string.str_login_server_error));
                        }
                    }
                });
    }

    /**
     * Posts to the root view's queue, so the Runnable runs on the main thread after 1000 ms; the
     * isFinishing check skips finish() if the screen is already closing, for example after back
     * was pressed during the delay.
     */
    private void finishWithDelay() {
        binding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is set here and read by initView, by every listener and by finishWithDelay.
        binding = bindLayout(R.layout.activity_reset_password);
        setContentBinding(binding);
    }

    @Override
    public void initView() {
        super.initView();
        activityContext = this;
        setTitle(R.string.str_login_modify_password);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        userId = getIntent().getIntExtra("id", 0);
        // 密码
        binding.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // All spaces are removed, not only the outer ones: " ab c12 3 " becomes
                    // "abc123", six characters, which passes the length check.
                    String password = binding.passwordInput.getText().toString().trim().replace(" ", "");
                    if (!TextUtils.isEmpty(password)) {
                        // A password must pass PhoneUtils.isValidPassword and be at least 6
                        // characters. An empty field is not flagged here; submit reports it.
                        if (!PhoneUtils.isValidPassword(password) || password.length() < 6) {
                            ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                        }
                    }
                }
            }
        });
        // 确认密码
        binding.confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = binding.passwordInput.getText().toString().trim().replace(" ", "");
                    String confirm = binding.confirmInput.getText().toString().trim().replace(" ", "");
                    // The mismatch warning appears only when both fields have text, so leaving
                    // confirm empty gives no warning until submit.
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm)) {
                        if (!password.equals(confirm)) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_password_twice_error));
                        }
                    }
                }
            }
        });
        // 提交按钮
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: empty password, then
                // validity and length, then empty confirm, then mismatch; only when all pass is
                // the request sent.
                String password = binding.passwordInput.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_password));
                } else if (PhoneUtils.isValidPassword(password) && password.length() >= 6) {
                    String confirm = binding.confirmInput.getText().toString().trim().replace(" ", "");
                    if (TextUtils.isEmpty(confirm)) {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_confirm_password));
                    } else {
                        if (!password.equals(confirm)) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_password_twice_error));
                        } else {
                            // showLoading is skipped while the activity is finishing, but the
                            // request is still sent.
                            if (!isFinishing()) {
                                showLoading(false);
                            }
                            //友盟统计重置密码
                            MobclickAgent.onEvent(activityContext, getString(R.string.user_reset_password_OK));
                            // The same string is sent as both password and confirmPassword, since
                            // the two have just been checked to be equal.
                            resetPassword(phone, code, userId, password, confirm, 1);
                        }
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Hides the loading indicator whenever the screen leaves the foreground, so it is not left
        // showing if a reply never arrives.
        hideLoading();
        super.onStop();
    }
}
