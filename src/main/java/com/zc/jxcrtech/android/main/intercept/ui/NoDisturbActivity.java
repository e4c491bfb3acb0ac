/*
 * Edits the do-not-disturb settings kept in InterceptSettings: the main switch, the bell switch,
 * the start and end times, and the mode. initView copies the stored values into the views and then
 * attaches listeners, and each listener writes changes back at once. Turning the main switch off
 * also turns the bell off and disables the other controls. Times are picked in a bottom popup with
 * two wheels fed by hours and minutes. The mode is picked in a drop-down with three choices stored
 * as 0, 1 and 2. While either popup is open the window alpha is 0.5, and it returns to 1 when the
 * popup is dismissed.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.NoDisturbBinding;
import com.zc.jxcrtech.android.utils.DialogUtils;
import com.zc.jxcrtech.android.utils.InterceptSettings;
import com.zc.jxcrtech.android.view.SwitchButton;
import com.zc.jxcrtech.android.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class NoDisturbActivity extends BaseActivity {

    //时间选择器，小时到数组
    private List<String> hours;

    //时间选择器，分钟到数组
    private List<String> minutes;

    // xml中的实例化的类，包含控件对象
    private NoDisturbBinding binding;

    private Context context;

    public static void start(Activity activity) {
        Intent it = new Intent(activity, NoDisturbActivity.class);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关联xml文件 实现数据与UI的双向绑定
        binding = (NoDisturbBinding) inflateBinding(R.layout.activity_no_disturb);
        setBindingView(binding);
    }

    @Override
    public void initView() {
        super.initView();
        context = this;

        //设置标题
        setTitle(R.string.str_intercept_no_disturb);

        //初始化时间选择器
        new Thread(new Runnable() {
            @Override
            public void run() {
                initTimeOptions();
            }
        }).start();

        //免打扰总开关到初始化
        if (InterceptSettings.getInstance(context).isNoDisturbEnabled()) {
            setSwitchState(binding.switchNoDisturb, true);
            // setDisturbEnabled also writes the value back. When it is false, it also stores the
            // bell as off and disables the dependent controls.
            setDisturbEnabled(true);
        } else {
            setSwitchState(binding.switchNoDisturb, false);
            setDisturbEnabled(false);
        }

        //免打扰总开关到响应
        binding.switchNoDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_disturb_switch));
                if (isChecked) {
                    // The status bar icon follows the switch: it is shown when the switch turns on
                    // and cancelled when it turns off.
                    DialogUtils.showStatusBarIcon(context, R.drawable.ic_intercept_no_disturb_status_bar);
                }else {
                    DialogUtils.cancelStatusBarIcon(context);
                }

                //设置免打扰总开关到背景颜色
                setSwitchBackground(binding.switchNoDisturb, isChecked);

                //设置免打扰功能可不可以到
                setDisturbEnabled(isChecked);
            }
        });

        //免打扰时间
        binding.tvStartTime.setText(InterceptSettings.getInstance(context).getNoDisturbStartTime());
        binding.tvEndTime.setText(InterceptSettings.getInstance(context).getNoDisturbEndTime());

        //免打扰模式
        updateModeText();

        //免打扰铃声
        if (InterceptSettings.getInstance(context).isNoDisturbBellEnabled()) {
            setSwitchState(binding.switchBell, true);
        } else {
            setSwitchState(binding.switchBell, false);
        }

        //免打扰铃声开关的响应
        binding.switchBell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_disturb_bell));

                //设置免打扰铃声开关的背景颜色
                setSwitchBackground(binding.switchBell, isChecked);
                InterceptSettings.getInstance(context).setNoDisturbBellEnabled(isChecked);
            }
        });

        //免打扰开始时间到点击相应
        binding.tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text is the wheels' starting value. Type 1 edits the start time,
                // and any other value edits the end time.
                showTimePicker(1, binding.tvStartTime.getText().toString().trim());
            }
        });

        //免打扰结束时间到点击相应
        binding.tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(2, binding.tvEndTime.getText().toString().trim());
            }
        });

        //免打扰模式
        binding.tvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModePopup();
            }
        });

    }


    /**
     * Sets both the checked state and the matching on or off background. setSwitchBackground
     * changes only the background.
     */
    private void setSwitchState(SwitchButton switchButton, boolean isOn) {
        if (isOn) {
            switchButton.setChecked(true);
            switchButton.setBackDrawableRes(R.drawable.icon_switch_btn_bg_p);
        } else {
            switchButton.setChecked(false);
            switchButton.setBackDrawableRes(R.drawable.icon_switch_btn_bg_n);
        }
    }

    private void setSwitchBackground(SwitchButton switchButton, boolean isOn) {
        if (isOn) {
            switchButton.setBackDrawableRes(R.drawable.icon_switch_btn_bg_p);
        } else {
            switchButton.setBackDrawableRes(R.drawable.icon_switch_btn_bg_n);
        }
    }


    //免打扰总开关
    private void setDisturbEnabled(boolean enabled) {
        if (enabled) {
            InterceptSettings.getInstance(context).setNoDisturbEnabled(true);

            binding.switchBell.setEnabled(true);

            binding.tvStartTime.setEnabled(true);
            binding.tvEndTime.setEnabled(true);
            binding.tvMode.setEnabled(true);
        } else {
            setSwitchState(binding.switchNoDisturb, false);
            setSwitchState(binding.switchBell, false);

            binding.switchBell.setEnabled(false);
            binding.tvStartTime.setEnabled(false);
            binding.tvEndTime.setEnabled(false);
            binding.tvMode.setEnabled(false);

            InterceptSettings.getInstance(context).setNoDisturbEnabled(false);
            InterceptSettings.getInstance(context).setNoDisturbBellEnabled(false);
        }
    }

    //初始化时间选择器
    private void initTimeOptions() {
        // This builds 24 zero-padded entries, "00" to "23", so index i is hour i. The inner size
        // check is always true for a new list. The outer null check means the list is built only
        // once.
        if (hours == null) {
            hours = new ArrayList<>();
            if (hours.size() < 1) {
                for (int i = 0; i < 24; i++) {
                    if (i < 10) {
                        hours.add("0" + i);
                    } else {
                        hours.add(i + "");
                    }
                }
            }
        }

        if (minutes == null) {
            minutes = new ArrayList<>();
            if (minutes.size() < 1) {
                // Twelve entries, i*5 for i from 0 to 11. Only i 0 and 1 need padding, giving "00"
                // and "05". The rest run "10" to "55", so index i is minute 5*i.
                for (int i = 0; i < 12; i++) {
                    if (i < 2) {
                        minutes.add("0" + i * 5);
                    } else {
                        minutes.add(i * 5 + "");
                    }
                }
            }
        }
    }


    /**
     * 设置时间选择器
     * @param type 1 为开始时间，其他为结束时间
     * @param initTime 当前时间，格式为 时:分
     */
    private void showTimePicker(final int type, String initTime) {
        initTimeOptions();

        // initTime must contain a colon, in "HH:mm" form. A part not found in its list, such as
        // minute "03", makes indexOf return -1, which is passed to setCurrentItem as is.
        String[] time = initTime.split(":");

        final View layout = LayoutInflater.from(context).inflate(R.layout.popup_time_picker, null);
        final PopupWindow popupView = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final WheelView wheelViewHour = (WheelView) layout.findViewById(R.id.wheelViewHour);
        wheelViewHour.setAdapter(new WheelView.WheelAdapter() {
            @Override
            protected int getItemsCount() {
                return hours == null ? 0 : hours.size();
            }

            @Override
            protected String getItem(int index) {
                return hours.get(index);
            }
        });
        wheelViewHour.setCurrentItem(hours.indexOf(time[0]));

        final WheelView wheelViewMinute = (WheelView) layout.findViewById(R.id.wheelViewMinute);
        wheelViewMinute.setAdapter(new WheelView.WheelAdapter() {
            @Override
            protected int getItemsCount() {
                return minutes == null ? 0 : minutes.size();
            }

            @Override
            protected String getItem(int index) {
                return minutes.get(index);
            }
        });
        wheelViewMinute.setCurrentItem(minutes.indexOf(time[1]));

        // 弹框按钮
        layout.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is rebuilt from the wheel positions in "HH:mm" form. For example,
                // hour index 22 and minute index 6 give "22:30". It is then shown and stored as
                // the start or end time.
                String date = hours.get(wheelViewHour.getCurrentItem()) + ":" + minutes.get(wheelViewMinute.getCurrentItem());
                if (type == 1) {
                    binding.tvStartTime.setText(date);
                    InterceptSettings.getInstance(context).setNoDisturbStartTime(date);
                } else {
                    binding.tvEndTime.setText(date);
                    InterceptSettings.getInstance(context).setNoDisturbEndTime(date);
                }
                popupView.dismiss();
            }
        });

        // Dims the whole activity window while the popup is open. The dismiss listener restores
        // alpha 1.
        setWindowAlpha(0.5f);
        // The popup takes focus, and touches outside it do not dismiss it, so it closes through
        // tvOk.
        popupView.setFocusable(true);
        popupView.setOutsideTouchable(false);
        popupView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        popupView.setAnimationStyle(R.style.remind_pw_anim);
        popupView.showAtLocation(binding.layoutRoot, Gravity.BOTTOM, 0, 0);
    }

    // 设置窗口背景透明度
    private void setWindowAlpha(float bgAlpha) {
        // Values outside 0 to 1 are ignored and leave the window unchanged.
        if (bgAlpha < 0 || bgAlpha > 1) {
            return;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //免打扰模式设置
    private void updateModeText() {
        // Stored modes 0, 1 and 2 map to the three mode strings. Any other value falls back to the
        // first string.
        int modeIndex = InterceptSettings.getInstance(context).getNoDisturbMode();
        int modeTextId = R.string.str_intercept_disturb_mode1;
        if (modeIndex == 0) {
            modeTextId = R.string.str_intercept_disturb_mode1;
        } else if (modeIndex == 1) {
            modeTextId = R.string.str_intercept_disturb_mode2;
        } else if (modeIndex == 2) {
            modeTextId = R.string.str_intercept_disturb_mode3;
        }
        binding.tvMode.setText(modeTextId);
    }

    //弹出免打扰模式到选项卡
    private void showModePopup() {
        // Each of the three rows logs its own analytics event, stores mode 0, 1 or 2, updates the
        // label and closes the popup.
        final View layout = LayoutInflater.from(context).inflate(R.layout.popup_intercept_disturb_mode, null);
        final PopupWindow popupView = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.findViewById(R.id.layoutMailList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_disturb_allow_book));
                InterceptSettings.getInstance(context).setNoDisturbMode(0);
                updateModeText();
                popupView.dismiss();
            }
        });

        layout.findViewById(R.id.layoutWhiteList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_disturb_allow_white));
                InterceptSettings.getInstance(context).setNoDisturbMode(1);
                updateModeText();
                popupView.dismiss();
            }
        });

        layout.findViewById(R.id.layoutAllIntercept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, getString(R.string.intercept_disturb_allow_no));
                InterceptSettings.getInstance(context).setNoDisturbMode(2);
                updateModeText();
                popupView.dismiss();
            }
        });

        setWindowAlpha(0.5f);
        popupView.setFocusable(true);
        popupView.setOutsideTouchable(false);
        popupView.setBackgroundDrawable(new BitmapDrawable());
        popupView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // The popup opens just below tvMode, shifted 15 pixels down.
        popupView.showAsDropDown(binding.tvMode, 0, 15);
    }
}
