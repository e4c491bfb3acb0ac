/*
 * Shows the account hub: profile header, level, coin and message badges, feature buttons and a
 * menu with upgrade check, feedback, about and logout. initView registers a local broadcast
 * receiver, routes every button to onClick, and starts the message-list and grade requests once,
 * whose results are written to UserSession and shown on the badges. onResume redraws the header
 * and badges from UserSession each time the screen returns. Five feature buttons need a bound
 * phone and otherwise open showNoBindingDialog, while the upgrade check first goes through a
 * storage permission request whose callbacks lead to checkAndRequestPermission.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.databinding.UserCenterBinding;
import com.zc.jxcrtech.android.main.account.events.GradeResponse;
import com.zc.jxcrtech.android.main.account.events.MessageListResponse;
import com.zc.jxcrtech.android.main.home.ui.AboutActivity;
import com.zc.jxcrtech.android.main.home.ui.FeedbackActivity;
import com.zc.jxcrtech.android.upgrade.UpgradeChecker;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.PrefsStore;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.ConfirmDialog;
import com.zc.jxcrtech.android.view.ConfirmDialog2;
import com.zc.jxcrtech.android.view.transform.CircleTransform;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserCenterActivity extends BaseRxActivity implements View.OnClickListener {

    private UserCenterBinding binding;

    /**
     * Created together with receiver in registerReceiver; onDestroy unregisters through it only
     * when receiver was created.
     */
    private LocalBroadcastManager broadcastManager;

    private UserStateReceiver receiver;

    /**
     * Set to this activity in initView; the doOnNext step of loadUnreadMessageCount uses it on a
     * background thread to write the message count.
     */
    private Context context;

    private class UserStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reset-password action closes this screen, because ResetPasswordActivity has
            // cleared the session; the login, modify.email and modify.phone actions only redraw
            // the header.
            if (intent.getAction().equals("com.android.action.user.reset.password")) {
                if (!isFinishing()) {
                    finish();
                }
            } else {
                refreshUserInfo();
            }
        }
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, UserCenterActivity.class));
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 回调接口
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Both callbacks go to checkAndRequestPermission, which checks the real permission
            // state itself, so a grant runs the upgrade check and a denial shows the settings
            // dialog; other request codes are ignored.
            if (requestCode == 1021) {
                checkAndRequestPermission(requestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 1021) {
                checkAndRequestPermission(requestCode);
            }
        }
    };

    /**
     * 回调接口
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            // The confirm button closes the dialog and then calls request.resume(). The cancel button
            // only closes the dialog.
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(UserCenterActivity.this)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.str_permission_warning))
                    .setMessage(getResources().getString(R.string.str_permission_content))
                    .setPositiveButton(getResources().getString(R.string.str_permission_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            request.resume();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.str_permission_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    };

    /**
     * When storage permission is held, the upgrade check runs. Otherwise the settings dialog is shown with a
     * cancel button. Any exception is printed and swallowed, so the menu tap then has no visible
     * effect.
     */
    private void checkAndRequestPermission(int requestCode) {
        try {
            if (AndPermission.hasPermission(this, Permission.STORAGE)) {
                // 检测版本更新
                UpgradeChecker.check(this, true);
            } else {
                // The settings dialog reuses the request code passed in, 1021 from checkUpgrade.
                SettingDialog dialog = AndPermission.defaultSettingDialog(this, requestCode);
                dialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type says which screen the ignore button opens: 1 grade, 2 jobs, 3 coins, 4 lucky rewards, 5
     * exchange; any other value only dismisses. The bind button always opens ModifyPhoneActivity.
     */
    private void showNoBindingDialog(final int type) {
        final ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.setTitle("");
        dialog.setMessage(R.string.str_no_binding_phone);
        dialog.setPositiveText(R.string.str_no_binding_phone_binding);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserCenterActivity.this, getString(R.string.clear_jump_task_cancel));
                ModifyPhoneActivity.start(UserCenterActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setNegativeText(R.string.str_no_binding_phone_ignore);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserCenterActivity.this, getString(R.string.clear_jump_task_cancel));
                switch (type) {
                    case 1:
                        UserGradeActivity.start(UserCenterActivity.this);
                        break;
                    case 2:
                        UserJobActivity.start(UserCenterActivity.this);
                        break;
                    case 3:
                        // 去除最新按钮
                        binding.coinBadge.setVisibility(View.GONE);
                        UserCoinActivity.start(UserCenterActivity.this);
                        break;
                    case 4:
                        LuckRewardActivity.start(UserCenterActivity.this);
                        break;
                    case 5:
                        ExchangeGoodsActivity.start(UserCenterActivity.this);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void registerReceiver() {
        // Four actions are registered; the logout action "com.android.action.user.login.out" is
        // not among them, so this screen's own logout broadcast does not reach UserStateReceiver.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.action.user.login");
        filter.addAction("com.android.action.user.reset.password");
        filter.addAction("com.android.action.user.modify.email");
        filter.addAction("com.android.action.user.modify.phone");
        receiver = new UserStateReceiver();
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void refreshUserInfo() {
        // When logged out, the avatar, nickname and day count are left as they were, and only the
        // level and intro text below are set.
        if (UserSession.getInstance(this).isLoggedIn()) {
            // 是否加载用户头像
            if (!TextUtils.isEmpty(UserSession.getInstance(this).getAvatarUrl())) {
                // The avatar is loaded only for a non-empty URL, is cropped to a circle, and falls
                // back to the default icon if loading fails.
                Glide.with(this)
                        .load(UserSession.getInstance(this).getAvatarUrl())
                        .transform(new CircleTransform(this))
                        .error(R.drawable.ic_user_default_icon)
                        .into(binding.avatarView);
            }
            String nickname = UserSession.getInstance(this).getNickname();
            if (TextUtils.isEmpty(nickname)) {
                binding.nicknameText.setText(R.string.unknown_user);
            } else {
                binding.nicknameText.setText(nickname);
            }
            long loginTime = UserSession.getInstance(this).getLoginTime();
            // A login time of 0 means none has been stored, and day 1 is shown.
            if (loginTime == 0) {
                // 初始化登录
                binding.continuityText.setText(String.format(getResources().getString(R.string.str_login_continuity_date), "1"));
            } else {
                // Whole days since login, plus one: a login 36 hours ago gives 129600000 /
                // 86400000 = 1, so day 2 is shown; the first 24 hours show day 1.
                int continuity = (int) ((System.currentTimeMillis() - loginTime) / (1000 * 60 * 60 * 24));
                binding.continuityText.setText(String.format(getResources().getString(R.string.str_login_continuity_date), String.valueOf(continuity + 1)));
            }
        }
        // The level is set even when logged out, from whatever UserSession returns.
        binding.levelText.setText("LV" + UserSession.getInstance(this).getGradeLevel());
        // 公告内容
        binding.introText.setText(getResources().getString(R.string.str_new_version_introduce));
    }

    private void showLogoutDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this, 6);
        dialog.setTitle(getResources().getString(R.string.str_login_out_text));
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button logs out; every click, including cancel, dismisses the
                // dialog.
                if (v.getId() == R.id.dialog_confirm) {

                    MobclickAgent.onEvent(context, getString(R.string.login_out_OK));

                    AppConfig.sessionCount = 0;

                    UserSession.getInstance(UserCenterActivity.this).setLoggedIn(false);
                    UserSession.getInstance(UserCenterActivity.this).clear();
                    // Both UserSession and PrefsStore are cleared, and AppConfig.sessionCount is
                    // reset to 0 first.
                    PrefsStore.getInstance(UserCenterActivity.this).clear();
                    // 更新登录状态
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplication());
                    Intent intent = new Intent();
                    intent.setAction("com.android.action.user.login.out");
                    broadcastManager.sendBroadcast(intent);
                    // 关闭页面
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void checkUpgrade() {
        // Request code 1021 must match the check in permissionListener; checkAndRequestPermission
        // passes it on to the settings dialog.
        AndPermission.with(this)
                // 请求码，会返回给监听者。
                .requestCode(1021)
                .permission(Permission.STORAGE)
                // 设置权限回调。
                .callback(permissionListener)
                // 用户再次拒绝时，如何提示用户。
                .rationale(rationaleListener)
                // 设置上面的都可以，最后这个一定要调用，才能触发授权。
                .start();
    }

    private void loadUnreadMessageCount() {
        // The count is computed in doOnNext on a background thread, and only then does observeOn
        // switch to the main thread, so the count is stored in UserSession before
        // updateMessageBadge reads it.
        AccountApi.getMessageList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnNext(new Action1<MessageListResponse>() {
                    @Override
                    public void call(MessageListResponse response) {
                        if (response != null) {
                            List<MessageListResponse.MessageInfo> data = response.getData();
                            // A null or empty list leaves the stored count unchanged.
                            if (data != null && data.size() > 0) {
                                int count = 0;
                                for (MessageListResponse.MessageInfo info : data) {
                                    // Counts the entries whose getIsRead() is 1: flags 1, 0, 1
                                    // give a count of 2.
                                    count = info.getIsRead() == 1 ? count + 1 : count;
                                }
                                UserSession.getInstance(context).setMessageCount(count);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(MessageListResponse result) {
                        handleResponse(result);
                    }

                    private void handleResponse(MessageListResponse response) {
                        if (response != null) {
                            if (response.isPass()) {
                                // Status 0 redraws the message badge from UserSession; status 1
                                // shows the server message.
                                if (response.getStatus() == 0) {
                                    //更新角标
                                    updateMessageBadge();
                                } else if (response.getStatus() == 1) {
                                    hideLoading();
                                    ToastUtils.show(response.getMessage());
                                }
                            } else {
                                hideLoading();
                                ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                            }
                        } else {
                            hideLoading();
                            ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                        }
                    }
                });
    }

    private void updateMessageBadge() {
        // The badge shows the count only when hasUnreadMessage is true and getUnreadCount is above
        // 0; in every other case it is hidden.
        if (UserSession.getInstance(context).hasUnreadMessage()) {
            int count = UserSession.getInstance(context).getUnreadCount();
            if (count > 0) {
                binding.messageBadge.setText(count + "");
                binding.messageBadge.setVisibility(View.VISIBLE);
            } else {
                binding.messageBadge.setVisibility(View.GONE);
            }
        } else {
            binding.messageBadge.setVisibility(View.GONE);
        }
    }

    //新模块设置角标
    private void updateNewBadge() {
        // The badge stays visible until the current time passes the parsed date, and is hidden
        // after that.
        if (AppUtils.parseDateMillis("2018-02-26") >= System.currentTimeMillis()) {
            binding.newBadge.setVisibility(View.VISIBLE);
        } else {
            binding.newBadge.setVisibility(View.GONE);
        }
    }

    private void refreshGrade() {
        AccountApi.getGradeInfo()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GradeResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(GradeResponse response) {
                        handleResponse(response);
                    }

                    private void handleResponse(GradeResponse response) {
                        // A null reply, a failed isPass or status 1 changes nothing on screen.
                        if (response != null && response.isPass()) {
                            if (response.getStatus() == 0) {
                                int total = response.getData().getTotalJXCurrency(); // 当前的总金额
                                // The coin badge shows when the server total differs from the
                                // stored one: stored 100 and server 120 shows it, and since 120 is
                                // then stored, a later reply of 120 hides it.
                                if (total == UserSession.getInstance(UserCenterActivity.this).getTotalJXCurrency()) {
                                    binding.coinBadge.setVisibility(View.GONE);
                                } else {
                                    binding.coinBadge.setVisibility(View.VISIBLE);
                                }
                                UserSession.getInstance(UserCenterActivity.this).setTotalJXCurrency(total);
                            } else if (response.getStatus() == 1) {
                            }
                        }
                    }
                });
    }

    @Override
    public void initView() {
        super.initView();
        // Both requests start here, once per creation of the activity; onResume redraws only from
        // values already stored in UserSession.
        context = this;
        setTitle(R.string.title_user_center);
        // 注册登录广播
        registerReceiver();
        // set click listener
        binding.layoutLogin.setOnClickListener(this);
        binding.ivKeepLogin.setOnClickListener(this);
        binding.btnMyLevel.setOnClickListener(this);
        binding.btnMyJob.setOnClickListener(this);
        binding.btnMyFortune.setOnClickListener(this);
        binding.btnMyPrize.setOnClickListener(this);
        binding.btnExchange.setOnClickListener(this);
        binding.btnUserNews.setOnClickListener(this);
        // 菜单
        binding.menuUpgrade.setOnClickListener(this);
        binding.menuFeedback.setOnClickListener(this);
        binding.menuAbout.setOnClickListener(this);
        binding.menuLogout.setOnClickListener(this);

        // load 消息列表，更新消息数量
        loadUnreadMessageCount();
        //刷新积分
        refreshGrade();
    }

    @Override
    public void onClick(View v) {
        // Every click sends an analytics event first; the five feature buttons then check for a
        // bound phone, and the rest open their screen or dialog directly.
        switch (v.getId()) {
            case R.id.layoutLogin:
                MobclickAgent.onEvent(this, getString(R.string.user_info));
                // 用户信息
                UserInfoActivity.startUserInfoActivity(this);
                break;
            case R.id.ivKeepLogin:
                MobclickAgent.onEvent(this, getString(R.string.user_sign));
                UserSignActivity.start(UserCenterActivity.this);
                break;
            case R.id.btnMyLevel:
                MobclickAgent.onEvent(this, getString(R.string.user_grade)); // 我的等级
                // An account without a phone number opens the binding dialog. Its type matches this
                // button so that "ignore" still opens the same screen.
                if (TextUtils.isEmpty(UserSession.getInstance(this).getPhone())) {
                    showNoBindingDialog(1);
                } else
                    UserGradeActivity.start(this);
                break;
            case R.id.btnMyJob:
                MobclickAgent.onEvent(this, getString(R.string.user_task)); // 我的任务
                if (TextUtils.isEmpty(UserSession.getInstance(this).getPhone())) {
                    showNoBindingDialog(2);
                } else
                    UserJobActivity.start(this);
                break;
            case R.id.btnMyFortune:
                MobclickAgent.onEvent(this, getString(R.string.user_wealth)); // 我的金币
                if (TextUtils.isEmpty(UserSession.getInstance(this).getPhone())) {
                    showNoBindingDialog(3);
                } else {
                    // 去除最新按钮
                    binding.coinBadge.setVisibility(View.GONE);
                    UserCoinActivity.start(this);
                }
                break;
            case R.id.btnMyPrize:
                MobclickAgent.onEvent(this, getString(R.string.user_lucky_draw)); //我的奖券
                if (TextUtils.isEmpty(UserSession.getInstance(this).getPhone())) {
                    showNoBindingDialog(4);
                } else
                    LuckRewardActivity.start(this);
                break;
            case R.id.btnExchange:
                MobclickAgent.onEvent(this, getString(R.string.user_exchange)); //兑换中心
                // The same bound-phone check as the other feature buttons, with type 5 so that
                // ignore still opens the exchange screen.
                String phone = UserSession.getInstance(UserCenterActivity.this).getPhone();
                if (TextUtils.isEmpty(phone)) {
                    showNoBindingDialog(5);
                } else
                    ExchangeGoodsActivity.start(this);
                break;
            case R.id.btnUserNews:
                MobclickAgent.onEvent(this, getString(R.string.user_news_click));
                UserNewsActivity.start(this);
                break;
            case R.id.menuUpgrade:
                MobclickAgent.onEvent(this, getString(R.string.setting_menu_check_upgrade_click));
                // 检测版本更新
                checkUpgrade();
                break;
            case R.id.menuFeedback:
                MobclickAgent.onEvent(this, getString(R.string.setting_menu_feed_back_click));
                // 意见反馈
                FeedbackActivity.start(this);
                break;
            case R.id.menuAbout:
                MobclickAgent.onEvent(this, getString(R.string.setting_menu_about_us_click));
                AboutActivity.start(this);
                break;
            case R.id.menuLogout:
                MobclickAgent.onEvent(this, getString(R.string.login_out_click));
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is set here and is used by initView, the click handlers and every badge update.
        binding = bindLayout(R.layout.activity_user_center);
        setContentBinding(binding);
    }

    @Override
    protected void onDestroy() {
        // receiver is null only if registerReceiver never ran, and then broadcastManager is null
        // as well, so the check also avoids calling unregister on null.
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made elsewhere, such as a new nickname or
        // messages read, appear without restarting it.
        refreshUserInfo();
        updateMessageBadge();
        updateNewBadge();
    }
}
