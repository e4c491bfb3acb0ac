/*
 * Two login routes share one reply handler. The account button runs login(), which validates the
 * input and calls AccountApi.login. The social buttons record a platform type and start ShareSDK
 * authorization. The platform listener reads the platform's user id, nickname and icon, stores the
 * id and type in UserSession, and calls thirdPartyLogin. Both requests go through subscribe(),
 * which runs them on a new thread. A status 0 reply with data is passed to onLoggedIn, which fills
 * the session, broadcasts the login and closes the screen.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.databinding.ActivityLoginBinding;
import com.zc.jxcrtech.android.main.account.events.LoginResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login with account and password, or with a WeChat, QQ or Weibo account. Success saves the
 * session, sends com.android.action.user.login and closes; an account without a phone number is
 * sent on to bind one. Also the way to register and to recover a password.
 */
public class LoginActivity extends BaseRxActivity implements View.OnClickListener {

    private ActivityLoginBinding binding;
    /**
     * Set by authorize before the platform flow starts and read again in the listener. It must
     * still hold the type of the platform that completed.
     */
    private int platformType; // 2 WeChat, 3 QQ, 4 Weibo

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindContentView(R.layout.activity_login);
        initBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_login);
        binding.btnLogin.setOnClickListener(this);
        binding.tvRegister.setOnClickListener(this);
        binding.tvForgetPassword.setOnClickListener(this);
        binding.layoutWechat.setOnClickListener(this);
        binding.layoutQq.setOnClickListener(this);
        binding.layoutWeibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                login();
                break;
            case R.id.tvRegister:
                ValidateCodeRegisterActivity.launch(this);
                break;
            case R.id.tvForgetPassword:
                ValidateCodePasswordActivity.start(this);
                break;
            case R.id.layoutWechat:
                authorize(2, Wechat.NAME);
                break;
            case R.id.layoutQq:
                authorize(3, QQ.NAME);
                break;
            case R.id.layoutWeibo:
                authorize(4, SinaWeibo.NAME);
                break;
        }
    }

    // Checked as the register and password screens check: a password of 6 or more valid characters.
    private void login() {
        String account = binding.etAccount.getText().toString().trim();
        // Spaces inside the password are removed as well as those at the ends, so "ab cd 12" is
        // checked and sent as "abcd12".
        final String password = binding.etPassword.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getString(R.string.str_login_input_account));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getString(R.string.str_login_input_password));
        } else if (!PhoneUtils.isValidPassword(password) || password.length() < 6) {
            ToastUtils.show(getString(R.string.str_login_hint_effective_password));
        } else {
            showLoading(false);
            // false marks an account login. The typed password is carried through so that
            // onLoggedIn stores it in the session.
            subscribe(AccountApi.login(account, password, 1), false, password);
        }
    }

    private void authorize(int type, String platformName) {
        platformType = type;
        ShareSDK.initSDK(this);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(platformListener);
        platform.authorize();
    }

    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // The id, name and icon are copied into locals before removeAccount(true) is called.
            // The posted Runnable then uses only these copies and never reads the platform again.
            final String openId = platform.getDb().getUserId();
            final String nickName = platform.getDb().getUserName();
            final String headImage = platform.getDb().getUserIcon();
            platform.removeAccount(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty user id leaves nothing to log in with, so this returns before the
                    // session is changed or any request is sent.
                    if (TextUtils.isEmpty(openId)) {
                        ToastUtils.show(getString(R.string.str_login_third_failed));
                        return;
                    }
                    UserSession.getInstance(LoginActivity.this).setOpenId(openId);
                    UserSession.getInstance(LoginActivity.this).setPlatformType(platformType);
                    showLoading(false);
                    // A third-party login passes an empty password, and onLoggedIn writes it to
                    // the session over any stored one.
                    subscribe(AccountApi.thirdPartyLogin(openId, nickName, headImage, platformType, 1), true, "");
                }
            });
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            toast(R.string.str_login_third_failed);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            toast(R.string.str_login_third_cancel);
        }
    };

    /**
     * Posts the message to the main thread, so the listener's error and cancel callbacks can show
     * it whatever thread they arrive on.
     */
    private void toast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(getString(resId));
            }
        });
    }

    /**
     * Sends either login request on a new thread and handles the reply on the main thread.
     * thirdParty and password only pass through to onLoggedIn. A passed reply with status 0 but
     * null data, or with any status other than 0 or 1, only hides the loading.
     */
    private void subscribe(rx.Observable<LoginResponse> request, final boolean thirdParty, final String password) {
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(LoginResponse response) {
                        hideLoading();
                        if (response == null || !response.isPass()) {
                            ToastUtils.show(getString(R.string.str_login_server_error));
                        } else if (response.getStatus() == 0 && response.getData() != null) {
                            onLoggedIn(response, thirdParty, password);
                        } else if (response.getStatus() == 1) {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }

    /**
     * Copies the reply's user info and token into UserSession and sets the login time to now. The
     * account counts as a guest when its mobile is empty. The account id is also written to the
     * static AppConfig.accountId, so code that reads that field sees the new account at once.
     */
    private void onLoggedIn(LoginResponse response, boolean thirdParty, String password) {
        LoginResponse.UserInfo info = response.getData();
        UserSession session = UserSession.getInstance(this);
        session.setLoggedIn(true);
        session.setThirdPartyLogin(thirdParty);
        session.setGuest(TextUtils.isEmpty(info.getMobile()));
        AppConfig.accountId = info.getAccountId();
        session.setAccountId(info.getAccountId());
        session.setAccountNum(info.getAccountNum());
        session.setNickName(info.getNickName());
        session.setMobile(info.getMobile());
        session.setEmail(info.getEmail());
        session.setPassword(password);
        session.setLoginToken(response.getToken());
        session.setHeadImage(info.getHeadImage());
        session.setSex(info.getSex());
        session.setBirthDate(info.getBirthDate());
        session.setAddress(info.getAddress());
        session.setGrade(info.getGrade());
        session.setLoginTime(System.currentTimeMillis());
        // The broadcast is sent through LocalBroadcastManager, so only receivers in this process
        // get it. It goes out before the screen finishes.
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.android.action.user.login"));
        ToastUtils.show(getString(R.string.str_login_success));
        // An account with no mobile is sent to BindingPhoneActivity with the reply and password.
        // finish() runs either way, so the login screen never stays under it.
        if (TextUtils.isEmpty(info.getMobile()))
            BindingPhoneActivity.start(this, response, password);
        finish();
    }
}
