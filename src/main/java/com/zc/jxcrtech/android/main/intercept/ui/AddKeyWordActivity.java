/*
 * Lets the user add keywords to the intercept settings one at a time. A tap on add with non-empty
 * text logs an analytics event and hands the text to InterceptSettings.addKeyWord. It then clears
 * the field and shows a success toast, and the screen stays open for further entries.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ActivityAddKeyWordBinding;
import com.zc.jxcrtech.android.utils.InterceptSettings;
import com.zc.jxcrtech.android.utils.ToastUtils;

/**
 * Feature   : 添加关键词
 */
public class AddKeyWordActivity extends BaseActivity {

    /**
     * Opens the keyword screen with the same slide transition as the other intercept screens.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AddKeyWordActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private ActivityAddKeyWordBinding binding;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityAddKeyWordBinding) inflateBinding(R.layout.activity_add_key_word);
        setBindingView(binding);
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        setTitle(R.string.str_intercept_add_key_word_other);

        binding.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a spaces-only entry passes the emptiness check and
                // is stored with its spaces.
                String key = binding.editKeyWord.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    ToastUtils.show(getResources().getString(R.string.str_intercept_add_key_word_hint));
                } else {
                    MobclickAgent.onEvent(context, getString(R.string.intercept_msg_add_key_word_success));
                    InterceptSettings.getInstance(context).addKeyWord(key);
                    // Clearing the field after a save means a second tap without new text shows
                    // the hint toast instead of adding the same keyword again.
                    binding.editKeyWord.setText("");
                    ToastUtils.show(getResources().getString(R.string.str_intercept_add_key_word_success));
                }
            }
        });
    }

}
