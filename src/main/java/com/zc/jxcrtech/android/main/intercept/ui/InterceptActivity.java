/*
 * Shows one RecyclerView switched between two tabs: intercepted records (type 1) and whitelisted
 * records (type 2), both read from InterceptRecordDao. Each tab click restyles both tabs, reloads
 * that type's records and attaches that tab's adapter, so the list is refreshed only on a tab
 * click or when the screen opens on the intercept tab. The status bar colour is set with
 * ImmersionBar in initView and released in onDestroy, and the title bar is padded below the status
 * bar.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.InterceptBinding;
import com.zc.jxcrtech.android.main.intercept.adapter.InterceptListAdapter;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecord;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecordDao;
import com.zc.jxcrtech.android.utils.AppUtils;

import java.util.List;

public class InterceptActivity extends BaseRxActivity {
    private InterceptBinding binding;
    private InterceptListAdapter interceptAdapter;
    private InterceptListAdapter whitelistAdapter;

    /**
     * Type keys passed to getRecords: 2 selects whitelist records, 1 intercepted ones.
     */
    private final int typeWhitelist = 2;
    private final int typeIntercept = 1;

    /**
     * Null-safe and writes only on a change; hiding uses GONE, so the hidden view takes no layout
     * space.
     */
    private void setViewVisible(boolean visible, View view) {
        if (view != null) {
            if (visible) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the records on the calling thread (the main thread here), fills the adapter, attaches
     * it, then shows the list or the empty view for a null or empty result.
     */
    private void showInterceptList() {
        List<InterceptRecord> list = InterceptRecordDao.getInstance().getRecords(typeIntercept);
        interceptAdapter.setData(list);
        binding.recyclerView.setAdapter(interceptAdapter);
        if (list != null && list.size() > 0) {
            setViewVisible(false, binding.emptyView);
            setViewVisible(true, binding.recyclerView);
        } else {
            setViewVisible(true, binding.emptyView);
            setViewVisible(false, binding.recyclerView);
        }
    }

    /**
     * Same flow as showInterceptList, for type 2, with the separate whitelist adapter.
     */
    private void showWhitelist() {
        List<InterceptRecord> list = InterceptRecordDao.getInstance().getRecords(typeWhitelist);
        whitelistAdapter.setData(list);
        binding.recyclerView.setAdapter(whitelistAdapter);
        if (list != null && list.size() > 0) {
            setViewVisible(false, binding.emptyView);
            setViewVisible(true, binding.recyclerView);
        } else {
            setViewVisible(true, binding.emptyView);
            setViewVisible(false, binding.recyclerView);
        }
    }

    @Override
    public void initView() {
        super.initView();
        hideTitleBar();
        ImmersionBar.with(this).statusBarColor(R.color.c_app_theme).init();
        // Posted to the view's queue, so the padding is applied after initView returns rather than
        // during it.
        binding.titleBar.post(new Runnable() {
            @Override
            public void run() {
                // keep the title bar below the status bar
                binding.titleBar.setPadding(0, AppUtils.getStatusBarHeight(InterceptActivity.this), 0, 0);
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning from settings does not reload anything here; the list changes only
                // when a tab is clicked.
                startActivity(new Intent(InterceptActivity.this, InterceptSettingNewActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        binding.interceptTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.interceptTab.setBackgroundResource(R.drawable.shape_tv_checked_bg);
                binding.interceptTab.setTextColor(getResources().getColor(R.color.common_btn_light_blue_color));
                binding.whitelistTab.setBackgroundResource(R.drawable.shape_tv_un_check_bg);
                binding.whitelistTab.setTextColor(getResources().getColor(R.color.c_6d7f85));
                showInterceptList();
            }
        });
        binding.whitelistTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.interceptTab.setBackgroundResource(R.drawable.shape_tv_un_check_bg);
                binding.interceptTab.setTextColor(getResources().getColor(R.color.c_6d7f85));
                binding.whitelistTab.setBackgroundResource(R.drawable.shape_tv_checked_bg);
                binding.whitelistTab.setTextColor(getResources().getColor(R.color.common_btn_light_blue_color));
                showWhitelist();
            }
        });
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(manager);
        // Two separate adapters let each tab keep its own data while sharing one layout manager
        // and RecyclerView.
        interceptAdapter = new InterceptListAdapter(this);
        whitelistAdapter = new InterceptListAdapter(this);
        // The screen opens on the intercept tab, whose styling is assumed to already come from the
        // layout.
        showInterceptList();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (InterceptBinding) inflateBinding(R.layout.activity_intercept);
        setBindingView(binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state registered for this activity in initView.
        ImmersionBar.with(this).destroy();
    }
}
