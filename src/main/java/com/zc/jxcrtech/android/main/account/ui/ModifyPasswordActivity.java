/*
 * Lets the signed-in user change their password and then signs them out. setupViews attaches
 * warnings to the three fields for when they lose focus, and a submit handler that checks them in
 * a fixed order. If all checks pass, the handler shows a loader and calls submitPassword with the
 * user id from UserSession. submitPassword runs AccountApi.modifyPassword on a new thread and
 * handles the reply on the main thread. On success it clears the session, broadcasts a local
 * reset-password action and closes the screen after one second. Every password read has all spaces
 * stripped, so the values compared and sent contain no spaces.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityModifyPasswordBinding;
import com.zc.jxcrtech.android.main.account.events.ModifyPasswordResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码页面
 */
public class ModifyPasswordActivity extends BaseRxActivity{

    /**
     * Assigned in onCreate. Every listener and finishDelayed reach the three password fields
     * through it.
     */
    private ActivityModifyPasswordBinding binding;
    /**
     * Assigned in setupViews. The subscriber callbacks and the analytics call read resources and
     * the session through it.
     */
    private Context context;

    /**
     * Forwards the five values to AccountApi.modifyPassword as given. The request runs on a new
     * thread and each callback runs on the main thread, so the callbacks may update views.
     */
    private void submitPassword(int userId, String oldPwd, final String newPwd, String newPwdConfirm, int pwdType) {
        AccountApi.modifyPassword(userId, oldPwd, newPwd, newPwdConfirm, pwdType)
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<ModifyPasswordResponse>() {
                      @Override
                      public void onCompleted() {
                          hideLoading();
                      }

                      @Override
                      public void onError(Throwable e) {
                          // On a transport or parsing failure only the loader is dismissed. No
                          // toast is shown and the session is left as it was.
                          hideLoading();
                      }

                      @Override
                      public void onNext(ModifyPasswordResponse response) {
                          handleResponse(response);
                      }

                      // Outcomes are as follows. A null response or isPass false shows the
                      // server-error toast. Status 0 takes the success path. Status 1 shows the
                      // server's message. Any other status leaves only the loader dismissal.
                      public void handleResponse(ModifyPasswordResponse response) {
                          hideLoading();
                          if (response != null) {
                              if (response.isPass()) {
                                  if (response.getStatus() == 0) {
                                      ToastUtils.show(context.getResources().getString(R.string.str_login_input_password_success));
                                      // After a successful change the local sign-in ends: the user
                                      // is marked logged out first and then the stored session
                                      // data is cleared.
                                      UserSession.getInstance(context).setLoggedIn(false);
                                      UserSession.getInstance(context).clear();

                                      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplication());
                                      Intent intent = new Intent();
                                      // Only receivers registered with LocalBroadcastManager for
                                      // this exact action string are notified.
                                      intent.setAction("com.android.action.user.reset.password");
                                      broadcastManager.sendBroadcast(intent);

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
                  });
    }

    /**
     * The slide transition is applied right after startActivity, which is where
     * overridePendingTransition has to be called to affect this launch.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Waits 1000 ms on the root view's queue so the success toast is seen before closing. The
     * isFinishing check skips finish if the activity is already closing.
     */
    private void finishDelayed() {
        binding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 1000L);
    }

    @Override
    public void setupViews() {

        super.setupViews();
        context = this;
        setTitle(R.string.str_login_modify_password);

        binding.submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // trim followed by replace removes every space, inner ones included. For example,
                // " ab c12 3 " becomes "abc123", which is 6 characters long and so passes the
                // length check if isValidPassword also accepts it.
                String oldPassword = binding.oldPasswordInput.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_password));
                } else {
                    // Checks run in this order: old empty, old invalid or shorter than 6, new
                    // empty, new invalid or shorter than 6, confirm empty, then new and confirm
                    // differing. The first failure shows its toast and stops, so each tap gives at
                    // most one message.
                    if (PhoneUtils.isValidPassword(oldPassword) && oldPassword.length() >= 6) {
                        String newPassword = binding.newPasswordInput.getText().toString().trim().replace(" ", "");
                        if (TextUtils.isEmpty(newPassword)) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_password));
                        } else {
                            if (PhoneUtils.isValidPassword(newPassword) && newPassword.length() >= 6) {
                                String confirmPassword = binding.confirmPasswordInput.getText().toString().trim().replace(" ", "");
                                if (TextUtils.isEmpty(confirmPassword)) {
                                    ToastUtils.show(getResources().getString(R.string.str_login_input_confirm_password));
                                } else {
                                    // The comparison uses the space-stripped strings, so "abc 123"
                                    // and "abc123" count as equal.
                                    if (!newPassword.equals(confirmPassword)) {
                                        ToastUtils.show(getResources().getString(R.string.str_login_input_password_twice_error));
                                    } else {
                                        // The loader is shown only while the activity is not
                                        // finishing, but the request is sent either way.
                                        if (!isFinishing()) {
                                            showLoading(false);
                                        }
                                        // The analytics event is logged once per submit that
                                        // passes validation, before the outcome is known.
                                        MobclickAgent.onEvent(context, getString(R.string.edit_password_OK));
                                        // Sends the space-stripped values along with the session's
                                        // user id and the literal pwdType 2.
                                        submitPassword(UserSession.getInstance(ModifyPasswordActivity.this).getUserId(), oldPassword, newPassword, confirmPassword, 2);
                                    }
                                }
                            } else {
                                ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                            }
                        }
                    } else {
                        ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                    }
                }
            }
        });

        binding.oldPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies the same rule as the submit check for the old password, but only as a
                // hint. Empty fields get no warning and nothing is blocked.
                if (!hasFocus) {
                    String password = binding.oldPasswordInput.getText().toString().trim().replace(" ", "");
                    if (!TextUtils.isEmpty(password)) {
                        if (!PhoneUtils.isValidPassword(password) || password.length() < 6) {
                            ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                        }
                    }
                }
            }
        });

        // Mirrors the old-password focus check for the new-password field.
        binding.newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = binding.newPasswordInput.getText().toString().trim().replace(" ", "");
                    if (!TextUtils.isEmpty(password)) {
                        if (!PhoneUtils.isValidPassword(password) || password.length() < 6) {
                            ToastUtils.show(getResources().getString(R.string.str_login_hint_effective_password));
                        }
                    }
                }
            }
        });

        // Compares against the new-password field as currently typed. It warns only when both
        // fields are non-empty and differ after spaces are stripped.
        binding.confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String newPwd = binding.newPasswordInput.getText().toString().trim().replace(" ", "");
                    String confirmPwd = binding.confirmPasswordInput.getText().toString().trim().replace(" ", "");
                    if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
                        if (!newPwd.equals(confirmPwd)) {
                            ToastUtils.show(getResources().getString(R.string.str_login_input_password_twice_error));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns binding before setupViews or any listener reads it.
        binding = inflate(R.layout.activity_modify_password);
        setBinding(binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    @Override
    protected void onStop() {
      // Dismisses the loader before the stop so it does not stay over a hidden screen. onDestroy
      // repeats the call.
      hideLoading();
        super.onStop();
    }
}
