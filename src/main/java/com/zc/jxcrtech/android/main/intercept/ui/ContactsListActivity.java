/*
 * Lists the device contacts, one entry per display name carrying that contact's first phone
 * number, each tagged with its blacklist or whitelist state, under a header wrapper with an
 * alphabet index bar and floating section headers. The permission flow matches the call-record
 * screen but uses the contacts group and request code 1007; once granted, setupRecyclerView builds
 * the adapters and calls loadContacts. The loader runs on a new thread, queries every contact ID,
 * then queries each contact's phone rows, normalises the number and skips names already seen. On
 * the main thread the result is appended to the contacts list, the same object given to the
 * adapter and the index decoration, and the adapter, index bar and decoration are refreshed.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ContactsListBinding;
import com.zc.jxcrtech.android.main.intercept.adapter.ContactsAdapter;
import com.zc.jxcrtech.android.main.intercept.adapter.HeaderWrapperAdapter;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.ContactRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;
import com.zc.jxcrtech.android.main.intercept.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContactsListActivity extends BaseRxActivity {
    private Context context;
    private ContactsListBinding binding;
    private ContactsAdapter adapter;
    private HeaderWrapperAdapter headerAdapter;
    private LinearLayoutManager layoutManager;
    private SuspensionDecoration indexDecoration;
    /**
     * Created empty up front because setupRecyclerView hands this same list to the adapter and the
     * decoration before any data exists; loading later fills it in place.
     */
    private List<ContactRecord> contacts = new ArrayList<>();
    private int recordType;

    /**
     * Puts recordType under the "type" key read in initView, then plays the slide-in transition.
     */
    public static void start(Activity from, int recordType) {
        Intent intent = new Intent(from, ContactsListActivity.class);
        intent.putExtra("type", recordType);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Both outcomes route to checkPermission, which decides by re-querying the contacts grant;
     * other request codes are ignored.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 1007) {
                checkPermission(requestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 1007) {
                checkPermission(requestCode);
            }
        }
    };

    /**
     * Not cancelable: OK resumes the pending request through the rationale, Cancel closes the
     * screen.
     */
    private RationaleListener permissionRationale = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AlertDialog.newBuilder(ContactsListActivity.this)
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
     * With the contacts permission granted, builds the list; otherwise shows the library's
     * settings dialog with the same code so the return lands in onActivityResult. Exceptions are
     * only printed.
     */
    private void checkPermission(int code) {
        try {
            if (AndPermission.hasPermission(ContactsListActivity.this, Permission.CONTACTS)) {
                setupRecyclerView();
            } else {
                SettingDialog permissionDialog = AndPermission.defaultSettingDialog(ContactsListActivity.this, code);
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
     * Must run before loadContacts, because the load's subscriber uses adapter, headerAdapter and
     * indexDecoration created here.
     */
    private void setupRecyclerView() {
        binding.contentView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(ContactsListActivity.this);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactsAdapter(this, contacts, recordType);
        // The wrapper is what the RecyclerView shows; its header binder casts each header object
        // to String for tvName, so any header data must be a String.
        headerAdapter = new HeaderWrapperAdapter(adapter) {
            @Override
            protected void bindHeader(CommonViewHolder holder, int viewType, int position, Object o) {
                holder.setText(R.id.tvName, (String) o);
            }
        };
        // Gives the inner adapter a reference to the wrapper that sits around it.
        adapter.setHeaderAdapter(headerAdapter);
        binding.recyclerView.setAdapter(headerAdapter);
        // The decoration receives the header count so its section headers skip the wrapper's
        // header rows; the count is read at this moment.
        binding.recyclerView.addItemDecoration(indexDecoration = new SuspensionDecoration(this, contacts).setHeaderViewCount(headerAdapter.getHeaderCount()));
        binding.recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        //使用indexBar
        binding.indexBar.setmPressedShowTextView(binding.indexHint).setNeedRealIndex(true).setmLayoutManager(layoutManager);

        loadContacts();
    }

    private void requestContactsPermission() {
        AndPermission.with(this)
                .requestCode(1007)
                .permission(Permission.CONTACTS)
                .callback(permissionListener)
                .rationale(permissionRationale).start();
    }

    /**
     * Cursor work runs on a new thread and the result is observed on the main thread, where views
     * and adapters are updated.
     */
    private void loadContacts() {
        showLoading(false);
        Observable.create(new Observable.OnSubscribe<List<ContactRecord>>() {
            @Override
            public void call(Subscriber<? super List<ContactRecord>> subscriber) {
                Cursor cursor = null;
                List<ContactRecord> records = new ArrayList<>();
                try {
                    cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                            new String[]{ContactsContract.Contacts._ID}, null, null, null);
                    // The getCount check is required because the do-while reads the current row
                    // before its first moveToNext; an empty cursor skips the loop and emits an
                    // empty list.
                    if (cursor != null && cursor.getCount() > 0) {
                        List<BlacklistRecord> blacklistRecords = BlacklistDao.getInstance().getAll();
                        List<WhiteListRecord> whiteListRecords = WhiteListManager.getInstance().getAll();
                        List<String> exists = new ArrayList<>();
                        cursor.moveToFirst();
                        // Declared outside the loop, so a contact with no phone row keeps the
                        // previous contact's values: an empty number is then skipped, and a name
                        // that was already recorded is rejected by the check below.
                        String phoneNumber = "";
                        String contactName = "";
                        do {
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            // The contact ID is joined straight into the selection, and only the
                            // first phone row is read, so each contact contributes at most one
                            // number.
                            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                            try {
                                if (phoneCursor != null && phoneCursor.moveToFirst()) {
                                    int columnNumber = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                    int columnNameIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                                    phoneNumber = phoneCursor.getString(columnNumber);
                                    contactName = phoneCursor.getString(columnNameIndex);
                                    // Spaces are removed, then "+86" anywhere in the string.
                                    // Example: "+86 123 4567" becomes "1234567", and only this
                                    // form is compared with the blacklist and whitelist.
                                    phoneNumber = phoneNumber.replace(" ", "");
                                    if (phoneNumber.contains("+86")) {
                                        phoneNumber = phoneNumber.replace("+86", "");
                                    }
                                }
                            } finally {
                                // Each contact's phone cursor is closed in finally, even when
                                // reading its columns throws.
                                if (phoneCursor != null) {
                                    phoneCursor.close();
                                }
                            }
                            // Inside a do-while, continue jumps to the moveToNext condition, so
                            // the outer cursor still advances.
                            if (TextUtils.isEmpty(phoneNumber)) {
                                continue;
                            }
                            // Duplicates are detected by display name, not number: two contacts
                            // with the same name keep only the first one reached.
                            if (!exists.contains(contactName)) {
                                ContactRecord record = new ContactRecord();
                                record.setName(contactName);
                                record.setPhoneNumber(phoneNumber);
                                record.setSupportTel(false);
                                record.setSupportMsg(false);
                                // A blacklist match sets list mode 1 and copies the harass type
                                // and flags; the first match wins.
                                for (BlacklistRecord blacklistRecord : blacklistRecords) {
                                    if (blacklistRecord.getPhoneNumber().equals(phoneNumber)) {
                                        record.setListMode(1);
                                        record.setHarassType(blacklistRecord.getHarassType());
                                        record.setSupportTel(blacklistRecord.getSupportTel());
                                        record.setSupportMsg(blacklistRecord.getSupportMsg());
                                        break;
                                    }
                                }
                                // Checked after the blacklist, so a number on both lists ends with
                                // mode 2 and keeps the flags copied from the blacklist.
                                for (WhiteListRecord whiteListRecord : whiteListRecords) {
                                    if (whiteListRecord.getPhoneNumber().equals(phoneNumber)) {
                                        record.setListMode(2);
                                        break;
                                    }
                                }
                                exists.add(contactName);
                                records.add(record);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Closing the outer cursor in finally releases it even when a nested query
                    // throws.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Emitted from finally, so the subscriber always gets a list, possibly empty
                    // or cut short by an exception.
                    subscriber.onNext(records);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactRecord>>() {
                    @Override
                    public void call(List<ContactRecord> list) {
                        dismissLoading();
                        if (list != null && list.size() > 0) {
                            // Appends into the shared list instead of replacing it, keeping the
                            // same object that the adapter and decoration were given.
                            contacts.addAll(list);
                            // The index bar needs the source data and the header offset to map its
                            // letters to positions; invalidate redraws it with the new letters.
                            binding.indexBar.setmSourceDatas(contacts).setHeaderViewCount(headerAdapter.getHeaderCount()).invalidate();
                            adapter.setData(contacts);
                            // The notification goes to the wrapper because the wrapper, not the
                            // inner adapter, is attached to the RecyclerView.
                            headerAdapter.notifyDataSetChanged();
                            indexDecoration.setmDatas(contacts);
                            binding.emptyView.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // A null or empty result shows the empty view and hides the list.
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
        setTitle(R.string.str_intercept_book);
        // Defaults to 1 when no type was passed.
        recordType = getIntent().getIntExtra("type", 1);
        requestContactsPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1007:
                if (AndPermission.hasPermission(ContactsListActivity.this, Permission.CONTACTS)) {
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
        // The binding must be assigned here, since every later step reaches its views through it.
        binding = (ContactsListBinding) inflateBinding(R.layout.activity_contacts_list);
        setBindingView(binding);
    }
}
