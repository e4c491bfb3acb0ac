/*
 * Dialog-style screen that asks whether to blacklist the number in the "phone" extra, with the
 * number formatted into the prompt. No closes the screen. Yes blacklists a non-empty number and
 * then closes. addToBlacklist deletes any record for the number before inserting a new one with
 * harass type 0 and both call and message interception enabled. ImmersionBar is set up in onCreate
 * and released in onDestroy.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;

/**
 * Feature   : 挂断电话添加黑名单弹框
 */
public class CallHangUpSignActivity extends Activity {

    /**
     * Replaced in onCreate by the "phone" extra, which is null when the extra is absent;
     * TextUtils.isEmpty covers both null and empty.
     */
    private String phoneNumber = "";
    private TextView contentText;
    private TextView noView;
    private TextView yesView;

    private void addToBlacklist(String number) {
        //移除已经存在的记录
        BlacklistDao.getInstance().deleteByNumber(number);
        // The new record uses harass type 0 and blocks both calls and messages, with the current
        // time in epoch milliseconds.
        BlacklistRecord record = new BlacklistRecord();
        record.setPhoneNumber(number);
        record.setHarassType(0);
        record.setSupportTel(true);
        record.setSupportMsg(true);
        record.setTime(System.currentTimeMillis());
        //添加到黑名单
        BlacklistDao.getInstance().insert(record);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_hang_up_sign);
        ImmersionBar.with(this).init();
        phoneNumber = getIntent().getStringExtra("phone");
        contentText = (TextView) findViewById(R.id.tcContent);
        noView = (TextView) findViewById(R.id.tvNO);
        yesView = (TextView) findViewById(R.id.tvYes);
        // Substitutes the phone number into the prompt's format string.
        contentText.setText(String.format(getResources().getString(R.string.str_intercept_call_sign_tip), phoneNumber));
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing number skips the save, but the screen still closes.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    addToBlacklist(phoneNumber);
                }
                if (!isFinishing()) {
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in onCreate.
        ImmersionBar.with(this).destroy();
    }
}
