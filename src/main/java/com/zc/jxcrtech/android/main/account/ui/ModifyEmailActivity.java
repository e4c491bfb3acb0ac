/*
 * Lets the signed-in user change their account email. setupViews wires a format warning for when
 * the input loses focus, and a submit button that validates the trimmed input, shows a loader and
 * calls submitEmail. submitEmail runs AccountApi.modifyEmail on a new thread and handles the reply
 * on the main thread. On success it stores the email in UserSession, sends a local broadcast and
 * closes the screen one second later. binding must be assigned in onCreate before setupViews
 * registers listeners, since every listener reads views through it.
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
import com.zc.jxcrtech.android.databinding.ActivityModifyEmailBinding;
import com.zc.jxcrtech.android.main.account.events.ModifyEmailResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改邮箱页面
 */
public class ModifyEmailActivity extends BaseRxActivity {


    /**
     * Assigned in onCreate. Every listener and finishDelayed reach the views through it, so it
     * must be set before any of them run.
     */
    private ActivityModifyEmailBinding binding;
    /**
     * Assigned in setupViews, not onCreate. The subscriber callbacks and the analytics call read
     * resources and the session through it.
     */
    private Context context;
    /**
     * Holds the last trimmed input taken on submit. It starts empty and is overwritten on every
     * tap of the button.
     */
    private String email = "";

    /**
     * The slide transition is applied right after startActivity, which is where
     * overridePendingTransition has to be called to affect this launch.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyEmailActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void submitEmail(final String email) {
        // The request runs on a fresh thread and every callback below is delivered on the main
        // thread, so the callbacks may show toasts and touch views.
        AccountApi.modifyEmail(email)
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<ModifyEmailResponse>() {
                      @Override
                      public void onCompleted() {
                          hideLoading();
                      }

                      @Override
                      public void onError(Throwable e) {
                          // A transport or parsing failure ends here: the loader is dismissed, a
                          // generic server-error toast is shown and nothing is saved.
                          hideLoading();
                          ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                      }

                      @Override
                      public void onNext(ModifyEmailResponse response) {
                          handleResponse(response);
                      }

                      // Outcomes are as follows. A null response or isPass false shows the
                      // server-error toast. Status 0 saves, broadcasts and closes. Status 1 shows
                      // the server's own message. Any other status does nothing beyond dismissing
                      // the loader.
                      public void handleResponse(ModifyEmailResponse response) {
                          hideLoading();
                          if (response != null) {
                              if (response.isPass()) {
                                  if (response.getStatus() == 0) {
                                      ToastUtils.show(context.getResources().getString(R.string.str_login_input_modify_success));
                                      // Saves the final parameter captured by this subscriber, not
                                      // the field, so a later tap cannot change what is stored for
                                      // this reply.
                                      UserSession.getInstance(context).saveEmail(email);

                                      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplication());
                                      Intent intent = new Intent();
                                      // Only receivers registered with LocalBroadcastManager for
                                      // this exact action string are notified.
                                      intent.setAction("com.android.action.user.modify.email");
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
     * Posts to the root view's queue with a 1000 ms delay so the success toast is seen before the
     * screen closes. The isFinishing check skips finish if the activity is already closing.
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
        setTitle(R.string.str_login_email_edit);
        context = this;
        binding.emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when focus leaves the field. An empty field gets no warning here;
                // the submit handler reports it instead.
                if (!hasFocus) {
                    String emailPara = binding.emailInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(emailPara) && !PhoneUtils.isEmail(emailPara)) {
                        ToastUtils.show(getResources().getString(R.string.str_login_email_error));
                    }
                }
            }
        });

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 email = binding.emailInput.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_email_empty));
                } else if (!PhoneUtils.isEmail(email)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_email_error));
                } else {
                    // The loader is shown only while the activity is not finishing, but the
                    // request is sent either way.
                    if (!isFinishing()) {
                        showLoading(false);
                    }
                    // The analytics event is logged once per valid submit, before the outcome is
                    // known.
                    MobclickAgent.onEvent(context, getString(R.string.edit_email_OK));
                    submitEmail(email);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns binding before setupViews or any listener reads it.
        binding = inflate(R.layout.activity_modify_email);
        setBinding(binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    @Override
    protected void onStop() {
       // Dismisses the loader before the stop so it does not outlive the visible screen. onDestroy
       // repeats the call.
       hideLoading();
        super.onStop();
    }
}
