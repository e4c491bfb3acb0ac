/*
 * Lets the user type a phone number and save it to the blacklist when the screen type is 1, or to
 * the white list for any other type. start passes the type in the "type" extra, and initView reads
 * it back. initView also hides the blacklist-only sections for the white list and wires the call
 * and message toggles, a three-column harass-type grid and the add button. The add button
 * validates the input and then calls addNumber, which replaces any earlier record for the number
 * and closes the screen. The listeners write supportTel, supportMsg and harassType, and addNumber
 * reads them only when it saves.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ActivityAddInputBinding;
import com.zc.jxcrtech.android.main.intercept.adapter.HarassTypeAdapter;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;

/**
 * Feature   : 手动添加拦截内容
 */
public class AddInputActivity extends BaseActivity {

    /**
     * Opens this screen with the given type in the "type" extra: 1 targets the blacklist and any
     * other value the white list. The slide transition is set straight after startActivity so that
     * it applies to this launch.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, AddInputActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private ActivityAddInputBinding binding;
    private Context context;
    private HarassTypeAdapter harassTypeAdapter;
    /**
     * Position last reported by the harass-type grid, stored unchanged on a new blacklist record;
     * it stays 0 until an item is tapped.
     */
    private int harassType;
    /**
     * 1 means blacklist, anything else white list; set once in initView from the intent.
     */
    private int inputType;
    /**
     * Both intercept options start enabled and change only when their rows are tapped.
     */
    private boolean supportTel = true;
    private boolean supportMsg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityAddInputBinding) inflateBinding(R.layout.activity_add_input);
        setBindingView(binding);
    }

    /**
     * Deletes the existing record for the number first, so saving replaces it instead of adding a
     * duplicate entry. A blacklist record carries the harass type and both intercept flags. A
     * white-list record carries only the number and the current time in epoch milliseconds. Shows
     * a success toast, then closes the screen.
     */
    private void addNumber(String phoneNumber) {
        if (inputType == 1) {
            //添加到黑名单
            BlacklistRecord exist = BlacklistDao.getInstance().queryByNumber(phoneNumber);
            if (exist != null) {
                BlacklistDao.getInstance().delete(exist);
            }
            BlacklistRecord record = new BlacklistRecord();
            record.setPhoneNumber(phoneNumber);
            record.setTime(System.currentTimeMillis());
            record.setHarassType(harassType);
            record.setSupportTel(supportTel);
            record.setSupportMsg(supportMsg);
            BlacklistDao.getInstance().insert(record);
        } else {
            //添加到白名单
            WhiteListRecord exist = WhiteListManager.getInstance().queryByNumber(phoneNumber);
            if (exist != null) {
                WhiteListManager.getInstance().delete(exist);
            }
            WhiteListRecord record = new WhiteListRecord();
            record.setPhoneNumber(phoneNumber);
            record.setTime(System.currentTimeMillis());
            WhiteListManager.getInstance().insert(record);
        }

        ToastUtils.show(getResources().getString(R.string.str_intercept_add_key_word_success));
        // Skips finish when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        setTitle(R.string.str_intercept_from_input);
        // A missing extra falls back to 1, which opens the blacklist form.
        inputType = getIntent().getIntExtra("type", 1);
        // Intercept mode and harass type only matter for blacklist records, so the white-list form
        // hides both sections.
        if (inputType == 1) {
            binding.layoutInterceptType.setVisibility(View.VISIBLE);
            binding.layoutHarassType.setVisibility(View.VISIBLE);
        } else {
            binding.layoutInterceptType.setVisibility(View.GONE);
            binding.layoutHarassType.setVisibility(View.GONE);
        }
        // Each tap flips supportTel and redraws both check icons from the current flags.
        binding.layoutTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截电话
                if (supportTel) {
                    supportTel = false;
                } else {
                    supportTel = true;
                }
                updateCheckBoxes();
            }
        });
        binding.layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截短信
                if (supportMsg) {
                    supportMsg = false;
                } else {
                    supportMsg = true;
                }
                updateCheckBoxes();
            }
        });

        binding.recyclerHarassType.setLayoutManager(new GridLayoutManager(context, 3));
        binding.recyclerHarassType.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerHarassType.setHasFixedSize(true);
        // The grid reports the tapped position through the select listener, and that position is
        // copied into harassType.
        harassTypeAdapter = new HarassTypeAdapter(context, 0);
        binding.recyclerHarassType.setAdapter(harassTypeAdapter);
        harassTypeAdapter.setOnItemSelectListener(new HarassTypeAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                harassType = position;
            }
        });
        binding.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming keeps surrounding spaces out of both the emptiness check and the
                // 11-character length check.
                String phoneNumber = binding.editPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(getResources().getString(R.string.str_login_input_phone));
                } else {
                    // The number must pass PhoneUtils.isPhoneNumber and also be exactly 11
                    // characters long. For example, a 10-digit entry gets the error toast.
                    if (!PhoneUtils.isPhoneNumber(phoneNumber) || phoneNumber.length() != 11) {
                        ToastUtils.show(getResources().getString(R.string.str_login_input_phone_error));
                    } else {
                        // The checks run in order: empty input, then bad format or length, then
                        // neither intercept option enabled. The last check also runs for
                        // white-list saves, using whatever values the flags hold.
                        if (!supportTel && !supportMsg) {
                            ToastUtils.show(getResources().getString(R.string.str_intercept_no_support));
                        } else {
                            addNumber(phoneNumber);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets each icon from its flag: the checked drawable when the flag is true, the unchecked one
     * otherwise.
     */
    private void updateCheckBoxes() {
        if (supportTel) {
            binding.ivTelCheck.setImageResource(R.drawable.ic_check_box_checked);
        } else {
            binding.ivTelCheck.setImageResource(R.drawable.ic_check_box_check);
        }
        if (supportMsg) {
            binding.ivMsgCheck.setImageResource(R.drawable.ic_check_box_checked);
        } else {
            binding.ivMsgCheck.setImageResource(R.drawable.ic_check_box_check);
        }
    }
}
