/*
 * Builds and runs the app's home screen: it binds the main layout, connects each feature button to
 * its own screen, colours the score panel from a stored device score, and keeps a cross-fading
 * background and two counter-rotating gears animating. Data start-up runs in initData: it
 * registers a local receiver for account and score broadcasts, expires stale logins, runs a due
 * traffic check, and registers the device. Device registration is attempted up to five times, and
 * its first success triggers the automatic re-login. A delayed news load and a storage-permission
 * request that leads to an upgrade check come after. The code shares state through the UserSession
 * and PreferenceHelper singletons, the static AppConfig fields and one Handler, and onDestroy
 * undoes the receiver, handler work, news subscription and animations.
 */
package com.zc.jxcrtech.android.main.home.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b;
import com.bumptech.glide.Glide;
import com.igexin.sdk.GTServiceManager;
import com.igexin.sdk.PushManager;
import com.sunfusheng.marqueeview.MarqueeView;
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
import com.zc.jxcrtech.android.databinding.ActivityMainBinding;
import com.zc.jxcrtech.android.databinding.HomeNewsBinding;
import com.zc.jxcrtech.android.main.account.entries.ActiveFlowResponse;
import com.zc.jxcrtech.android.main.account.events.CreateTaskResponse;
import com.zc.jxcrtech.android.main.account.events.LoginResponse;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.main.account.ui.UserCenterActivity;
import com.zc.jxcrtech.android.main.account.ui.UserJobActivity;
import com.zc.jxcrtech.android.main.account.ui.UserNewsActivity;
import com.zc.jxcrtech.android.main.antivirus.ui.AntiVirusActivity;
import com.zc.jxcrtech.android.main.app.ui.AppActivity;
import com.zc.jxcrtech.android.main.ccleaner.ui.CCleanerActivity;
import com.zc.jxcrtech.android.main.home.events.DeviceResponse;
import com.zc.jxcrtech.android.main.information.entries.NewsInfo;
import com.zc.jxcrtech.android.main.information.entries.NewsInfoResponse;
import com.zc.jxcrtech.android.main.information.ui.InformationNewActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptNewActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficMonitorActivity;
import com.zc.jxcrtech.android.main.optimization.ui.OptimizationNewActivity;
import com.zc.jxcrtech.android.main.report.ui.AppReportActivity;
import com.zc.jxcrtech.android.server.MainServer;
import com.zc.jxcrtech.android.server.PushIntentService;
import com.zc.jxcrtech.android.server.PushService;
import com.zc.jxcrtech.android.upgrade.UpgradeChecker;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.DialogUtils;
import com.zc.jxcrtech.android.utils.InterceptSettings;
import com.zc.jxcrtech.android.utils.MonitorSettings;
import com.zc.jxcrtech.android.utils.NetworkUtils;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.PreferenceHelper;
import com.zc.jxcrtech.android.utils.PrefsStore;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.ConfirmDialog;
import com.zc.jxcrtech.android.view.EffectsPopup;
import com.zc.jxcrtech.android.view.effects.Effects;
import com.zc.jxcrtech.android.view.transform.CircleTransform;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One onClick method serves every home button and the menu views, choosing the action by view id.
 */
public class HomeActivity extends BaseRxActivity implements View.OnClickListener {

    /**
     * Holds the generated binding for activity_main, set in onCreate and used by every method that
     * touches views, including the receiver and the Rx callbacks.
     */
    private ActivityMainBinding binding;
    /**
     * Shared by the background flip loop and the delayed news load, so clearing its callbacks in
     * onDestroy stops both.
     */
    private Handler handler = new Handler();
    /**
     * Kept so onDestroy can unsubscribe a news request that is still in flight.
     */
    private Subscription newsSubscription;

    /**
     * Swaps between the light and dark transitions and reposts itself, so the loop runs until
     * onDestroy clears the handler. Because initFlipDrawables starts with the dark one, the first
     * run shows the light transition.
     */
    private Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (HomeActivity.this.currentDrawable == HomeActivity.this.lightDrawable) {
                HomeActivity.this.currentDrawable = HomeActivity.this.darkDrawable;
            } else {
                HomeActivity.this.currentDrawable = HomeActivity.this.lightDrawable;
            }
            HomeActivity.this.binding.deviceDetectionBg.setImageDrawable(HomeActivity.this.currentDrawable);
            // The fade lasts 2000 ms and the next post is also 2000 ms later, so each cross-fade
            // finishes just as the next one starts.
            HomeActivity.this.currentDrawable.startTransition(2000);
            HomeActivity.this.handler.postDelayed(this, 2000L);
        }
    };

    /**
     * Loaded from trans_main_light in initFlipDrawables. It is compared by reference in
     * flipRunnable, so it must stay the same instance for the whole loop.
     */
    private TransitionDrawable lightDrawable;

    private TransitionDrawable darkDrawable;

    /**
     * Points at whichever of lightDrawable or darkDrawable is shown now. flipRunnable uses this
     * reference to pick the other one next.
     */
    private TransitionDrawable currentDrawable;

    private com.x91tec.appshelf.a.a appShelfHelper = new com.x91tec.appshelf.a.a(false);
    private UserActionReceiver userActionReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Counts the calls to uploadDeviceInfo, including the first. It is never reset, which caps the
     * registration attempts for the life of this activity.
     */
    private int retryCount = 0;
    /**
     * Both callbacks go through handlePermissionResult, which re-checks the real grant state
     * instead of trusting which callback fired. 1017 must match the code passed in
     * requestPermissions.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 1017) {
                handlePermissionResult(requestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 1017) {
                handlePermissionResult(requestCode);
            }
        }
    };

    /**
     * Opens the home screen and finishes the calling activity, so the caller does not stay below
     * it on the back stack.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be assigned before any later setup, because every view access in this
        // class goes through it.
        binding = (ActivityMainBinding) bindContentView(R.layout.activity_main);
        setBinding(binding);
        b.a(this);
    }

    @Override
    public void setupViews() {
        // The menu avatar, the gears and the score panel all need the bound views. The main
        // service and push registration are started here too, alongside the view setup.
        initViews();
        startMainService();
        initPush();
        findViewById(R.id.imgMenu).setOnClickListener(this);
        binding.layoutMenu.setOnClickListener(this);
        binding.imgMenuNews.setOnClickListener(this);
        // Starts the background flip loop at once. It keeps running until onDestroy removes the
        // handler's callbacks.
        initFlipDrawables();

        binding.deviceDetectionBg.setOnClickListener(this);
        binding.btnAntiVirus.setOnClickListener(this);
        binding.btnCleanDevice.setOnClickListener(this);
        binding.btnAppMarket.setOnClickListener(this);
        binding.btnFlowRecharge.setOnClickListener(this);
        binding.btnFlowDataControl.setOnClickListener(this);
        binding.btnMaliciousApp.setOnClickListener(this);

        // Score colouring, gear rotation and the banner/festival prompt run last, after every
        // click listener is attached.
        updateScoreView();
        startRotations();
        showBannerEntry();
    }

    /**
     * Picks the background, gear icon and score text from the stored score. A score of 0 or less
     * counts as "no score": the hint shows, the text is empty and the yellow resources stay. It
     * also runs on every broadcast the receiver gets.
     */
    private void updateScoreView() {
        long lastCheckTime = PreferenceHelper.getInstance(this).getScoreTime();
        // 3 * 24 * 3600 * 1000 = 259,200,000 ms (three days) fits in an int. A score recorded four
        // days ago (345,600,000 ms) is reset to 0 here. The stored score time is left unchanged,
        // so the reset repeats on each later call.
        if (System.currentTimeMillis() - lastCheckTime > 3 * 24 * 3600 * 1000) {
            PreferenceHelper.getInstance(this).setScore(0);
        }
        int deviceScore = PreferenceHelper.getInstance(this).getScore();
        int defaultBg = R.drawable.bg_main_score_yellow;
        int defaultIcon = R.drawable.ic_gear_small_yellow;
        String scoreString = "";
        // Bands for a positive score: 90 and up is green, 80–89 blue, 70–79 orange, and 1–69 red.
        // For example, 85 fails the first test and passes the second, so it gets the blue
        // background and gear.
        if (deviceScore > 0) {
            binding.noScoreHint.setVisibility(View.GONE);
            scoreString = String.format(getString(R.string.device_detection_score), deviceScore);
            if (deviceScore >= 90) {
                defaultBg = R.drawable.bg_main_green;
                defaultIcon = R.drawable.ic_gear_small_green;
            } else if (deviceScore >= 80 && deviceScore < 90) {
                defaultBg = R.drawable.bg_main_blue;
                defaultIcon = R.drawable.ic_gear_small_blue;
            } else if (deviceScore >= 70 && deviceScore < 80) {
                defaultBg = R.drawable.bg_main_orange;
                defaultIcon = R.drawable.ic_gear_small_orange;
            } else {
                // Every positive score below 70 lands here, since the earlier branches cover 70
                // and above.
                defaultBg = R.drawable.bg_main_red;
                defaultIcon = R.drawable.ic_gear_small_red;
            }
        } else {
            // With no score the default yellow background and gear stay, and scoreString stays
            // empty.
            binding.noScoreHint.setVisibility(View.VISIBLE);
        }
        binding.imgGearClockwise.setImageResource(defaultIcon);
        binding.imgGearCounterClockwise.setImageResource(defaultIcon);
        // The bitmap is decoded only so Palette can sample the same background that is set as the
        // panel's resource.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), defaultBg);
        binding.mainBackground.setBackgroundResource(defaultBg);
        binding.tvScore.setText(scoreString);
        // Palette runs asynchronously, so the score text may briefly show its old colour before
        // the listener sets the new one.
        Palette.from(bm).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // getVibrantColor returns the given default when no vibrant swatch is found, which
                // here is 0, a fully transparent ARGB value.
                binding.tvScore.setTextColor(palette.getVibrantColor(0));
            }
        });
    }

    @Override
    public void initData() {
        // The no-disturb status bar icon appears at start-up only when the intercept settings have
        // that mode on.
        if (InterceptSettings.getInstance(this).isNoDisturbEnabled()) {
            DialogUtils.showStatusBarIcon(this, R.drawable.ic_intercept_no_disturb_status_bar);
        }
        // The receiver is registered before any login work starts, so login or logout broadcasts
        // sent by the screens this one opens reach updateScoreView and refreshUserAvatar.
        registerActionReceiver();
        // Expiry runs before the account id is copied into AppConfig, so that copy reflects the
        // session after any expiry has cleared it.
        checkLoginExpiry();
        AppConfig.accountId = UserSession.getInstance(this).getAccountId();
        checkTrafficMonitor();
        // Starts the registration chain. A successful registration calls autoLogin, so the
        // re-login waits until the device is registered.
        uploadDeviceInfo();
        // News loads 2 s after startup, on the handler that onDestroy clears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNews();
            }
        }, 2000);
        // The storage permission request runs after the data work has started. Its result, granted
        // or not, is routed through permissionCallback.
        requestPermissions();
        super.initData();
    }

    @Override
    protected com.x91tec.appshelf.f.a_2.a getPageConfig() {
        return null;
    }

    /**
     * Request code 1017 must equal the code tested in permissionCallback, or neither callback
     * branch reacts.
     */
    private void requestPermissions() {
        AndPermission.with(this).requestCode(1017)
                .permission(Permission.STORAGE)
                .callback(permissionCallback)
                .rationale(permissionRationale)
                .start();
    }

    /**
     * Shows a non-cancelable explanation before the system prompt. Only the positive button
     * resumes the pending request; the negative button just closes the dialog.
     */
    private RationaleListener permissionRationale = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(HomeActivity.this)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.str_permission_warning))
                    .setMessage(getResources().getString(R.string.str_permission_content))
                    .setPositiveButton(getResources().getString(R.string.str_permission_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // resume() continues the permission request that was paused for the
                            // rationale.
                            request.resume();
                        }
                    }).setNegativeButton(getResources().getString(R.string.str_permission_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    };

    /**
     * Checks the actual storage grant state. If granted, it runs a non-forced upgrade check; if
     * not, it offers the library's default settings dialog with a cancel button. Any exception
     * from either path is printed and swallowed.
     */
    private void handlePermissionResult(int requestCode) {
        try {
            if (AndPermission.hasPermission(this, Permission.STORAGE)) {
                UpgradeChecker.check(HomeActivity.this, false);
            } else {
                // The same request code is passed to the settings dialog, so it is tied to this
                // permission request.
                SettingDialog permissionDialog = AndPermission.defaultSettingDialog(this, requestCode);
                permissionDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                permissionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for a logged-in session. It fetches the task list and records the id of the task
     * whose key is downloadApp in AppConfig.downloadTaskId.
     */
    private void loadCreateTask() {
        if (UserSession.getInstance(this).isLoggedIn()) {
            // The doOnNext scan runs on a new background thread. Only the final subscriber is
            // moved to the main thread, where hideLoading may touch UI.
            AccountApi.getCreateTasks().subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(new Action1<CreateTaskResponse>() {
                        @Override
                        public void call(CreateTaskResponse response) {
                            if (response != null) {
                                if (response.getData() != null) {
                                    for (CreateTaskResponse.Task task : response.getData()) {
                                        // If several tasks share the downloadApp key, the last one
                                        // in the list wins, because each match overwrites the
                                        // field.
                                        if ("downloadApp".equals(task.getTaskKey())) {
                                            AppConfig.downloadTaskId = task.getId();
                                        }
                                    }
                                }
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CreateTaskResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed task request only clears the loading indicator.
                            // downloadTaskId keeps whatever value it had.
                            hideLoading();
                        }

                        @Override
                        public void onNext(CreateTaskResponse response) {
                            if (response != null && response.isPass()) {
                                if (response.getStatus() != 0) {
                                    if (response.getStatus() == 1) {

                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Re-authenticates a stored session with the server. It is called after a successful device
     * registration and does nothing if the session is not logged in. A success refreshes the
     * session, the avatar and the task id; a null, rejected or empty reply logs the user out
     * locally.
     */
    private void autoLogin() {
        UserSession userSession = UserSession.getInstance(this);
        if (userSession.isLoggedIn()) {
            if (userSession.isThirdPartyLogin()) {
                // A third-party session with platform type 0 is cleared locally without any
                // network call, and the avatar is switched back to the plain menu icon.
                if (userSession.getPlatformType() == 0) {
                    userSession.clearUserInfo();
                    refreshUserAvatar(this);
                } else {
                    // Re-logs in with the stored open id, nickname and head image. The token saved
                    // afterwards is empty, since this path has no login token.
                    AccountApi.thirdPartyLogin(userSession.getOpenId(), userSession.getNickName(), userSession.getHeadImage(),
                            userSession.getPlatformType(), 1)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<LoginResponse>() {

                                @Override
                                public void onCompleted() {
                                    hideLoading();
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(LoginResponse response) {
                                    // Only status 0 with non-null data counts as success. Status 1
                                    // clears the session and shows the server message. Any other
                                    // status leaves the session as it is; a null or non-passing
                                    // reply clears it.
                                    if (response != null) {
                                        if (response.isPass()) {
                                            if (response.getStatus() == 0) {
                                                if (response.getData() != null) {
                                                    UserSession.getInstance(HomeActivity.this).setLoggedIn(true);
                                                    UserSession.getInstance(HomeActivity.this).setThirdPartyLogin(true);
                                                    saveUserInfo(response.getData(), "");
                                                    refreshUserAvatar(HomeActivity.this);
                                                    loadCreateTask();
                                                } else {
                                                    clearLoginState();
                                                }
                                            } else if (response.getStatus() == 1) {
                                                clearLoginState();
                                                ToastUtils.show(response.getMessage());
                                            }
                                        } else {
                                            clearLoginState();
                                        }
                                    } else {
                                        clearLoginState();
                                    }
                                }
                            });
                }
            } else {
                // Password-style re-login with the stored account number and login token. On
                // success the same token is written back with the fresh user info.
                AccountApi.login(userSession.getAccountNum(), userSession.getLoginToken(), 2).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LoginResponse>() {
                            @Override
                            public void onCompleted() {
                                hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(LoginResponse response) {
                                if (response != null) {
                                    if (response.isPass()) {
                                        if (response.getStatus() == 0) {
                                            if (response.getData() != null) {
                                                UserSession.getInstance(HomeActivity.this).setLoggedIn(true);
                                                UserSession.getInstance(HomeActivity.this).setThirdPartyLogin(false);
                                                // saveUserInfo also stamps the current time as the
                                                // login time, which restarts the seven-day window in
                                                // checkLoginExpiry.
                                                saveUserInfo(response.getData(), userSession.getLoginToken());
                                                refreshUserAvatar(HomeActivity.this);
                                                loadCreateTask();
                                            } else {
                                                clearLoginState();
                                            }
                                        } else if (response.getStatus() == 1) {
                                            // The server message is shown before the local state
                                            // is cleared. The third-party branch does these two
                                            // steps in the opposite order.
                                            ToastUtils.show(response.getMessage());
                                            clearLoginState();
                                        }
                                    } else {
                                        clearLoginState();
                                    }
                                } else {
                                    clearLoginState();
                                }
                            }
                        });
            }
        }
    }

    /**
     * A full local logout. Besides the session flags and user info, it wipes the PrefsStore data
     * and resets the static account id and user flag to 0, so code reading AppConfig no longer
     * sees an account.
     */
    private void clearLoginState() {
        UserSession.getInstance(this).setLoggedIn(false);
        UserSession.getInstance(this).setThirdPartyLogin(false);
        UserSession.getInstance(this).clearUserInfo();
        PrefsStore.getInstance(this).clear();
        AppConfig.accountId = 0;
        AppConfig.userFlag = 0;
    }

    /**
     * When the event entry flag is set, the festival dialog waits until the user taps the entry.
     * Otherwise the dialog is tried at once, and it shows only if its own conditions hold.
     */
    private void showBannerEntry() {
        if (UserSession.getInstance(this).isShowEventEntry()) {
            binding.eventEntry.setVisibility(View.VISIBLE);
            binding.eventEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the entry hides it and clears the flag for good, so later launches
                    // go straight to the else branch.
                    binding.eventEntry.setVisibility(View.GONE);
                    UserSession.getInstance(HomeActivity.this).setShowEventEntry(false);
                    showFestivalDialog();
                }
            });
        } else {
            binding.eventEntry.setVisibility(View.GONE);
            showFestivalDialog();
        }
    }

    /**
     * Shows the bottom festival dialog only while the session flag allows it and the current time
     * has not passed the fixed cutoff. Otherwise the method does nothing.
     */
    private void showFestivalDialog() {
        if (UserSession.getInstance(this).isShowFestivalDialog() && AppUtils.parseDateMillis("2018-02-26") >= System.currentTimeMillis()) {

            Dialog festivalDialog = new Dialog(this, R.style.TransparentStyleBottom);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_festival_event, null);

            TextView tvNoPrompt = (TextView) view.findViewById(R.id.tvNoPrompt);
            tvNoPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "No prompt" clears the session flag, so neither showBannerEntry nor this
                    // method shows the dialog again.
                    UserSession.getInstance(HomeActivity.this).setShowFestivalDialog(false);
                    festivalDialog.dismiss();
                }
            });

            TextView tvJump = (TextView) view.findViewById(R.id.tvJump);
            tvJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(HomeActivity.this, getString(R.string.main_event_jump_task));
                    if(UserSession.getInstance(HomeActivity.this).isLoggedIn()) {
                        UserJobActivity.start(HomeActivity.this);
                        festivalDialog.dismiss();
                    } else {
                        // When the user is not logged in, the dialog stays open behind the login
                        // screen; only the logged-in path dismisses it.
                        LoginActivity.start(HomeActivity.this);
                    }
                }
            });

            festivalDialog.setContentView(view);
            // Touching outside closes the dialog but leaves the flag set, so it can appear again
            // on the next launch.
            festivalDialog.setCanceledOnTouchOutside(true);
            festivalDialog.show();
        }
    }

    /**
     * Starts MainServer every time the views are set up. A second startService call on an already
     * running service only delivers it another start intent.
     */
    private void startMainService() {
        startService(new Intent(this, MainServer.class));
    }

    /**
     * The push SDK is set up with the application context, so the registration does not hold on to
     * this activity.
     */
    private void initPush() {
        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);
    }

    /**
     * Logs out a session whose last login is more than seven days old, and tells the user with a
     * toast. Unlike clearLoginState, it leaves PrefsStore and the AppConfig fields alone.
     */
    private void checkLoginExpiry() {
        long lastLoginTime = UserSession.getInstance(this).getLoginTime();
        // lastLoginTime must be positive, so a session with no recorded login time never expires
        // here. 7 * 24 * 3600 * 1000 = 604,800,000 ms fits in an int, so the comparison does not
        // overflow.
        if (UserSession.getInstance(this).isLoggedIn() &&
                lastLoginTime > 0 && System.currentTimeMillis() - lastLoginTime > 7 * 24 * 3600 * 1000) {
            UserSession.getInstance(this).setLoggedIn(false);
            UserSession.getInstance(this).setThirdPartyLogin(false);
            UserSession.getInstance(this).clearUserInfo();
            ToastUtils.show(getResources().getString(R.string.str_login_overdue));
        }
    }

    /**
     * Prepares the two transitions and starts flipRunnable. Both must be assigned before the post,
     * because the runnable reads them on its first run.
     */
    private void initFlipDrawables() {
        lightDrawable = (TransitionDrawable) (getResources().getDrawable(R.drawable.trans_main_light));
        darkDrawable = (TransitionDrawable) (getResources().getDrawable(R.drawable.trans_main_dark));
        // Cross-fade hides the first layer while the second fades in, so the two images do not
        // show stacked.
        lightDrawable.setCrossFadeEnabled(true);
        darkDrawable.setCrossFadeEnabled(true);
        // Starting from the dark transition makes the first flip pick the light one.
        currentDrawable = darkDrawable;
        handler.post(flipRunnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The plain menu icon and the avatar layout are shown one at a time by
            // refreshUserAvatar. Both lead to login when logged out and to the user centre when
            // logged in.
            case R.id.imgMenu:
            case R.id.layoutMenu:
                MobclickAgent.onEvent(HomeActivity.this, getString(R.string.main_menu_setting_click));
                if (!UserSession.getInstance(this).isLoggedIn()) {
                    LoginActivity.start(this);
                } else {
                    UserCenterActivity.start(this);
                }
                break;
            case R.id.imgMenuNews:
                MobclickAgent.onEvent(this, getString(R.string.user_news_click));
                if (!UserSession.getInstance(this).isLoggedIn()) {
                    LoginActivity.start(this);
                } else {
                    UserNewsActivity.start(this);
                }
                break;
            // The score/background area opens the optimisation screen. Its result reaches this
            // screen through the score broadcast handled by UserActionReceiver.
            case R.id.deviceDetectionBg:
                MobclickAgent.onEvent(HomeActivity.this, getString(R.string.main_optimization_click));
                OptimizationNewActivity.start(this);
                break;
            case R.id.btnCleanDevice:
                MobclickAgent.onEvent(HomeActivity.this, getString(R.string.main_cclean_click));
                CCleanerActivity.start(this);
                break;
            case R.id.btnFlowDataControl:
                MobclickAgent.onEvent(this, getString(R.string.main_data_flow_control_click));
                TrafficMonitorActivity.start(this);
                break;
            case R.id.btnMaliciousApp:
                MobclickAgent.onEvent(this, getString(R.string.main_app_report_click));
                // The app report screen needs a session. Without one the user sees a toast and is
                // sent to login.
                if (UserSession.getInstance(this).isLoggedIn()) {
                    AppReportActivity.start(this);
                } else {
                    ToastUtils.show(getString(R.string.str_app_report_no_login));
                    LoginActivity.start(this);
                }
                break;
            case R.id.btnAntiVirus:
                MobclickAgent.onEvent(this, getString(R.string.main_anti_virus_click));
                AntiVirusActivity.start(this);
                break;
            // This button logs the malicious-call analytics event and opens the intercept screen.
            case R.id.btnFlowRecharge:
                MobclickAgent.onEvent(this, getString(R.string.setting_menu_malicious_call_click));
                InterceptNewActivity.start(this);
                break;
            case R.id.btnAppMarket:
                MobclickAgent.onEvent(HomeActivity.this, getString(R.string.main_app_download_click));
                // The false flag is passed through to AppActivity.start unchanged.
                AppActivity.start(this, false);
                break;
            default:
                break;
        }
    }

    /**
     * Cleanup after super.onDestroy. Every step is guarded or idempotent, so it also works when
     * initData has not registered the receiver or started the news load.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are set only in registerActionReceiver, hence the null checks.
        if (localBroadcastManager != null && userActionReceiver != null) {
            localBroadcastManager.unregisterReceiver(userActionReceiver);
        }
        // Stops the flip loop, the pending news load and request, and the gear animations so
        // none keeps running on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (newsSubscription != null) {
            newsSubscription.unsubscribe();
        }
        // Clearing the animations stops the gears' infinite rotation started in startRotation.
        binding.imgGearClockwise.clearAnimation();
        binding.imgGearCounterClockwise.clearAnimation();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to appShelfHelper instead of super.onBackPressed, so this method does
        // not itself finish the activity.
        appShelfHelper.a(this);
    }

    /**
     * Type 1 gives the clockwise animation and type 2 the counter-clockwise one, so the two gears
     * turn in opposite directions.
     */
    private void startRotations() {
        startRotation(binding.imgGearClockwise, 1);
        startRotation(binding.imgGearCounterClockwise, 2);
    }

    private void startRotation(ImageView imageView, int type) {
        // Skips starting an animation on an activity that is already finishing.
        if (isFinishing()) return;
        Animation anim;
        if (type == 1) {
            anim = AnimationUtils.loadAnimation(this, R.anim.circulate_anim);
        } else {
            anim = AnimationUtils.loadAnimation(this, R.anim.counter_circulate_anim);
        }
        // The linear interpolator replaces the animation's default one, so the gear turns at a
        // constant speed with no easing at the ends of each cycle.
        LinearInterpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        imageView.startAnimation(anim);
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent inside this app process
     * arrive. Every action in the filter leads to a score refresh in UserActionReceiver.
     */
    private void registerActionReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.action.user.login");
        intentFilter.addAction("com.android.action.user.login.out");
        intentFilter.addAction("com.android.action.user.reset.password");
        intentFilter.addAction("com.android.action.user.modify.email");
        intentFilter.addAction("com.android.action.user.modify.phone");
        intentFilter.addAction("com.android.action.evaluate.score");
        intentFilter.addAction("com.android.action.user.modify.icon");
        userActionReceiver = new UserActionReceiver();
        localBroadcastManager.registerReceiver(userActionReceiver, intentFilter);
    }

    /**
     * Shows the avatar layout with a circular avatar and level when logged in, or the plain menu
     * icon when logged out. Exactly one of the two views is visible afterwards.
     */
    private void refreshUserAvatar(Context context) {
        if (UserSession.getInstance(context).isLoggedIn()) {
            binding.layoutMenu.setVisibility(View.VISIBLE);
            binding.imgMenu.setVisibility(View.GONE);
            // The avatar is cropped to a circle. If loading fails, for example because the session
            // has no head image, the default user icon is shown.
            Glide.with(context).load(UserSession.getInstance(context).getHeadImage())
                    .transform(new CircleTransform(context)).error(R.drawable.ic_user_default_icon).into(binding.imgUserIcon);
            // Builds the level label from the stored grade, for example grade 3 gives "Lv3".
            binding.tvLevel.setText("Lv"+UserSession.getInstance(context).getGrade());
        } else {
            binding.layoutMenu.setVisibility(View.GONE);
            binding.imgMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reacts to the account and score actions registered in registerActionReceiver. Each action
     * refreshes the score panel, and login, logout and avatar changes also update the menu area.
     */
    private class UserActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is never null here, because only intents matching the filter's actions
            // are delivered.
            if (intent.getAction().equals("com.android.action.user.login")) {
                // 检测激活流量
                checkActiveFlow();
            }
            // Runs for every received action, so a new score from the evaluate.score broadcast is
            // shown right away.
            updateScoreView();
            // Login and logout both switch between the avatar layout and the plain menu icon.
            if ("com.android.action.user.login.out".equals(intent.getAction()) ||
                    "com.android.action.user.login".equals(intent.getAction())) {
                refreshUserAvatar(context);
            }
            if ("com.android.action.user.login".equals(intent.getAction())) {
                loadCreateTask();
            }
            // An avatar change reloads only the image; the level text and the menu visibility stay
            // the same.
            if ("com.android.action.user.modify.icon".equals(intent.getAction())) {
                Glide.with(context).load(UserSession.getInstance(context).getHeadImage())
                        .transform(new CircleTransform(context)).error(R.drawable.ic_user_default_icon).into(binding.imgUserIcon);
            }
        }
    }

    /**
     * Copies the server's user info into the session and AppConfig.accountId. The login time is
     * stamped with the current time, which restarts the seven-day login expiry.
     */
    private void saveUserInfo(LoginResponse.UserInfo userInfo, String loginToken) {
        AppConfig.accountId = userInfo.getAccountId();
        // The session is reached through GTServiceManager.context, not this activity. isLoggedIn
        // and the other reads elsewhere still go through getInstance.
        UserSession.getInstance(GTServiceManager.context).setAccountId(userInfo.getAccountId());
        UserSession.getInstance(GTServiceManager.context).setAccountNum(userInfo.getAccountNum());
        UserSession.getInstance(GTServiceManager.context).setNickName(userInfo.getNickName());
        UserSession.getInstance(GTServiceManager.context).setMobile(userInfo.getMobile());
        UserSession.getInstance(GTServiceManager.context).setEmail(userInfo.getEmail());
        UserSession.getInstance(GTServiceManager.context).setLoginToken(loginToken);
        UserSession.getInstance(GTServiceManager.context).setHeadImage(userInfo.getHeadImage());
        UserSession.getInstance(GTServiceManager.context).setSex(userInfo.getSex());
        UserSession.getInstance(GTServiceManager.context).setBirthDate(userInfo.getBirthDate());
        UserSession.getInstance(GTServiceManager.context).setGrade(userInfo.getGrade());
        UserSession.getInstance(GTServiceManager.context).setLoginTime(System.currentTimeMillis());
    }

    /**
     * Runs a traffic check when the chosen auto-check mode's interval has passed: one day for
     * auto2, three days for auto3, and seven days for auto4. Any other mode runs no check. For
     * example, auto3 with a last check 4 days ago gives 345,600,000 > 259,200,000, so checkTraffic
     * runs.
     */
    private void checkTrafficMonitor() {
        String monitorSetting = MonitorSettings.getInstance(this).getAutoCheckMode();
        long lastTimestamp = MonitorSettings.getInstance(this).getLastCheckTime();
        if (getResources().getString(R.string.str_monitor_traffic_auto2).equals(monitorSetting)) {
            if (System.currentTimeMillis() - lastTimestamp > 24 * 3600 * 1000) {
                ByteSizeUtils.checkTraffic(this);
            }
        } else if (getResources().getString(R.string.str_monitor_traffic_auto3).equals(monitorSetting)) {
            if (System.currentTimeMillis() - lastTimestamp > 3 * 24 * 3600 * 1000) {
                ByteSizeUtils.checkTraffic(this);
            }
        } else if (getResources().getString(R.string.str_monitor_traffic_auto4).equals(monitorSetting)) {
            if (System.currentTimeMillis() - lastTimestamp > 7 * 24 * 3600 * 1000) {
                ByteSizeUtils.checkTraffic(this);
            }
        }
    }

    private void uploadDeviceInfo() {
        // The counter goes up before the request, so the fifth call brings it to 5. The retry
        // tests (retryCount < 5) then fail, which allows five attempts in total.
        retryCount++;
        // A network type of 1 is sent as 0; every other type is sent as 1.
        int netType = NetworkUtils.getNetworkType(this) == 1 ? 0 : 1;
        String deviceId = PhoneUtils.getDeviceId(this);
        String imsi = PhoneUtils.getImsi(this);
        String packageName = getPackageName();
        String channel = AppUtils.getChannel(this);
        // Registration is sent with the app name, channel, package name, device id, mapped network
        // type and IMSI. Its reply fills the static AppConfig device fields.
        AccountApi.registerDevice(getResources().getString(R.string.app_name), channel, packageName, deviceId, netType, imsi)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both a thrown error and a rejected reply retry by calling this method
                        // again. Each retry is a new request with no delay in between.
                        if (retryCount < 5) {
                            uploadDeviceInfo();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(DeviceResponse response) {
                        // A null or non-passing reply counts as a failure and goes to the retry
                        // branch below.
                        if (response != null && response.isPass()) {
                            // An empty key from the server does not overwrite an encryption key
                            // already held in AppConfig.
                            if (!TextUtils.isEmpty(response.getEnkey())) {
                                AppConfig.encryptKey = response.getEnkey();
                            }
                            AppConfig.isShow = response.getIsShow();
                            AppConfig.isLock = response.getIsLock();
                            AppConfig.deviceId = response.getId();
                            AppConfig.isRoot = response.getIsRoot();
                            // Auto-login starts only after the device fields are stored, so the
                            // login requests run after AppConfig has them.
                            autoLogin();
                        } else {
                            // Same limit as onError: once five attempts are used up, registration
                            // stops silently and autoLogin is never called.
                            if (retryCount < 5) {
                                uploadDeviceInfo();
                            }
                        }
                    }
                });
    }

    /**
     * Called from the delayed runnable in initData. The subscription is stored so onDestroy can
     * cancel a request that is still running.
     */
    private void loadNews() {
        newsSubscription = AccountApi.getNewsList(10000, 1, 10).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsInfoResponse>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(NewsInfoResponse response) {
                        // Any reply with a data list is shown, even an empty one. Errors are
                        // ignored and leave the news area unchanged.
                        if (response != null && response.data != null) {
                            showNews(response);
                        }
                    }
                });
    }

    /**
     * Fills the scrolling marquee with the news titles in response order. The button and any title
     * both open the news list, and the news layout is shown through a popup with the jelly effect.
     */
    private void showNews(NewsInfoResponse response) {
        List<String> infoList = new ArrayList<>();
        for (NewsInfo newsInfo : response.data) {
            infoList.add(newsInfo.getTitle());
        }
        HomeNewsBinding newsBinding = binding.newsLayout;
        newsBinding.btnNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNews();
            }
        });
        // A new popup is created on every call, anchored to the bound news layout root.
        final EffectsPopup popup = new EffectsPopup(this,
                newsBinding.getRoot(), Effects.JELLY);
        // The marquee is looked up by id, not through the binding. It must exist in the current
        // content view, or startWithList would be called on null.
        MarqueeView marqueeView = (MarqueeView) findViewById(R.id.newsContent);
        marqueeView.startWithList(infoList);
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                openNews();
            }
        });
        popup.show();
    }

    private void openNews() {
        MobclickAgent.onEvent(this, getString(R.string.main_news_click));
        InformationNewActivity.start(this);
        // Overriding the transition right after startActivity makes the news screen slide in from
        // the right while this one slides out to the left.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Runs on each login broadcast. It asks the server whether flow can be collected for the
     * session's mobile number, and offers the collect dialog when the reply and status are both 0.
     */
    private void checkActiveFlow() {
        if ("yingyongbao".equals("flowActive")) {
            // Without a stored mobile number, no query is sent.
            String phoneNum = UserSession.getInstance(this).getMobile();
            if (!TextUtils.isEmpty(phoneNum)) {
                AccountApi.queryActiveFlow(phoneNum).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ActiveFlowResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ActiveFlowResponse response) {
                                // A non-zero response code or a non-zero status shows nothing;
                                // errors are ignored too.
                                if (response != null && response.getResponse() == 0) {
                                    // 有可领取流量
                                    if (response.getStatus() == 0) {
                                        showActiveFlowDialog();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Offers to collect flow. The positive button closes the dialog first and then sends the
     * collect request.
     */
    private void showActiveFlowDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, 0);
        dialog.setTitle("").setMessage(R.string.get_active_flow).setPositiveText(R.string.btn_receive).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The collect request's outcome is reported in a separate result dialog from
                // showActiveFlowResult.
                receiveActiveFlow();
            }
        }).setNegativeText(R.string.dialog_btn_cancel).setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Sends the collect request for the session's mobile number. Success needs both the response
     * code and the status to be 0; every other reply and any error shows the failure dialog.
     */
    private void receiveActiveFlow() {
        if ("yingyongbao".equals("flowActive")) {
            // Without a stored mobile number, no request is sent and no result dialog appears.
            String phoneNum = UserSession.getInstance(this).getMobile();
            if (!TextUtils.isEmpty(phoneNum)) {
                AccountApi.receiveActiveFlow(phoneNum).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ActiveFlowResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                showActiveFlowResult(false);
                            }

                            @Override
                            public void onNext(ActiveFlowResponse response) {
                                if (response != null && response.getResponse() == 0) {
                                    if (response.getStatus() == 0) {
                                        showActiveFlowResult(true);
                                    } else {
                                        showActiveFlowResult(false);
                                    }
                                } else {
                                    showActiveFlowResult(false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Shows a one-button result dialog with the success or failure text, chosen by the flag.
     */
    private void showActiveFlowResult(boolean success) {
        // The 1 passed here differs from the 0 used for the two-button offer dialog; it is passed
        // straight to ConfirmDialog.
        final ConfirmDialog dialog = new ConfirmDialog(this, 1);
        dialog.setTitle("").setMessage(success ? R.string.get_active_flow_success : R.string.get_active_flow_fail)
                .setPositiveText(R.string.dialog_btn_ok).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

}
