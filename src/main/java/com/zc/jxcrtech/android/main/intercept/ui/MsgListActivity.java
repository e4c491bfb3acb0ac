/*
 * Lists the senders of inbox SMS, one row per phone number, and marks each sender found in the
 * blacklist or whitelist. The list is only shown after the SMS permission is obtained. initView
 * reads the "type" extra and starts permission request 1009. The permission callbacks and
 * onActivityResult then lead to initList, which builds the RecyclerView and calls loadMessages.
 * loadMessages queries the inbox on a new thread and hands the resulting list to the main thread.
 * If the user refuses the permission, the cancel buttons in the dialogs close the screen.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import com.zc.jxcrtech.android.main.intercept.adapter.MsgListAdapter;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.MsgInfoRecord;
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

public class MsgListActivity extends BaseRxActivity {

    private Context context;

    // xml中的实例化的类，包含控件对象
    private MsgListBinding binding;

    // 列表到适配器
    private MsgListAdapter adapter;

    // 消息类型(信箱)
    private int messageType;

    // 短信内容
    private final Uri smsInboxUri = Uri.parse("content://sms/inbox");
    /**
     * The inline numbers show array positions, but rows are read with getColumnIndex by name, so
     * the order of this array does not matter.
     */
    private final String[] smsColumns = new String[] { "_id", // 0
            "address", // 1
            "person", // 2
            "body", // 3
            "date", // 4
            "type", // 5
            "thread_id" // 6
    };

    /**
     * The type is passed as the "type" extra. initView reads it back, with 1 as the default, and
     * hands it to MsgListAdapter.
     */
    public static void start(Activity activity, int type) {
        Intent it = new Intent(activity, MsgListActivity.class);
        it.putExtra("type", type);

        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Success and failure both go to checkPermission, which tests whether the SMS permission is
     * actually held rather than trusting which callback fired. Other request codes are ignored.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 1009) {
                checkPermission(requestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 1009) {
                checkPermission(requestCode);
            }
        }
    };

    /**
     * The rationale dialog cannot be cancelled by tapping outside it. The positive button resumes
     * the pending permission request, and the negative button closes the screen.
     */
    private RationaleListener permissionRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            AlertDialog.newBuilder(MsgListActivity.this)
                    .setCancelable(false)
                    .setTitle(MsgListActivity.this.getResources().getString(R.string.str_permission_warning))
                    .setMessage(MsgListActivity.this.getResources().getString(R.string.str_permission_content))
                    .setPositiveButton(MsgListActivity.this.getResources().getString(R.string.str_permission_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    request.resume();
                                }
                            })
                    .setNegativeButton(MsgListActivity.this.getResources().getString(R.string.str_permission_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                }
                            }).show();
        }
    };

    /**
     * Builds the list when the SMS permission is held. Otherwise it shows a dialog whose cancel
     * button closes the screen. Exceptions are only logged and leave the screen unchanged.
     */
    private void checkPermission(int requestCode) {
        try {
            if (AndPermission.hasPermission(this, Permission.SMS)) {
                initList();
            } else {
                // This settings dialog uses the same request code. When the user comes back from
                // the system settings, onActivityResult handles 1009 and checks the permission
                // again.
                SettingDialog permissionDialog = AndPermission.defaultSettingDialog(this, requestCode);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This may run from both checkPermission and onActivityResult. Each call makes a new adapter
     * and reloads the list, so a repeated call replaces the list instead of adding to it.
     */
    private void initList() {
        binding.layoutContent.setVisibility(View.VISIBLE);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgListAdapter(this, messageType);
        binding.recyclerView.setAdapter(adapter);

        loadMessages();
    }

    private void requestSmsPermission() {
        AndPermission.with(this)
                .requestCode(1009)
                .permission(Permission.SMS)
                .callback(permissionListener)
                .rationale(permissionRationaleListener)
                .start();
    }

    // 读取短信
    private void loadMessages() {
        // This loading indicator is hidden by the subscriber once the list arrives.
        showLoading(true);
        // 从数据库中读取短信
        // 创建一个Observable对象
        Observable.create(new Observable.OnSubscribe<List<MsgInfoRecord>>() {
            @Override
            public void call(Subscriber<? super List<MsgInfoRecord>> subscriber) {
                Cursor cursor = null;
                List<MsgInfoRecord> msgList = new ArrayList<>();
                // Numbers that already have a row, so each sender gets exactly one MsgInfoRecord.
                List<String> listedNumbers = new ArrayList<>();
                try {
                    // Rows come newest first by _id, so each sender's row keeps the body and date
                    // of their newest message. Example: rows _id 9 (A), 7 (B), 5 (A) give A with
                    // the text of row 9 and a count of 2, and B with a count of 1.
                    cursor = getContentResolver().query(smsInboxUri, smsColumns, null, null, "_id desc");// 查系统库中的短信：
                    if (cursor != null) {
                        // 获取黑名单和白名单并进行标记
                        List<BlacklistRecord> listBlacklist = BlacklistDao.getInstance().getAll();
                        List<WhiteListRecord> listWhiteList = WhiteListManager.getInstance().getAll();

                        String phoneNumber;
                        MsgInfoRecord msg;
                        while (cursor.moveToNext()) {
                            phoneNumber = cursor.getString(cursor.getColumnIndex("address"));
                            // Rows without a sender, and senders with these prefixes, are left out of the list entirely.
                            if (phoneNumber == null || phoneNumber.startsWith("10010") || phoneNumber.startsWith("10086") || phoneNumber.startsWith("10001")) {
                                continue;
                            }

                            // replace removes every "+86" in the string, not only the leading one.
                            // For example, "+8612345" becomes "12345" and is grouped with messages
                            // from "12345".
                            if (phoneNumber.startsWith("+86")) {
                                phoneNumber = phoneNumber.replace("+86", "");
                            }

                            // 处理联系人
                            if (!listedNumbers.contains(phoneNumber)) {
                                msg = new MsgInfoRecord();

                                msg.setPhoneNumber(phoneNumber);
                                msg.setMsgContent(cursor.getString(cursor.getColumnIndex("body")));

                                // A null or non-numeric date throws here. The catch then ends the
                                // loop, and the records built so far are still emitted from
                                // finally.
                                long timeLong = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));
                                msg.setCallTime(AppUtils.formatDate(timeLong));
                                // Defaults for a sender on neither list. listMode is only set when
                                // a list entry matches.
                                msg.setCount(1);
                                msg.setSupportTel(false);
                                msg.setSupportMsg(false);

                                // 根据黑名单标记
                                for (BlacklistRecord item : listBlacklist) {
                                    if (item.getPhoneNumber().equals(phoneNumber)) {
                                        msg.setListMode(1);
                                        msg.setHarassType(item.getHarassType());
                                        msg.setSupportTel(item.getSupportTel());
                                        msg.setSupportMsg(item.getSupportMsg());
                                        break;
                                    }
                                }

                                // 根据白名单标记
                                for (WhiteListRecord item : listWhiteList) {
                                    if (item.getPhoneNumber().equals(phoneNumber)) {
                                        msg.setListMode(2);
                                        break;
                                    }
                                }

                                listedNumbers.add(phoneNumber);
                                msgList.add(msg);
                            } else {
                                // 更新消息条数
                                for (MsgInfoRecord item : msgList) {
                                    if (item.getPhoneNumber().equals(phoneNumber)) {
                                        item.setCount(item.getCount() + 1);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // onNext runs in finally, so the UI always receives a list: empty when no
                    // cursor was returned, partial after an exception. onCompleted is never
                    // called.
                    subscriber.onNext(msgList);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MsgInfoRecord>>() {
                    @Override
                    public void call(List<MsgInfoRecord> msgList) {
                        hideLoading();
                        // 设置好了短信
                        if (msgList != null && msgList.size() > 0) {
                            adapter.setData(msgList);

                            binding.layoutEmpty.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            binding.layoutEmpty.setVisibility(View.VISIBLE);
                            binding.recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关联xml文件 实现数据与UI的双向绑定
        binding = (MsgListBinding) inflateBinding(R.layout.activity_msg_list);
        setBindingView(binding);
    }

    @Override
    public void initView() {
        super.initView();
        context = this;

        // 设置标题
        setTitle(R.string.str_intercept_msg);

        // 获取消息类型
        messageType = getIntent().getIntExtra("type", 1);

        // 请求权限
        requestSmsPermission();
    }

    /**
     * Request 1009 is checked again here. The list is built if the SMS permission is now held;
     * otherwise the screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1009:
                if (AndPermission.hasPermission(this, Permission.SMS)) {
                    initList();
                } else {
                    if (!isFinishing()) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }
}
