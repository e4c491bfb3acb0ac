/*
 * Shows the stored white-list records in a RecyclerView, lets the user delete ticked records and
 * opens one of four add screens from a popup menu. Records are reloaded from WhiteListManager on
 * every onResume, so entries added in ContactsListActivity, CallRecordActivity, MsgListActivity or
 * AddInputActivity appear when the user comes back. The records field is the one list shared by
 * loading, deletion and refreshList: loading refills it on the main thread, and deletion edits it
 * and WhiteListManager together. refreshList picks between the list and the empty-state layout
 * from the size of records.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.WhiteListBinding;
import com.zc.jxcrtech.android.main.intercept.adapter.WhiteListAdapter;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WhiteListActivity extends BaseRxActivity {

    /**
     * Opens this screen with the same right-slide transition that ReplyToneActivity.start uses.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WhiteListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private Context context;
    private WhiteListBinding binding;
    private WhiteListAdapter adapter;
    /**
     * Never reassigned: it is cleared and refilled in place, and adapter.setData receives this
     * same instance.
     */
    private List<WhiteListRecord> records = new ArrayList<>();

    /**
     * Builds a new popup on each call with four entries; each logs an event, closes the popup and
     * starts its picker screen with the argument 2.
     */
    private void showAddPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_intercept_add_mode, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupView.findViewById(R.id.layoutMailList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_white_list_add_book));
                // Dismissing before the next screen starts runs the dismiss listener, which
                // restores the window's full opacity.
                popupWindow.dismiss();
                ContactsListActivity.start(WhiteListActivity.this, 2);
            }
        });
        popupView.findViewById(R.id.layoutTelRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_white_list_add_calls));
                popupWindow.dismiss();
                CallRecordActivity.start(WhiteListActivity.this, 2);
            }
        });
        popupView.findViewById(R.id.layoutMsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_white_list_add_msg));
                popupWindow.dismiss();
                MsgListActivity.start(WhiteListActivity.this, 2);
            }
        });
        popupView.findViewById(R.id.layoutInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_white_list_add_input));
                popupWindow.dismiss();
                AddInputActivity.start(WhiteListActivity.this, 2);
            }
        });

        // Alpha 0.5 makes the whole activity window half transparent while the popup is open; only
        // the dismiss listener sets it back to 1.0, so every way of closing the popup must go
        // through dismiss.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        // Being focusable with a background set lets the back key close the popup through dismiss,
        // which runs the opacity reset.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        // Anchored 15 px below settingImage, which is only reachable from that icon's own click.
        popupWindow.showAsDropDown(settingImage, 0, 15);
    }

    /**
     * Reads the records from WhiteListManager off the main thread, then rebuilds records and
     * refreshes the list on the main thread.
     */
    private void loadRecords() {
        // The loading indicator stays until the result reaches the subscriber on the main thread,
        // which calls hideLoading.
        showLoading(true);
        // 查询所有数据
        Observable.create(new Observable.OnSubscribe<List<WhiteListRecord>>() {

            @Override
            public void call(Subscriber<? super List<WhiteListRecord>> subscriber) {
                List<WhiteListRecord> list = WhiteListManager.getInstance().getAll();
                // Emits the query's list and only calls onNext, never onCompleted.
                subscriber.onNext(list);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<WhiteListRecord>>() {
                @Override
                public void call(List<WhiteListRecord> list) {
                    hideLoading();
                    // 清除所有数据
                    if (records != null && records.size() > 0) {
                        // Clearing first means a null or empty result leaves records empty, which
                        // refreshList shows as the empty layout.
                        records.clear();
                    }
                    if (list != null && list.size() > 0) {
                        // Refills the same field list the adapter is given, on the main thread.
                        records.addAll(list);
                    }
                    refreshList();
                }
            });
    }

    /**
     * With records present, hands them to the adapter and shows the list; with none, only swaps
     * visibility, so the adapter keeps its last data behind the hidden list.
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

        setTitle(R.string.str_intercept_white_list);

        // settingImage and deleteImage come from the base class and are checked for null; when
        // settingImage is null the add popup cannot be opened.
        if (settingImage != null) {
            settingImage.setVisibility(View.VISIBLE);
            settingImage.setImageResource(R.drawable.ic_intercept_add);
            settingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showPopupWindow
                    showAddPopup();
                }
            });
        }

        if (deleteImage != null) {
            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选中结果集
                    if (adapter != null) {
                        // A null or empty selection does nothing and logs no event.
                        List<WhiteListRecord> selectedList = adapter.getSelectedRecords();
                        // 删除选中项
                        if (selectedList != null && selectedList.size() > 0) {
                            MobclickAgent.onEvent(context, getString(R.string.intercept_white_list_delete));
                            for (WhiteListRecord record : selectedList) {
                                // contains and remove use WhiteListRecord equality; each matched
                                // record leaves both the screen list and WhiteListManager, and one
                                // refreshList call follows the loop.
                                if (records.contains(record)) {
                                    records.remove(record);
                                    WhiteListManager.getInstance().remove(record);
                                }
                            }
                            refreshList();
                        }
                    }
                }
            });
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);
        // The adapter starts empty and gets data only through refreshList.
        adapter = new WhiteListAdapter(context);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout before anything uses binding; initView relies on it.
        binding = (WhiteListBinding) bindContentView(R.layout.activity_intercept_white_list);
        setBinding(binding);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in onCreate picks up records added on the picker screens
        // when the user returns.
        loadRecords();
    }
}
