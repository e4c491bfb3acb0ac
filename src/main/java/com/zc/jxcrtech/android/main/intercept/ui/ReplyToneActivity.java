/*
 * Lets the user pick the tone a caller hears (busy, empty number, powered off or suspended) and
 * applies it by dialing a code through the phone app. Each of the four rows logs an analytics
 * event, moves the check mark, saves its index in InterceptSettings and passes the index to
 * dialCode, which maps it to a code string and fires an ACTION_CALL intent. The index order 0
 * busy, 1 empty, 2 off, 3 stop is shared by checkBoxes, the click handlers and dialCode's switch,
 * so all three must change together. initView reads binding, so it only works once onCreate has
 * assigned it.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ReplyToneBinding;
import com.zc.jxcrtech.android.utils.DialogUtils;
import com.zc.jxcrtech.android.utils.InterceptSettings;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.view.WarningDialog;

import java.util.ArrayList;
import java.util.List;

public class ReplyToneActivity extends BaseActivity {

    /**
     * Opens this screen from the given activity, sliding it in from the right while the caller
     * slides out to the left.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ReplyToneActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private Context context;
    private ReplyToneBinding binding;

    /**
     * Check-mark images in index order 0 busy, 1 empty, 2 off, 3 stop, matching dialCode's switch;
     * filled in initView.
     */
    private List<ImageView> checkBoxes;
    /**
     * Created with the activity on the main thread, so work posted to it runs there.
     */
    private Handler handler = new Handler();

    /**
     * -1 means nothing chosen; initView replaces it with the saved index and each row click sets
     * it to 0–3.
     */
    private int selectedIndex = -1;

    /**
     * 空号指令：**67*13800000000#
     */
    private String emptyCode = "**67*13800000000%23";
    /**
     * 关机指令：**67*13810538911#
     */
    private String offCode = "**67*13810538911%23";
    /**
     * 停机指令：**67*13701110216#
     */
    private String stopCode = "**67*13701110216%23";
    /**
     * 忙音指令：##67#
     */
    private String busyCode = "%23%2367%23";

    /**
     * Checks only the box at clickedIndex and unchecks the rest; an index outside 0–3, such as -1,
     * leaves all four unchecked.
     */
    private void updateCheckBoxes(int clickedIndex) {
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (i == clickedIndex) {
                checkBoxes.get(i).setImageResource(R.drawable.ic_check_box_checked);
            } else {
                checkBoxes.get(i).setImageResource(R.drawable.ic_check_box_check);
            }
        }
    }

    /**
     * Maps a row index to its code and dials it; an index outside 0–3 leaves ussdCode null, so
     * nothing is dialed and no progress dismissal is scheduled.
     */
    private void dialCode(int clickedIndex) {
        int operatorType = PhoneUtils.getOperatorType(this);
        if (operatorType == 3) {
            // 运营商类型为 3 时改用 *90 呼叫转移指令
            emptyCode = "*9013800000000";
            offCode = "*9013810538911";
            stopCode = "*9013701110216";
            busyCode = "*900";
        }

        String ussdCode = null;
        switch (clickedIndex) {
            case 0://忙
                ussdCode = busyCode;
                break;
            case 1://空号
                ussdCode = emptyCode;
                break;
            case 2://关机
                ussdCode = offCode;
                break;
            case 3://停机
                ussdCode = stopCode;
                break;
            default:
                break;
        }
        if (ussdCode != null) {
            // Dials only when PhoneUtils.isSpecialCode returns false; the progress dismissal below
            // is scheduled either way.
            if (!PhoneUtils.isSpecialCode(ussdCode)) {
                // ACTION_CALL places the call at once without a confirm step and needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The %23 sequences in the code fields are percent-encoded '#', so the '#' reaches
                // the dialer instead of being read as a URI fragment marker.
                Uri data = Uri.parse("tel:" + ussdCode);
                intent.setData(data);
                startActivity(intent);
            }
            // Dismisses the progress dialog 500 ms later on the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.dismissProgress();
                }
            }, 500);
        }
    }

    /**
     * Shows the warning unless InterceptSettings says it was already acknowledged; the dialog's
     * checkbox writes that flag, so ticking it suppresses the warning on later visits.
     */
    private void showWarningDialog() {
        if (!InterceptSettings.getInstance(context).isWarningShown()) {
            final WarningDialog warningDialog = new WarningDialog(
                context,
                2,
                context.getResources().getString(R.string.dialog_default_title),
                context.getResources().getString(R.string.str_intercept_reply_tone_warning)
            );
            // Both buttons only log their own event and close the dialog; neither changes the
            // chosen tone.
            warningDialog.setOnWarningClickListener(new WarningDialog.OnWarningClickListener() {
                @Override
                public void onCancel() {
                    MobclickAgent.onEvent(context, getString(R.string.intercept_tel_reply_tone_warning_cancel));
                    warningDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    MobclickAgent.onEvent(context, getString(R.string.intercept_tel_reply_tone_warning_ok));
                    warningDialog.dismiss();
                }
            });
            warningDialog.setOnCheckedChangeListener(new WarningDialog.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    InterceptSettings.getInstance(context).setWarningShown(isChecked);
                }
            });
            warningDialog.setButtonText(context.getResources().getString(R.string.open_know));
            warningDialog.setCanceledOnTouchOutside(false);
            warningDialog.show();
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Set first because the click handlers and showWarningDialog read context.
        context = this;

        setTitle(R.string.str_intercept_reply_tone);

        checkBoxes = new ArrayList<ImageView>();
        checkBoxes.add(binding.ivBusy);
        checkBoxes.add(binding.ivEmpty);
        checkBoxes.add(binding.ivOff);
        checkBoxes.add(binding.ivStop);

        // Restores the saved choice so the check mark survives leaving the screen; reopening does
        // not dial again, only a click does.
        selectedIndex = InterceptSettings.getInstance(context).getSelectedIndex();
        updateCheckBoxes(selectedIndex);

        binding.layoutBusy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_tel_reply_tone_busy));

                selectedIndex = 0;
                updateCheckBoxes(selectedIndex);

                // The index is saved before dialing, so the choice is kept even if starting the
                // call fails.
                InterceptSettings.getInstance(context).saveSelectedIndex(selectedIndex);
                dialCode(selectedIndex);
            }
        });

        binding.layoutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_tel_reply_tone_empty));
                // Same sequence as the busy row with index 1; the off and stop rows use 2 and 3.
                selectedIndex = 1;
                updateCheckBoxes(selectedIndex);
                InterceptSettings.getInstance(context).saveSelectedIndex(selectedIndex);
                dialCode(selectedIndex);
            }
        });

        binding.layoutOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_tel_reply_tone_off));
                selectedIndex = 2;
                updateCheckBoxes(selectedIndex);
                InterceptSettings.getInstance(context).saveSelectedIndex(selectedIndex);
                dialCode(selectedIndex);
            }
        });

        binding.layoutStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_tel_reply_tone_stop));
                selectedIndex = 3;
                updateCheckBoxes(selectedIndex);
                InterceptSettings.getInstance(context).saveSelectedIndex(selectedIndex);
                dialCode(selectedIndex);
            }
        });

        // 未勾选不再提示时显示警告
        showWarningDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout and hands the binding to the base class; initView dereferences binding,
        // so it must run after this.
        binding = (ReplyToneBinding) bindContentView(R.layout.activity_intercept_reply_tone);
        setBinding(binding);
    }
}
