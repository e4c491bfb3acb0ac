/*
 * Shows a task center. It loads the task list and currency totals from the server, sorts the tasks
 * into four lists, and completes some tasks automatically from local state. It then fills two
 * animated ring-wave gauges and a two-page tab pager. initViews starts loadTaskList, whose
 * doOnNext step runs off the main thread and writes the currency fields and task lists. After
 * that, the main-thread onNext calls refreshCurrencyViews, updateWaveLevel and setupPager, so the
 * fragments receive lists that are already filled. onDestroy unsubscribes the request and cancels
 * both animator sets.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.databinding.ActivityUserJobBinding;
import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.main.account.fragment.DayTaskFragment;
import com.zc.jxcrtech.android.main.account.fragment.ShareTaskFragment;
import com.zc.jxcrtech.android.main.account.events.TaskListResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PrefsStore;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.wave.RingWaveView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 任务中心
 */
public class UserJobActivity extends BaseActivity {

    /**
     * Opens the task center from the given activity with a slide-right-in, slide-left-out
     * transition; overridePendingTransition is called right after startActivity so it applies to
     * this launch.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserJobActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private ActivityUserJobBinding binding;
    private Context context;

    /**
     * titles and fragments are parallel lists in which index 0 is the day-task page and 1 the
     * share-task page; TabAdapter holds these same list objects.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Index of the last selected tab, written by pageChangeListener.
     */
    private int currentPage = 0;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * These four lists are filled by distributeTask according to task type 1 to 4, then handed to
     * the two fragments in setupPager.
     */
    private List<TaskListResponse.TaskInfo> noviceTasks = new ArrayList<>();
    private List<TaskListResponse.TaskInfo> dayTasks = new ArrayList<>();
    private List<TaskListResponse.TaskInfo> weekTasks = new ArrayList<>();
    private List<TaskListResponse.TaskInfo> shareTasks = new ArrayList<>();

    /**
     * Values copied from the task-list response. A dailyMaxCurrency of 0 or less keeps the reward
     * entry closed and the day gauge at a token level.
     */
    private int todayCurrency;
    private int jxCurrency;
    private int dailyMaxCurrency;

    /**
     * primaryWaveAnimator drives the day gauge (animateWave type 1) and secondaryWaveAnimator the
     * total gauge (type 2).
     */
    AnimatorSet primaryWaveAnimator = new AnimatorSet();
    AnimatorSet secondaryWaveAnimator = new AnimatorSet();
    /**
     * Kept so that onDestroy can unsubscribe the pending task-list request.
     */
    private Subscription taskListSubscription;

    public int getTodayCurrency() {
        return todayCurrency;
    }

    public int getJxCurrency() {
        return jxCurrency;
    }

    public void setTodayCurrency(int todayCurrency) {
        this.todayCurrency = todayCurrency;
    }

    /**
     * Also writes the shared AppConfig.jxCurrency so other readers see the same total;
     * setTodayCurrency has no such side write.
     */
    public void setJxCurrency(int jxCurrency) {
        AppConfig.jxCurrency = jxCurrency;
        this.jxCurrency = jxCurrency;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindLayout(R.layout.activity_user_job);
        initBinding(binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps onNext from touching the binding after the activity is gone, and
        // cancelling stops the infinitely repeating wave animators.
        if (taskListSubscription != null) {
            taskListSubscription.unsubscribe();
        }
        cancelAnimations();
    }

    @Override
    public void initContext() {
        super.initContext();
        context = this;
        setTitle(R.string.user_center_my_job);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The loading indicator stays until the task-list request reaches onNext or onError.
        showLoading(true);

        loadTaskList();

        setupWaveViews();

        // The day gauge and the reward button share one rule: they open the lucky reward screen
        // only when today's currency has reached a positive daily cap. For example, with max 50,
        // today 50 opens it, while today 49 or max 0 does nothing.
        binding.dayWaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailyMaxCurrency > 0 && todayCurrency >= dailyMaxCurrency) {
                    LuckRewardActivity.start(UserJobActivity.this);
                }
            }
        });

        binding.rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailyMaxCurrency > 0 && todayCurrency >= dailyMaxCurrency) {
                    LuckRewardActivity.start(UserJobActivity.this);
                }
            }
        });
    }

    /**
     * Writes both totals as text and picks the day gauge fill. At or over a positive cap, the
     * reward button shows and the fill is 1. Below the cap, the fill is today divided by max, so
     * 30 of 100 gives 0.3. With no positive cap, the fill is 0.01 so a thin wave stays visible.
     */
    public void refreshCurrencyViews() {
        binding.todayCurrencyText.setText(todayCurrency + "");
        binding.totalCurrencyText.setText(jxCurrency + "");

        float ratio;
        if (dailyMaxCurrency > 0 && todayCurrency >= dailyMaxCurrency) {
            binding.rewardButton.setVisibility(View.VISIBLE);
            ratio = 1.0f;
        } else {
            binding.rewardButton.setVisibility(View.GONE);
            if (dailyMaxCurrency > 0) {
                ratio = (float) todayCurrency / dailyMaxCurrency;
            } else {
                ratio = 0.01f;
            }
        }
        animateWave(1, binding.dayWaveView, ratio);
    }

    /**
     * Plays three animators together on the wave view. The wave shifts across once per second
     * forever, the water level rises from 0 to level over 10 s and slows near the end, and the
     * amplitude swings between 0.0001 and 0.05 over 5 s and back, forever. Type 1 uses
     * primaryWaveAnimator and ends any run in progress before reusing it; any other type uses
     * secondaryWaveAnimator.
     */
    private void animateWave(int type, RingWaveView waveView, float level) {
        if (type == 1) {
            //动画时有新的要开始时，要使之前的一个结束
            primaryWaveAnimator.end();
        }
        List<Animator> animators = new ArrayList<Animator>();
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, level);
        waterLevelAnim.setDuration(10000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        // The view is switched to draw its wave before the animators start moving it.
        waveView.setShowWave(true);
        if (type == 1) {
            primaryWaveAnimator.playTogether(animators);
            primaryWaveAnimator.start();
        } else {
            secondaryWaveAnimator.playTogether(animators);
            secondaryWaveAnimator.start();
        }
    }

    /**
     * Styles both gauges alike: circle shape, two translucent white wave tones and a 5-wide
     * translucent border; no animation starts here.
     */
    private void setupWaveViews() {
        binding.dayWaveView.setShapeType(RingWaveView.ShapeType.CIRCLE);
        binding.dayWaveView.setWaveColor(Color.parseColor("#44ffffff"), Color.parseColor("#22ffffff"));
        binding.dayWaveView.setBorder(5, Color.parseColor("#44ffffff"));

        binding.totalWaveView.setShapeType(RingWaveView.ShapeType.CIRCLE);
        binding.totalWaveView.setWaveColor(Color.parseColor("#44ffffff"), Color.parseColor("#22ffffff"));
        binding.totalWaveView.setBorder(5, Color.parseColor("#44ffffff"));
    }

    /**
     * Stores the shown tab index and logs an analytics event naming the day-task tab for index 0
     * and the share-task tab for any other index.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            if (position == 0) {
                MobclickAgent.onEvent(UserJobActivity.this, getString(R.string.task_select_day_task));
            } else {
                MobclickAgent.onEvent(UserJobActivity.this, getString(R.string.task_select_share_task));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private TabAdapter adapter;

    /**
     * Page adapter over the activity's titles and fragments lists; the title and the fragment at
     * the same index form one tab.
     */
    private class TabAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        public List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null fragments list counts as zero pages rather than failing.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed, so a later
         * notifyDataSetChanged re-attaches pages instead of keeping the existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titles.get(position);
        }
    }

    /**
     * Builds the two tabs by appending to titles and fragments. Its only caller is the status-0
     * branch of loadTaskList, which runs after doOnNext has filled the task lists passed in below.
     */
    private void setupPager() {
        titles.add(getResources().getString(R.string.str_job_day_task));
        titles.add(getResources().getString(R.string.str_job_share_task));

        DayTaskFragment firstFragment = new DayTaskFragment();
        Bundle firstBundle = new Bundle();
        // The casts to Serializable hold because the fields are ArrayList instances; the bundle
        // keys are "novice", "day", "week" and, for the second page, "share".
        firstBundle.putSerializable("novice", (Serializable) noviceTasks);
        firstBundle.putSerializable("day", (Serializable) dayTasks);
        firstBundle.putSerializable("week", (Serializable) weekTasks);
        firstFragment.setArguments(firstBundle);
        fragments.add(firstFragment);

        ShareTaskFragment secondFragment = new ShareTaskFragment();
        Bundle secondBundle = new Bundle();
        secondBundle.putSerializable("share", (Serializable) shareTasks);
        secondFragment.setArguments(secondBundle);
        fragments.add(secondFragment);

        binding.tabStrip.setHorizontalFadingEdgeEnabled(false);
        binding.tabStrip.setTextSize(16);

        // A limit equal to the page count (2) keeps both fragments alive while switching tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size());

        adapter = new TabAdapter(getSupportFragmentManager(), titles, fragments);
        binding.viewPager.setAdapter(adapter);
        binding.tabStrip.setViewPager(binding.viewPager);

        // The listener is set on the tab strip, which was bound to the pager on the line before.
        binding.tabStrip.setOnPageChangeListener(pageChangeListener);
        binding.viewPager.setCurrentItem(0);
    }

    /**
     * Sorts a task into the list for its type: 1 novice, 2 day, 3 week, 4 share. Any other type is
     * dropped and appears on neither page.
     */
    private void distributeTask(TaskListResponse.TaskInfo info) {
        switch (info.getType()) {
            case 1:
                noviceTasks.add(info);
                break;
            case 2:
                dayTasks.add(info);
                break;
            case 3:
                weekTasks.add(info);
                break;
            case 4:
                shareTasks.add(info);
                break;
            default:
                break;
        }
    }

    private void loadTaskList() {
        // The request and the doOnNext step both run on new background threads; only the
        // subscriber runs on the main thread, where views are touched.
        taskListSubscription = AccountApi.getTaskList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnNext(new Action1<TaskListResponse>() {
                    @Override
                    public void call(TaskListResponse response) {
                        // Runs before the main-thread subscriber sees the response. It stores the
                        // three currency values, mirrors the total into AppConfig.jxCurrency, and
                        // then sorts each task and checks the auto-complete tasks.
                        if (response != null) {
                            todayCurrency = response.getTodayJXCurrency();
                            jxCurrency = response.getJxcurrency();
                            AppConfig.jxCurrency = jxCurrency;
                            dailyMaxCurrency = response.getEveryDayMaxJXCurrency();
                            List<TaskListResponse.TaskInfo> list = response.getData();
                            if (list != null && list.size() > 0) {
                                for (TaskListResponse.TaskInfo info : list) {
                                    distributeTask(info);
                                    checkImprovingData(info);
                                    if ("onFlowCheck".equals(info.getTaskKey())) {
                                        // Tasks whose receive or finish value is already DONE are
                                        // skipped; otherwise a locally met condition sets finish
                                        // to DONE and reports it to the server.
                                        if (info.getReceive() != DayTaskFragment.DONE && info.getFinish() != DayTaskFragment.DONE) {
                                            if (ByteSizeUtils.hasCheckedFlow(UserJobActivity.this)) {
                                                info.setFinish(DayTaskFragment.DONE);
                                                reportTaskComplete("onFlowCheck");
                                            }
                                        }
                                    }
                                    // Same rule as onFlowCheck, but the condition is at least 60
                                    // stored online minutes: 59 leaves the task unchanged, while
                                    // 60 marks it finished and reports it.
                                    if ("online60".equals(info.getTaskKey())) {
                                        if (info.getReceive() != DayTaskFragment.DONE && info.getFinish() != DayTaskFragment.DONE) {
                                            if (PrefsStore.getInstance(UserJobActivity.this).getOnlineMinutes() >= 60) {
                                                info.setFinish(DayTaskFragment.DONE);
                                                reportTaskComplete("online60");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading indicator is hidden; the content is not
                        // shown and no message appears.
                        hideLoading();
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        hideLoading();
                        if (response != null) {
                            if (response.isPass()) {
                                // Status 0 reveals the content and builds the gauges and tabs, and
                                // status 1 shows the server's message. Any other status only hides
                                // loading.
                                if (response.getStatus() == 0) {
                                    binding.getRoot().setVisibility(View.VISIBLE);
                                    refreshCurrencyViews();
                                    updateWaveLevel();
                                    setupPager();
                                } else if (response.getStatus() == 1) {
                                    ToastUtils.show(response.getMessage());
                                }
                            } else {
                                // A failed pass check and a null response both show the generic
                                // server-error toast.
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

    /**
     * Completes the "improvingData" task automatically if it is not already received or finished
     * and the stored session has a non-empty name, phone, address and email plus a nonzero gender.
     * All five are required; when they are met, finish becomes DONE locally and the server is
     * told.
     */
    private void checkImprovingData(TaskListResponse.TaskInfo info) {
        if ("improvingData".equals(info.getTaskKey())) {
            if (info.getReceive() != DayTaskFragment.DONE && info.getFinish() != DayTaskFragment.DONE) {
                UserSession session = UserSession.getInstance(context);
                boolean nameComplete = false;
                boolean phoneComplete = false;
                boolean addrComplete = false;
                boolean genderComplete = false;
                boolean emailComplete = false;
                if (!TextUtils.isEmpty(session.getUserName())) {
                    nameComplete = true;
                }
                if (!TextUtils.isEmpty(session.getPhone())) {
                    phoneComplete = true;
                }
                if (session.getGender() != 0) {
                    genderComplete = true;
                }
                if (!TextUtils.isEmpty(session.getAddress())) {
                    addrComplete = true;
                }
                if (!TextUtils.isEmpty(session.getEmail())) {
                    emailComplete = true;
                }
                boolean autoFinish = nameComplete && phoneComplete && genderComplete && addrComplete && emailComplete;
                if (autoFinish) {
                    info.setFinish(DayTaskFragment.DONE);
                    reportTaskComplete("improvingData");
                }
            }
        }
    }

    /**
     * Maps the account total to the total gauge fill in steps. For example, 300 falls in 251–500
     * and gives 0.30, and 5000 gives 0.98. Exactly 2 gives 0.02, and 0 or negative totals keep the
     * default 0.10.
     */
    private void updateWaveLevel() {
        float level = 0.10f;
        if (jxCurrency == 2) {
            level = 0.02f;
        } else if (jxCurrency > 0 && jxCurrency <= 100) {
            level = 0.10f;
        } else if (100 < jxCurrency && jxCurrency <= 250) {
            level = 0.20f;
        } else if (250 < jxCurrency && jxCurrency <= 500) {
            level = 0.30f;
        } else if (500 < jxCurrency && jxCurrency <= 900) {
            level = 0.40f;
        } else if (900 < jxCurrency && jxCurrency <= 1400) {
            level = 0.50f;
        } else if (1400 < jxCurrency && jxCurrency <= 2000) {
            level = 0.60f;
        } else if (2000 < jxCurrency && jxCurrency <= 2700) {
            level = 0.70f;
        } else if (2700 < jxCurrency && jxCurrency <= 3500) {
            level = 0.80f;
        } else if (3500 < jxCurrency && jxCurrency <= 4400) {
            level = 0.90f;
        } else if (jxCurrency > 4400) {
            level = 0.98f;
        }
        animateWave(2, binding.totalWaveView, level);
    }

    /**
     * Tells the server that a task is finished. The response and any error are ignored, so the
     * local DONE flag set by the caller stays either way.
     */
    private void reportTaskComplete(String taskKey) {
        AccountApi.finishTask(taskKey)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                    }
                });
    }

    /**
     * Called from onDestroy; it stops both sets, including their infinitely repeating animators.
     */
    private void cancelAnimations() {
        if (primaryWaveAnimator != null) {
            primaryWaveAnimator.cancel();
        }
        if (secondaryWaveAnimator != null) {
            secondaryWaveAnimator.cancel();
        }
    }
}
