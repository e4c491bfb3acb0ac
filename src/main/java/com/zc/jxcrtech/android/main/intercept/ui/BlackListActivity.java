/*
 * Lists blacklist records filtered by intercept mode and harass type, and lets the user add and
 * delete entries. Each spinner selection stores its position as a filter and reloads the list.
 * onResume also reloads, so entries added on the screens opened from the add popup appear on
 * return. loadRecords queries BlacklistDao off the main thread and refills the shared records
 * list. refreshList then hands that list to the adapter or shows the empty layout. Delete removes
 * the adapter's selected records from both the list and the DAO.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ActivityInterceptBlackListBinding;
import com.zc.jxcrtech.android.main.intercept.adapter.BlackListAdapter;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Feature   : 黑名单
 */
public class BlackListActivity extends BaseActivity {

    /**
     * Opens the blacklist screen with a slide transition.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BlackListActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private ActivityInterceptBlackListBinding binding;
    private Context context;
    private BlackListAdapter adapter;
    /**
     * Backing list handed to the adapter through setData; each load clears and refills it, and
     * deletes remove entries from it.
     */
    private List<BlacklistRecord> records = new ArrayList<>();
    /**
     * Both filters hold spinner positions, with 0 meaning "all", and are passed unchanged to
     * BlacklistDao.query.
     */
    private int harassFilter = 0;
    private int modeFilter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityInterceptBlackListBinding) inflateBinding(R.layout.activity_intercept_black_list);
        setBindingView(binding);
    }

    /**
     * Position 0 is all, 1 is calls and 2 is messages; the chosen position becomes modeFilter.
     */
    private void setupModeSpinner() {
        List<String> data = new ArrayList<>();
        data.add(getResources().getString(R.string.str_intercept_all));
        data.add(getResources().getString(R.string.str_intercept_tel));
        data.add(getResources().getString(R.string.str_intercept_msg));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(BlackListActivity.this, R.layout.item_spinner, data);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.spinnerMode.setAdapter(arrayAdapter);
        binding.spinnerMode.setSelection(0, true);
        binding.spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the calls and messages choices log an analytics event. Every selection,
                // including "all", updates the filter and reloads.
                switch (position) {
                    case 1:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_tel));
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_msg));
                        break;
                    default:
                        break;
                }
                modeFilter = position;
                loadRecords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Position 0 is all, followed by fraud, harassment, intermediary, recruitment, promotion,
     * insurance and other at positions 1 to 7. The position becomes harassFilter.
     */
    private void setupHarassSpinner() {
        List<String> data = new ArrayList<>();
        data.add(getResources().getString(R.string.str_intercept_all));
        data.add(getResources().getString(R.string.str_intercept_fraud));
        data.add(getResources().getString(R.string.str_intercept_harass));
        data.add(getResources().getString(R.string.str_intercept_intermediary));
        data.add(getResources().getString(R.string.str_intercept_recruit));
        data.add(getResources().getString(R.string.str_intercept_promote));
        data.add(getResources().getString(R.string.str_intercept_insurance));
        data.add(getResources().getString(R.string.str_intercept_other));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(BlackListActivity.this, R.layout.item_spinner, data);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.spinnerHarass.setAdapter(arrayAdapter);
        binding.spinnerHarass.setSelection(0, true);
        binding.spinnerHarass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 to 7 each log their own analytics event; position 0 logs nothing but
                // still reloads.
                switch (position) {
                    case 1:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_fraud));
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_harass));
                        break;
                    case 3:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_intermediary));
                        break;
                    case 4:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_recruit));
                        break;
                    case 5:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_promote));
                        break;
                    case 6:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_insurance));
                        break;
                    case 7:
                        MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_other));
                        break;
                    default:
                        break;
                }
                harassFilter = position;
                loadRecords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds a popup with four ways to add a blacklist entry: contacts, call records, messages and
     * manual input. Each choice logs an event, dismisses the popup and opens its screen with type
     * 1, the blacklist target.
     */
    private void showAddPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_intercept_add_mode, null);
        final PopupWindow popup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupView.findViewById(R.id.layoutMailList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系人
                MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_add_book));
                popup.dismiss();
                ContactsListActivity.start(BlackListActivity.this, 1);
            }
        });

        popupView.findViewById(R.id.layoutTelRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //电话
                MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_add_calls));
                popup.dismiss();
                CallRecordActivity.start(BlackListActivity.this, 1);
            }
        });

        popupView.findViewById(R.id.layoutMsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //短信
                MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_add_msg));
                popup.dismiss();
                MsgListActivity.start(BlackListActivity.this, 1);
            }
        });

        popupView.findViewById(R.id.layoutInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手动输入
                MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_add_input));
                popup.dismiss();
                AddInputActivity.start(BlackListActivity.this, 1);
            }
        });


        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Lowering the window alpha to 0.5 fades the activity while the popup is open; the dismiss
        // listener restores it to 1.
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        // Anchored below settingImage and offset 15 pixels down; this method is only called from
        // that image's click listener.
        popup.showAsDropDown(settingImage, 0, 15);
    }

    /**
     * Shows the loading state, queries the DAO on a new thread, and refreshes the list on the main
     * thread. The list is cleared and refilled there with the result, so it holds only rows
     * matching the filters of that query. A null or empty result leaves it empty and shows the
     * empty layout.
     */
    private void loadRecords() {
        showLoading(true);
        Observable.create(new Observable.OnSubscribe<List<BlacklistRecord>>() {
            @Override
            public void call(Subscriber<? super List<BlacklistRecord>> subscriber) {
                // Runs on the new thread and reads the filter values current at that moment, so a
                // quick second selection triggers its own query.
                List<BlacklistRecord> data = BlacklistDao.getInstance().query(modeFilter, harassFilter);
                subscriber.onNext(data);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BlacklistRecord>>() {
            @Override
            public void call(List<BlacklistRecord> data) {
                hideLoading();
                if (records != null && records.size() > 0) {
                    records.clear();
                }
                if (data != null && data.size() > 0) {
                    records.addAll(data);
                }
                refreshList();
            }
        });
    }

    /**
     * With rows present, the adapter gets the list, is told to redraw and the list is shown. With
     * no rows, only the empty layout is shown and the adapter is not updated.
     */
    private void refreshList() {
        if (records.size() > 0) {
            if (adapter != null) {
                adapter.setData(records);
                adapter.notifyDataSetChanged();
            }
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.layoutEmpty.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.GONE);
            binding.layoutEmpty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initView() {
        super.initView();
        context = this;
        setTitle(R.string.str_intercept_black_list);

        //设置添加按钮
        if (settingImage != null) {
            settingImage.setVisibility(View.VISIBLE);
            settingImage.setImageResource(R.drawable.ic_intercept_add);
            // The add and delete images come from the base activity and are only wired when that
            // layout provides them.
            settingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddPopup();
                }
            });
        }

        if (deleteImage != null) {
            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each selected record that is still in records is removed from both the list
                    // and the DAO, and the view is refreshed once afterwards. Matching uses
                    // List.contains, so it relies on BlacklistRecord equality. Selected records
                    // not in the current list are skipped.
                    if (adapter != null) {
                        List<BlacklistRecord> deleteRecords = adapter.getSelectedRecords();
                        if (deleteRecords != null && deleteRecords.size() > 0) {
                            MobclickAgent.onEvent(context, getString(R.string.intercept_black_list_delete));
                            for (BlacklistRecord record : deleteRecords) {
                                if (records.contains(record)) {
                                    records.remove(record);
                                    BlacklistDao.getInstance().delete(record);
                                }
                            }
                            refreshList();
                        }
                    }
                }
            });
        }

        //设置spinner
        setupModeSpinner();
        // The spinners are set up before the adapter exists; refreshList checks adapter for null,
        // so a load that ends before then only toggles visibility.
        setupHarassSpinner();

        //初始化list
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);

        // The adapter starts without data; rows arrive through the load in onResume.
        adapter = new BlackListAdapter(context);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, covering the first display and returns from the add screens.
        loadRecords();
    }
}
