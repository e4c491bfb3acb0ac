/*
 * Lets a signed-in user link a WeChat, QQ or Weibo account to the current account and shows which
 * links already exist. On start, initViews shows a loading indicator and loadBoundAccounts fetches
 * the platform codes already linked; showBoundState turns those codes into disabled rows. Tapping
 * a row stores its platform code in selectedPlatformType and starts ShareSDK authorization. The
 * shared platformListener receives the third-party profile and passes it with that code to
 * bindThirdAccount. A successful bind appends the code to boundTypes and reruns showBoundState, so
 * boundTypes is the one piece of state that both network paths write.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ActivityBindingAccountBinding;
import com.zc.jxcrtech.android.main.account.events.LoginResponse;
import com.zc.jxcrtech.android.main.account.events.ThirdAccountListResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every network result lands on the main thread, so the shared fields below are only touched from
 * there.
 */
public class BindingAccountActivity extends BaseActivity {

    private ActivityBindingAccountBinding binding;
    private Context context;

    /**
     * Platform code sent to the server and added to boundTypes: 2 for WeChat, 3 for QQ, 4 for
     * Weibo, matching the cases in showBoundState. It holds the last tapped row and is read only
     * after authorization returns, so a second tap before then replaces the code the first profile
     * is bound with.
     */
    private int selectedPlatformType = 2; // 2微信 3qq 4weibo
    /**
     * Platform codes known to be bound, filled from the server list and from each successful bind.
     * Nothing removes from it, and showBoundState reads it to disable rows.
     */
    private List<Integer> boundTypes = new ArrayList<>();

    /**
     * Opens the screen with a slide-in from the right; no extras are passed because the bound list
     * comes from the server.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BindingAccountActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindContentView(R.layout.activity_binding_account);
        initBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_user_binding_account2);
        // Captured here and used by the listener and subscribers for string lookups.
        context = this;
        // 绑定微信
        binding.layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before authorizing so the listener can tag the returned profile with the
                // right platform code.
                selectedPlatformType = 2;
                authorizePlatform(Wechat.NAME);
            }
        });
        // 绑定qq
        binding.layoutQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlatformType = 3;
                authorizePlatform(QQ.NAME);
            }
        });
        // 绑定微博
        binding.layoutWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPlatformType = 4;
                authorizePlatform(SinaWeibo.NAME);
            }
        });
        // 获取已经绑定的账号
        showLoading(true);
        // The indicator shown just above is dismissed by this request's callbacks, on both success
        // and error.
        loadBoundAccounts();
    }

    /**
     * One listener serves all three platforms and receives the end of authorization and of the
     * profile request. Each branch checks isFinishing, so no toast or request starts once the
     * screen is closing.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            if (!isFinishing()) {
                // A missing platform or missing local store counts as a failure, the same as an
                // empty user id below.
                if (platform == null || platform.getDb() == null) {
                    dismissLoading();
                    ToastUtils.show(context.getResources().getString(R.string.str_user_binding_failed));
                    return;
                }
                // 没有获取到用户id时绑定失败
                if (TextUtils.isEmpty(platform.getDb().getUserId())) {
                    dismissLoading();
                    ToastUtils.show(context.getResources().getString(R.string.str_user_binding_failed));
                    return;
                }
                // Id, name and avatar are read from the platform's local store, which
                // authorization filled.
                String userId = platform.getDb().getUserId();
                String userName = platform.getDb().getUserName();
                String userIcon = platform.getDb().getUserIcon();
                // 调用接口绑定
                bindThirdAccount(userId, userName, userIcon, selectedPlatformType, 2);
                // 移除本地的授权信息
                platform.removeAccount(true);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            if (!isFinishing()) {
                dismissLoading();
                ToastUtils.show(context.getResources().getString(R.string.str_user_binding_failed));
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (!isFinishing()) {
                dismissLoading();
                ToastUtils.show(context.getResources().getString(R.string.str_user_binding_cancel));
            }
        }

    };

    /**
     * Shows the indicator, attaches the shared listener, then asks the named platform to authorize
     * and to fetch the user profile. The outcome arrives in platformListener.
     */
    private void authorizePlatform(String platformName) {
        showLoading(true);
        ShareSDK.initSDK(this);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(platformListener);
        platform.authorize();
        platform.showUser(null);
    }

    /**
     * 绑定第三方帐号
     */
    private void bindThirdAccount(String userId, String userName, String userIcon,
                                  final int platformType, final int actionType) {
        // The request runs on a new thread and results come back on the main thread, where views
        // and toasts can be touched. The platform code and action type 2 are forwarded unchanged
        // from the listener.
        AccountApi.bindThirdAccount(userId, userName, userIcon, platformType, actionType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResponse>() {

                    @Override
                    public void onNext(LoginResponse response) {
                        onBindResult(response);
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    // Checks run in order: a non-null response, then isPass, then status 0 with
                    // data counts as success; status 1 shows the server's message; other failures
                    // show a generic server error. A status other than 0 or 1 shows nothing. For
                    // example, tapping QQ and getting status 0 with data adds 3 to boundTypes and
                    // disables the QQ row.
                    private void onBindResult(LoginResponse response) {
                        dismissLoading();
                        if (response != null) {
                            if (response.isPass()) {
                                if (response.getStatus() == 0) {
                                    if (response.getData() != null) {
                                        ToastUtils.show(context.getResources().getString(R.string.str_user_binding_success));
                                        // 绑定成功
                                        boundTypes.add(platformType);
                                        showBoundState(boundTypes);
                                    } else {
                                        ToastUtils.show(context.getResources().getString(R.string.str_login_server_error));
                                    }

                                } else if (response.getStatus() == 1) {
                                    // status=1时显示服务器返回的信息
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
     * 获取用户已经绑定的帐号
     */
    private void loadBoundAccounts() {
        // Fetches the platform codes already bound to this account, working on a background thread
        // and delivering results on the main thread.
        AccountApi.getThirdAccounts()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ThirdAccountListResponse>() {

                    @Override
                    public void onNext(ThirdAccountListResponse response) {
                        onBoundAccountsResult(response);
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    private void onBoundAccountsResult(ThirdAccountListResponse response) {
                        dismissLoading();
                        if (response != null) {
                            if (response.isPass()) {
                                if (response.getStatus() == 0) {
                                    // The root view is set visible here, and only on status 0.
                                    binding.getRoot().setVisibility(View.VISIBLE);
                                    if (response.getData() != null && response.getData().length > 0) {
                                        // Each code is appended. For data [2, 4], the WeChat and
                                        // Weibo rows end up disabled and only QQ stays tappable.
                                        for (int type : response.getData()) {
                                            // 2-WECHAT , 3-QQ , 4-WEIBO
                                            boundTypes.add(type);
                                        }
                                    }
                                    showBoundState(boundTypes);
                                } else if (response.getStatus() == 1) {
                                    // status=1时显示服务器返回的信息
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
     * 显示绑定状态
     */
    private void showBoundState(List<Integer> boundTypes) {
        // Walks every code and disables the matching row, switching its status text to the bound
        // label in grey. Codes other than 2, 3 and 4 are ignored, and a null or empty list changes
        // nothing. Rows are never re-enabled here.
        if (boundTypes != null && boundTypes.size() > 0) {
            for (int type : boundTypes) {
                switch (type) {
                    case 2:
                        binding.layoutWechat.setEnabled(false);
                        binding.tvWechatState.setText(getResources().getString(R.string.str_user_binding_had));
                        binding.tvWechatState.setTextColor(getResources().getColor(R.color.c_999999));
                        break;
                    case 3:
                        binding.layoutQq.setEnabled(false);
                        binding.tvQqState.setText(getResources().getString(R.string.str_user_binding_had));
                        binding.tvQqState.setTextColor(getResources().getColor(R.color.c_999999));
                        break;
                    case 4:
                        binding.layoutWeibo.setEnabled(false);
                        binding.tvWeiboState.setText(getResources().getString(R.string.str_user_binding_had));
                        binding.tvWeiboState.setTextColor(getResources().getColor(R.color.c_999999));
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the indicator in case a request or authorization is still pending when the screen
        // is destroyed.
        dismissLoading();
    }
}
