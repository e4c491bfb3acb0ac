/*
 * Shows the device call log as a list of distinct numbers, each tagged with its blacklist or
 * whitelist state. initView reads the record type from the intent and asks for the phone
 * permission group under request code 1008. The permission callbacks and the return from the
 * settings screen both re-check the grant, and only once it is held does setupRecyclerView build
 * the list and call loadCallRecords. That loader reads the call log on a new thread, folds
 * repeated numbers into one record with a count, and hands the list to the main thread, which
 * fills the adapter or shows the empty view. Refusing from either dialog finishes the activity.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.MsgListBinding;
import com.zc.jxcrtech.android.main.intercept.adapter.CallRecordAdapter;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.CallRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CallRecordActivity extends BaseRxActivity {
    private Context context;
    private MsgListBinding binding;
    private CallRecordAdapter adapter;
    /**
     * Holds the last non-empty list delivered by loadCallRecords; each load replaces it rather
     * than adding to it.
     */
    private List<CallRecord> callRecords;
    /**
     * Read from the "type" extra in initView (1 when the extra is absent) and passed unchanged to
     * the adapter.
     */
    private int recordType;

    /**
     * Puts recordType under the "type" key that initView reads back, then plays the slide-in
     * transition.
     */
    public static void start(Activity from, int recordType) {
        Intent intent = new Intent(from, CallRecordActivity.class);
        intent.putExtra("type", recordType);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Success and failure both route to checkPermission, because the outcome is decided by
     * re-querying the grant rather than by which callback fired; callbacks for any other request
     * code are ignored.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 1008) {
                checkPermission(requestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 1008) {
                checkPermission(requestCode);
            }
        }
    };

    /**
     * Not cancelable, so the user must choose: OK resumes the pending permission request through
     * the rationale, and Cancel closes the screen instead of leaving it without data.
     */
    private RationaleListener permissionRationale = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AlertDialog.newBuilder(CallRecordActivity.this)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.str_permission_warning))
                    .setMessage(getResources().getString(R.string.str_permission_content))
                    .setPositiveButton(getResources().getString(R.string.str_permission_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.str_permission_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    })
                    .show();
        }
    };

    /**
     * With the phone permission granted, builds the list at once; otherwise shows the library's
     * settings dialog tied to the same code, so the return from system settings arrives in
     * onActivityResult. Any exception is only printed, which leaves the screen without a list.
     */
    private void checkPermission(int code) {
        try {
            if (AndPermission.hasPermission(CallRecordActivity.this, Permission.PHONE)) {
                setupRecyclerView();
            } else {
                SettingDialog permissionDialog = AndPermission.defaultSettingDialog(CallRecordActivity.this, code);
                permissionDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
                permissionDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before loadCallRecords, because the load's subscriber writes into the adapter
     * created here. It can be reached both from the permission callback and from onActivityResult;
     * each call makes a new adapter and starts a new load.
     */
    private void setupRecyclerView() {
        binding.contentView.setVisibility(View.VISIBLE);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(manager);
        adapter = new CallRecordAdapter(this, recordType);
        binding.recyclerView.setAdapter(adapter);

        loadCallRecords();
    }

    private void requestCallLogPermission() {
        AndPermission.with(this)
                .requestCode(1008)
                .permission(Permission.PHONE)
                .callback(permissionListener)
                .rationale(permissionRationale).start();
    }

    /**
     * The cursor work runs on a new thread and the result is observed on the main thread, so the
     * view changes in the subscriber happen on the UI thread.
     */
    private void loadCallRecords() {
        showLoading(true);
        Observable.create(new Observable.OnSubscribe<List<CallRecord>>() {
            @Override
            public void call(Subscriber<? super List<CallRecord>> subscriber) {
                List<CallRecord> records = new ArrayList<>();
                Cursor cursor = null;
                // Numbers already turned into records, checked before each row so a repeated
                // number only bumps a count.
                List<String> exists = new ArrayList<>();
                try {
                    Uri callUri = CallLog.Calls.CONTENT_URI;
                    String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME};
                    // Sorting by _ID descending puts the newest calls first, so the first row seen
                    // for a number, whose date becomes callTime, is its latest call. Example: rows
                    // A(newest), B, A give A with count 2 and the newest A's time, then B with
                    // count 1.
                    cursor = getContentResolver().query(callUri, columns, null, null, CallLog.Calls._ID + " desc");
                    if (cursor != null) {
                        // Both lists are read once per load, before the loop, and matched against
                        // each number by exact string equality.
                        List<BlacklistRecord> blacklistRecords = BlacklistDao.getInstance().getAll();
                        List<WhiteListRecord> whiteListRecords = WhiteListManager.getInstance().getAll();
                        while (cursor.moveToNext()) {
                            String phoneNumber = cursor.getString(0);
                            long callDate = cursor.getLong(1);
                            cursor.getInt(2);
                            if (exists.contains(phoneNumber)) {
                                // a number seen before only raises the count of its record
                                for (CallRecord record : records) {
                                    if (record.getPhoneNumber().equals(phoneNumber)) {
                                        record.setCount(record.getCount() + 1);
                                    }
                                }
                                continue;
                            }
                            CallRecord record = new CallRecord();
                            record.setPhoneNumber(phoneNumber);
                            record.setCallTime(AppUtils.formatDate(callDate));
                            record.setCount(1);
                            record.setSupportTel(false);
                            record.setSupportMsg(false);
                            // A blacklist match sets list mode 1 and copies the harass type and
                            // the call and message flags; the first match wins.
                            for (BlacklistRecord blacklistRecord : blacklistRecords) {
                                if (blacklistRecord.getPhoneNumber().equals(phoneNumber)) {
                                    record.setListMode(1);
                                    record.setHarassType(blacklistRecord.getHarassType());
                                    record.setSupportTel(blacklistRecord.getSupportTel());
                                    record.setSupportMsg(blacklistRecord.getSupportMsg());
                                    break;
                                }
                            }
                            // Checked after the blacklist, so a number present in both ends with
                            // mode 2 while keeping the flags copied from the blacklist entry.
                            for (WhiteListRecord whiteListRecord : whiteListRecords) {
                                if (whiteListRecord.getPhoneNumber().equals(phoneNumber)) {
                                    record.setListMode(2);
                                    break;
                                }
                            }
                            exists.add(phoneNumber);
                            records.add(record);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Closing sits in finally so the cursor is released even when a row read
                    // throws.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Emitted from finally, so the subscriber always receives a list: empty when
                    // the query returned null, partial when an exception stopped the loop.
                    subscriber.onNext(records);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CallRecord>>() {
                    @Override
                    public void call(List<CallRecord> callRecords) {
                        dismissLoading();
                        // A null or empty result shows the empty view and hides the list.
                        if (callRecords != null && callRecords.size() > 0) {
                            CallRecordActivity.this.callRecords = callRecords;
                            adapter.setData(CallRecordActivity.this.callRecords);
                            binding.emptyView.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            binding.emptyView.setVisibility(View.VISIBLE);
                            binding.recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        setTitle(R.string.str_intercept_call_record);
        // Defaults to 1 when the launcher did not pass a type.
        recordType = getIntent().getIntExtra("type", 1);
        requestCallLogPermission();
    }

    /**
     * Reached when the user comes back from the settings screen opened by checkPermission; the
     * grant is checked again and the screen closes if it is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1008:
                if (AndPermission.hasPermission(CallRecordActivity.this, Permission.PHONE)) {
                    setupRecyclerView();
                } else {
                    if (!isFinishing()) {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be assigned here, since setupRecyclerView and the load's subscriber
        // both reach their views through it.
        binding = (MsgListBinding) inflateBinding(R.layout.activity_msg_list);
        setBindingView(binding);
    }
}
