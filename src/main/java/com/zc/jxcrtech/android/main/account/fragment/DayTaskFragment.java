/*
 * Shows the task lists held as Serializable values in the fragment's arguments, under the keys
 * returned by sections(). showTasks rebuilds every row from those lists. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, updates the matching tasks in place.
 * It then credits the coins to a UserJobActivity host and redraws. Because the receiver changes
 * the argument objects themselves, the lists always hold the current state that showTasks draws.
 */
package com.zc.jxcrtech.android.main.account.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.events.TaskListResponse;
import com.zc.jxcrtech.android.main.account.ui.UserInfoActivity;
import com.zc.jxcrtech.android.main.account.ui.UserJobActivity;
import com.zc.jxcrtech.android.main.account.ui.UserSignActivity;

import java.util.List;

/**
 * Task lists of the task centre (novice, daily, weekly): each task with its reward and "go" until
 * it is finished. A task finished elsewhere (the server pays it then) is announced by the local
 * broadcast com.android.action.finish.one.task with the task key in "flag".
 */
public class DayTaskFragment extends Fragment {

    /**
     * Value of finish and receive that marks a task as completed and paid.
     */
    public static final int DONE = 5;
    /**
     * Null until onCreateView runs, so showTasks does nothing before the first view exists.
     */
    private LinearLayout container;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // equals with a null key is false, so a broadcast without a flag matches no task.
            String key = intent.getStringExtra("flag");
            for (String section : sections()) {
                for (TaskListResponse.TaskInfo info : tasks(section)) {
                    // Finished tasks are skipped. A key found in several sections is updated and
                    // credited in each of them.
                    if (info.getFinish() != DONE && info.getTaskKey() != null && info.getTaskKey().equals(key)) {
                        // A share task pays per share up to its maximum; the others pay once.
                        int coins = Math.max(0, Math.min(info.getJXCurrency(),
                                info.getMaxJXCurrency() - info.getAcquiredJXCurrency()));
                        // coins is the reward capped by what remains to the maximum, and never
                        // negative. For example, reward 10, maximum 30 and acquired 25 give
                        // min(10, 5) = 5, so acquired becomes 30 and the task is finished.
                        info.setAcquiredJXCurrency(info.getAcquiredJXCurrency() + coins);
                        // Only reaching the maximum finishes a task; below it, the task stays open
                        // for further broadcasts.
                        if (info.getAcquiredJXCurrency() >= info.getMaxJXCurrency()) {
                            info.setFinish(DONE);
                            info.setReceive(DONE);
                        }
                        // Called even when coins is 0, in which case the host's totals do not
                        // change.
                        credit(coins);
                    }
                }
            }
            // Redraws once after all sections are updated, rather than once per task.
            showTasks();
        }
    };

    /** Argument keys of the task lists shown, in order. */
    protected String[] sections() {
        // Overridable, but it must stay index-aligned with sectionTitles: the title for
        // sections()[i] is sectionTitles()[i].
        return new String[]{"novice", "day", "week"};
    }

    protected int[] sectionTitles() {
        return new int[]{R.string.str_job_novice_task, R.string.str_job_day_task, R.string.str_job_week_task};
    }

    @SuppressWarnings("unchecked")
    private List<TaskListResponse.TaskInfo> tasks(String section) {
        // Requires arguments to be set. A missing key gives null, which showTasks skips but the
        // receiver would iterate.
        return (List<TaskListResponse.TaskInfo>) getArguments().getSerializable(section);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just the view's, so broadcasts still
        // update the lists while no view exists.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(finishReceiver,
                new IntentFilter("com.android.action.finish.one.task"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it, the manager would keep delivering
        // to a destroyed fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(finishReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, parent, false);
        container = (LinearLayout) view.findViewById(R.id.taskContainer);
        showTasks();
        return view;
    }

    private void showTasks() {
        if (container == null)
            return;
        // Every call rebuilds the whole container, so row views hold no state between draws.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < sections().length; i++) {
            List<TaskListResponse.TaskInfo> list = tasks(sections()[i]);
            // A section with no tasks gets no title either.
            if (list == null || list.isEmpty())
                continue;
            TextView title = (TextView) inflater.inflate(R.layout.item_task_section, container, false);
            title.setText(sectionTitles()[i]);
            container.addView(title);
            for (final TaskListResponse.TaskInfo info : list) {
                View row = inflater.inflate(R.layout.item_task, container, false);
                ((TextView) row.findViewById(R.id.tvTaskName)).setText(info.getTaskName());
                ((TextView) row.findViewById(R.id.tvTaskReward)).setText(getString(R.string.str_task_reward, info.getJXCurrency()));
                Button button = (Button) row.findViewById(R.id.btnTask);
                // A finished task shows as received, with its button disabled and greyed.
                if (info.getFinish() == DONE) {
                    button.setText(R.string.str_task_received);
                    button.setEnabled(false);
                    button.setBackgroundResource(R.drawable.selector_common_app_cancel);
                } else {
                    button.setText(R.string.str_task_go);
                    // Only the dateSign and improvingData tasks can be started from here, matching
                    // the two screens go can open. Other open tasks show "go" disabled.
                    button.setEnabled("dateSign".equals(info.getTaskKey()) || "improvingData".equals(info.getTaskKey()));
                    button.setBackgroundResource(R.drawable.selector_common_app_theme_color);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            go(info.getTaskKey());
                        }
                    });
                }
                container.addView(row);
            }
        }
    }

    /** Opens the account screen that does the task; tasks done on other screens have no "go". */
    private void go(String key) {
        // dateSign opens the sign-in screen; every other key opens the user info screen.
        if ("dateSign".equals(key))
            UserSignActivity.start(getActivity());
        else
            UserInfoActivity.startUserInfoActivity(getActivity());
    }

    /** The server paid the task when it was finished; the host's totals show the coins at once. */
    private void credit(int coins) {
        // Only a UserJobActivity host shows the coins immediately; under any other host the credit
        // is dropped locally.
        if (getActivity() instanceof UserJobActivity) {
            UserJobActivity host = (UserJobActivity) getActivity();
            // Today's total and the overall total both grow by the same amount before the views
            // are refreshed; for example, 5 coins take 10 and 100 to 15 and 105.
            host.setTodayCurrency(host.getTodayCurrency() + coins);
            host.setJxCurrency(host.getJxCurrency() + coins);
            host.refreshCurrencyViews();
        }
    }
}
