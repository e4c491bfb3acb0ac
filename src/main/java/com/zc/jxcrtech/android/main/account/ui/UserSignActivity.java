/*
 * Shows the current month as a seven-column grid of day labels, marks the days the account has
 * already signed on, and lets the user sign for today. initViews builds the grid and the button,
 * then loads the signed dates. That response fills the two lists that SignAdapter shares, while a
 * successful sign request appends today to the same list and sends a local broadcast. The signed
 * flag sets the button's enabled state, text and background through updateSignButton. Both
 * requests run on a new thread and report on the main thread, and onDestroy cancels the list
 * request.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.igexin.sdk.GTServiceManager;
import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.calendar.utils.CalendarUtils;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.UserSignBinding;
import com.zc.jxcrtech.android.main.account.adapter.SignAdapter;
import com.zc.jxcrtech.android.main.account.events.SignListResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSignActivity extends BaseActivity {

    private UserSignBinding binding;
    private SignAdapter adapter;
    /**
     * Day numbers without leading zeros, such as "5", that the adapter treats as signed; this list
     * object is handed to SignAdapter, so it is changed in place and not reassigned.
     */
    private List<String> signedDays = new ArrayList<>();
    /**
     * One grid cell per entry: blank strings for the weekday slots before the 1st, then "1" up to
     * the last day of the month; shared with SignAdapter like signedDays.
     */
    private List<String> dayLabels = new ArrayList<>();
    /**
     * Becomes true once today appears in the server list or a sign request succeeds;
     * updateSignButton reads it.
     */
    private boolean signed;
    /**
     * Kept so onDestroy can cancel a pending list request.
     */
    private Subscription signListSubscription;

    // Day of month of the given time, without a leading zero
    private String dayOfMonth(long millis) {
        String day = "";
        // Zero or negative times yield an empty day instead of being formatted.
        if (millis < 1) {
            return day;
        }

        // Takes the characters at indexes 8 and 9 of AppUtils.formatDate's output as the day, so
        // it relies on that format putting the day there; "07" becomes "7" below to match
        // String.valueOf of a day number.
        day = AppUtils.formatDate(millis).substring(8, 10);

        if (day.startsWith("0"))
            day = day.substring(1);

        return day;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserSignActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Builds the labels for the current month and records signed days from results, which hold
     * times in milliseconds. For example, a 31-day month with a first-day offset of 2 gives 33
     * labels: "", "", "1" ... "31", so the 1st lands in the third column. A null or empty results
     * leaves signedDays unchanged.
     */
    private void refreshCalendar(long[] results) {
        int firstDayOffset = CalendarUtils.getFirstDayOffset(CalendarUtils.getYear(),
                CalendarUtils.getMonth());
        // Days in the current month, taken as Joda-Time's maximum day-of-month value for now.
        int count = DateTime.now().dayOfMonth().getMaximumValue();
        for (int i = 0; i < count; i++) {
            dayLabels.add(String.valueOf(i + 1));
        }

        if (firstDayOffset > 0) {
            for (int i = 0; i < firstDayOffset; i++) {
                dayLabels.add(0, "");
            }
        }

        String day;
        if (results != null && results.length > 0) {
            for (long result : results) {
                day = dayOfMonth(result);
                signedDays.add(day);

                // Today counts as signed when any returned time falls on today's day number. Both
                // sides are unpadded strings, such as "9" and "9". Only the day is compared, not
                // the month or year.
                if (day.equals(String.valueOf(CalendarUtils.getDay()))) {
                    signed = true;
                    updateSignButton();
                }
            }
        }

        // The adapter holds these same lists, so a notify is enough to redraw; the null check
        // covers a call before initGrid.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void updateSignButton() {
        if (signed) {
            binding.signButton.setEnabled(false);
            binding.signButton.setBackgroundResource(R.drawable.selector_common_app_cancel);
            binding.signButton.setText(getResources().getString(R.string.str_sign_signed));
        } else {
            binding.signButton.setEnabled(true);
            binding.signButton.setBackgroundResource(R.drawable.selector_common_app_theme_color);
            binding.signButton.setText(getResources().getString(R.string.str_sign_now));
        }
    }

    private void initGrid() {
        // Seven columns make each row one week.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        binding.recyclerView.setHasFixedSize(true);

        // Passes the live lists, so later add calls are what change the grid.
        adapter = new SignAdapter(this,
                signedDays, dayLabels);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the signed dates. Status 0 makes the root visible and fills the calendar; status 1
     * shows the server's message; a null or not-passed response shows the generic server error.
     * Loading is hidden on every response and on error.
     */
    private void requestSignList() {
        signListSubscription = AccountApi.getSignList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(SignListResponse resultModel) {
                        handleResponse(resultModel);
                    }

                    private void handleResponse(SignListResponse resultModel) {
                        hideLoading();
                        if (resultModel != null) {
                            if (resultModel.isPass()) {
                                if (resultModel.getStatus() == 0) {
                                    binding.getRoot().setVisibility(View.VISIBLE);
                                    refreshCalendar(resultModel.getData());

                                } else if (resultModel.getStatus() == 1) {
                                    ToastUtils.show(resultModel.getMessage());
                                }

                            } else {
                                ToastUtils.show(GTServiceManager.context.getResources().
                                        getString(R.string.str_login_server_error));
                            }

                        } else {
                            ToastUtils.show(GTServiceManager.context.getResources().
                                    getString(R.string.str_login_server_error));
                        }
                    }
                });
    }

    /**
     * Signs for today. On status 0 the screen updates locally instead of reloading: signed is set,
     * today's number is added to signedDays, the grid is redrawn, and a local broadcast with
     * action com.android.action.finish.one.task and flag dateSign is sent. Other outcomes are
     * reported as in requestSignList. This subscription is not stored, so onDestroy does not
     * cancel it.
     */
    private void requestSign() {
        AccountApi.sign()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(SignListResponse resultModel) {
                        handleResponse(resultModel);
                    }

                    private void handleResponse(SignListResponse resultModel) {
                        hideLoading();
                        if (resultModel != null) {
                            if (resultModel.isPass()) {
                                if (resultModel.getStatus() == 0) {
                                    signed = true;
                                    updateSignButton();
                                    // Added without padding, matching the strings dayOfMonth
                                    // produces.
                                    signedDays.add(CalendarUtils.getDay() + "");
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();

                                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
                                    Intent intent = new Intent();
                                    intent.putExtra("flag", "dateSign");
                                    intent.setAction("com.android.action.finish.one.task");
                                    localBroadcastManager.sendBroadcast(intent);

                                } else if (resultModel.getStatus() == 1) {
                                    ToastUtils.show(resultModel.getMessage());
                                }

                            } else {
                                ToastUtils.show(GTServiceManager.context.getResources().
                                        getString(R.string.str_login_server_error));
                            }

                        } else {
                            ToastUtils.show(GTServiceManager.context.getResources().
                                    getString(R.string.str_login_server_error));
                        }
                    }
                });
    }

    /**
     * Builds the grid before any data arrives so refreshCalendar finds the adapter. Shows the
     * button unsigned, makes a click log an analytics event and sign, then starts loading the
     * signed list.
     */
    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_job_sign_receive);
        initGrid();
        updateSignButton();

        binding.signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserSignActivity.this,
                        getString(R.string.sign_sign_right_now));
                showLoading(true);
                requestSign();
            }
        });

        showLoading(true);
        requestSignList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews reads binding, so binding has to be assigned before initViews runs.
        binding = this.setContentLayout(R.layout.activity_user_sign);
        initBinding(binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the list callback from touching the views of a destroyed activity.
        if (signListSubscription != null) {
            signListSubscription.unsubscribe();
        }
        hideLoading();
    }
}
