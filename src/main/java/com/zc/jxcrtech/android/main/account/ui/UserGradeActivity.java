/*
 * Shows the user's grade screen: a progress bar with a sliding level label, the growth value still
 * needed for the next level, and a list of every level's settings. initViews sets up the views,
 * registers a layout listener that records the progress bar width, and starts loading. Loading is
 * two chained requests: first the user's level and growth value, then, only on success, the level
 * table. If the table comes back empty, ten built-in levels are used instead. Once both requests
 * are in, animateProgress finds the user's row in grades and animates the bar and the label to the
 * computed percentage.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.igexin.sdk.GTServiceManager;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.UserGradeBinding;
import com.zc.jxcrtech.android.main.account.adapter.GradeAdapter;
import com.zc.jxcrtech.android.main.account.events.Grade;
import com.zc.jxcrtech.android.main.account.events.GradeListResponse;
import com.zc.jxcrtech.android.main.account.events.GradeResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * UserGradeActivity
 *
 * @Description 积点
 */
public class UserGradeActivity extends BaseActivity {

    // 对应的页面布局组件
    private UserGradeBinding binding;

    //所有等级的等级条配置项
    private List<Grade> grades = new ArrayList<>();

    //当前用户等级
    private int currentLevel;
    //当前用户总的成长值
    private int growthValue;

    //等级列表的显示适配器
    private GradeAdapter gradeAdapter;

    //进度条的宽度，需要控制标签计算到当前等级
    private int progressBarWidth;
    private int levelLabelWidth;
    
    // 启动UserGradeActivity的静态入口方法
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserGradeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /*
     * void onCreate() 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定当前Activity与UserGradeBinding(UserGradeBinding
        // 是对应布局文件生成的自动绑定的组件辅助类)
        binding = bindLayout(R.layout.activity_user_grade);
        onBindingCreated(binding);
    }

    /*
     * 需要根据当前等级更新leveLabel的显示位置
     */
    private void updateProgressMargin(int progress) {
        // The cast requires levelLabel's parent to be a LinearLayout. A 0-100 progress becomes a
        // left margin along the bar: with progressBarWidth 600 and progress 80, the label sits
        // 600*80/100 = 480 px from the left. Multiplying before dividing keeps integer precision.
        // Until the layout listener has recorded a width, the margin stays 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)binding.levelLabel.getLayoutParams();
        params.setMargins(progressBarWidth * progress/100, 0, 0, 0);
        binding.levelLabel.setLayoutParams(params);
    }

    /*
     * 
     * animateProgress() 加载进度条动画
     */
    private void animateProgress() {
        //首先找到当前等级条的具体配置
        int index = 0;
        //当前进度条的百分比
        int targetProgress = 0;
        //下个等级所需要的离散成长值
        int nextMilepost = 0;
        // Scans grades for the entry whose level equals currentLevel. If none matches,
        // targetProgress and nextMilepost both stay 0, so the bar does not move and the remaining
        // value shows as 0. On the last level the bar is full and nextMilepost stays 0.
        for (index = 0; index < grades.size(); index++) {
            Grade grade = grades.get(index);
            if (grade.getLevel() == currentLevel) {
                //已经找到自己对应的等级配置项
                if (index == grades.size() - 1) {
                    //进度条已经到100%处
                    targetProgress = 100;
                } else {
                    //计算当前进度条百分比
                    nextMilepost = grades.get(index+1).getGrowthValue() - 1;
                    // Progress is measured from zero, not from the current level's threshold. With
                    // the default table, level 3 and growthValue 25, the next threshold of 32
                    // gives nextMilepost 31 and 25*100/31 = 80 percent. nextMilepost then becomes
                    // 31 - 25 + 1 = 7, which is the next threshold minus growthValue.
                    targetProgress = growthValue * 100 / nextMilepost;
                    // Clamped to at least 1 so that a small growth value still shows some
                    // progress; for example, 0*100/31 would otherwise give 0.
                    if (targetProgress < 1) {
                        targetProgress = 1;
                    }
                    //需要告知用户离下一等级还有多远
                    nextMilepost = nextMilepost - growthValue + 1;
                }
                // Stops at the first match, so if grades held the same level twice, only the
                // earlier entry is used.
                break;
            }
        }
        //设置当前等级标签信息
        binding.levelLabel.setText("Lv" + currentLevel);
        //设置离下一等级还需要多少成长值
        binding.growthText.setText(String.format(getResources().getString(R.string.str_grade_growth), nextMilepost));

        //启动键动画更新View信息
        final int finalProgress = targetProgress;
        // Animates from 0 to the target over 2 seconds, and each frame moves both the bar and the
        // label. targetProgress is copied into the final local finalProgress so that the listener
        // can compare against it.
        ValueAnimator animator = ValueAnimator.ofInt(0, targetProgress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();
                //更新进度条动画
                binding.progressBar.setProgress(value);
                //更新当前位置标签信息
                updateProgressMargin(value);
                // The label stays hidden while it slides and is shown once the animated value
                // reaches the target.
                if (finalProgress == value) {
                    binding.levelLabel.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.setDuration(2000);
        animator.start();
    }

    /*
     * void loadUserGrade() 加载用户积点信息
     */
    private void loadUserGrade() {
        //加载用户积点信息
        // The request runs on a new thread, and callbacks return to the main thread because they
        // touch views.
        AccountApi.getUserGrade().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GradeResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                // Any failure of the request hides the loading indicator and shows the generic
                // server error text.
                ToastUtils.showToast(GTServiceManager.context.getResources().getString(R.string.str_login_server_error));
            }

            @Override
            public void onNext(GradeResponse response) {
                // Only a non-null, passing response with status 0 moves on to loadGradeList, which
                // leaves the loading indicator up until the second request ends. Status 1 shows
                // the server's own message instead.
                if (response != null) {
                    if (response.isPass()) {
                        if (response.getStatus() == 0) {
                            currentLevel = response.getData().getGrade();
                            growthValue = response.getData().getGrowthValue();
                            Log.i("JXXY", "grade: " + currentLevel + "  value:  " + growthValue);
                            //继续加载当前积点配置信息
                            loadGradeList();
                        } else if (response.getStatus() == 1) {
                            hideLoading();
                            ToastUtils.showToast(response.getMessage());
                        }
                        // Returning here skips the generic error below for every passing response.
                        return;
                    }
                }
                // Reached for a null response or one that does not pass.
                hideLoading();
                ToastUtils.showToast(GTServiceManager.context.getResources().getString(R.string.str_login_server_error));
            }
        });
    }

    /*
     * void loadGradeList() 加载当前积点等级配置列表
     */
    private void loadGradeList() {
        //加载当前积点配置列表
        AccountApi.getGradeList().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GradeListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtils.showToast(GTServiceManager.context.getResources().getString(R.string.str_login_server_error));
            }

            @Override
            public void onNext(GradeListResponse response) {
                // Hidden before anything else, so every onNext outcome ends the loading started in
                // initViews.
                hideLoading();
                if (response != null) {
                    if (response.isPass()) {
                        if (response.getStatus() == 0) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                // Appends to the same list the adapter already holds, so
                                // notifyDataSetChanged below is enough to show the rows.
                                grades.addAll(response.getData());
                            } else {
                                //加载不到积点配置信息，需要加载默认配置
                                fillDefaultGrades();
                            }
                            //通知UI层更新数据源中的数据
                            if (gradeAdapter != null) {
                                gradeAdapter.notifyDataSetChanged();
                            }

                            // Runs only after grades is filled, because animateProgress looks up
                            // currentLevel in that list. The two layouts are made visible only on
                            // this success path.
                            animateProgress();
                            binding.progressLayout.setVisibility(View.VISIBLE);
                            binding.gradeTableLayout.setVisibility(View.VISIBLE);
                        } else if (response.getStatus() == 1) {
                            ToastUtils.showToast(response.getMessage());
                        }
                        return;
                    }
                }
                ToastUtils.showToast(GTServiceManager.context.getResources().getString(R.string.str_login_server_error));
            }
        });
    }
    
    /*
     * void fillDefaultGrades() 填充默认等级配置信息
     * 针对容错处理
     */
    private void fillDefaultGrades() {
        // Builds ten levels in ascending order, which animateProgress relies on when it takes
        // index+1 as the next level. Thresholds grow by 7, 9, 11 and so on, up to 140, and the
        // JXCurrency value rises by 10 per level.
        for (int i = 0; i < 10; i++) {
            Grade grade = new Grade();
            switch (i) {
                case 0:
                    //等级1
                    grade.setLevel(1);
                    grade.setGrowthValue(5);
                    grade.setJXCurrency(10);
                    break;
                case 1:
                    //等级2
                    grade.setLevel(2);
                    grade.setGrowthValue(12);
                    grade.setJXCurrency(20);
                    break;
                case 2:
                    //等级3
                    grade.setLevel(3);
                    grade.setGrowthValue(21);
                    grade.setJXCurrency(30);
                    break;
                case 3:
                    //等级4
                    grade.setLevel(4);
                    grade.setGrowthValue(32);
                    grade.setJXCurrency(40);
                    break;
                case 4:
                    //等级5
                    grade.setLevel(5);
                    grade.setGrowthValue(45);
                    grade.setJXCurrency(50);
                    break;
                case 5:
                    //等级6
                    grade.setLevel(6);
                    grade.setGrowthValue(60);
                    grade.setJXCurrency(60);
                    break;
                case 6:
                    //等级7
                    grade.setLevel(7);
                    grade.setGrowthValue(77);
                    grade.setJXCurrency(70);
                    break;
                case 7:
                    //等级8
                    grade.setLevel(8);
                    grade.setGrowthValue(96);
                    grade.setJXCurrency(80);
                    break;
                case 8:
                    //等级9
                    grade.setLevel(9);
                    grade.setGrowthValue(117);
                    grade.setJXCurrency(90);
                    break;
                case 9:
                    //等级10
                    grade.setLevel(10);
                    grade.setGrowthValue(140);
                    grade.setJXCurrency(100);
                    break;
            }
            grades.add(grade);
        }
    }

    /*
     * void initViews() 初始化用户积点界面View
     */
    @Override
    public void initViews() {
        super.initViews();
        // 设置界面的显示样式
        setTranslucentStyle();

        //更新顶部view大小以适应状态栏空间
        binding.headerLayout.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        //返回点击的监听
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置升级条件点击监听
        binding.upgradeConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        
        //设置当前用户等级配置项列表
        gradeAdapter = new GradeAdapter(this, grades);
        // The adapter is created with the still-empty grades list before loading starts, so
        // loadGradeList later fills that same list in place.
        binding.gradeList.setAdapter(gradeAdapter);

        //设置布局监听，等待布局显示完毕后记录部分View的宽度
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so both widths are re-read on every layout pass.
                // Before the first pass they are 0.
                progressBarWidth = binding.progressBar.getMeasuredWidth();
                levelLabelWidth = binding.levelLabel.getMeasuredWidth();
            }
        });
        
        // 显示页面加载进度条
        showLoading(true);
        // 加载用户积点信息
        loadUserGrade();
    }
}
