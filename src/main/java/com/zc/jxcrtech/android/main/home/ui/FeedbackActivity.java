/*
 * Collects a feedback message and one or more feedback categories, sends them to the server and
 * closes the screen on success. Four category rows share one click handler that maps each row to
 * an index. toggleType uses that index in the parallel typeNames and typeIcons lists and adds the
 * name to selectedTypes or removes it. The commit button checks that a category and some text are
 * present, joins the chosen names with commas and calls submitFeedback, which reports the reply
 * with toasts. initTypes reads the binding, so onCreate must set it before initViews runs.
 */
package com.zc.jxcrtech.android.main.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.FeedbackBinding;
import com.zc.jxcrtech.android.main.home.events.MessageResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseRxActivity implements
        View.OnClickListener {

    private FeedbackBinding binding;

    /**
     * typeNames and typeIcons are filled in the same order in initTypes, so index i in one matches
     * index i in the other. selectedTypes holds the chosen names in the order they were tapped.
     */
    private List<String> typeNames;
    private List<String> selectedTypes;
    private List<ImageView> typeIcons;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    /**
     * The request runs on a new thread and its reply is handled on the main thread, where the
     * toasts and finish are called.
     */
    private void submitFeedback(String content, String contentType,
                                String picturePath) {

        AccountApi.commitFeedback(content, contentType, picturePath)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageResponse>() {

                    @Override
                    public void onNext(MessageResponse response) {
                        dismissLoading();

                        // A null reply, or one that fails isPass, shows the server-error message.
                        // Status 0 shows success and closes the screen, status 1 shows the
                        // server's own message, and any other status only hides the loading
                        // indicator.
                        if (null != response) {
                            if (response.isPass()) {
                                if (response.getStatus() == 0) {
                                    ToastUtils
                                            .show(getResources()
                                                    .getString(
                                                            R.string.str_feedback_commit_success));
                                    // The check keeps finish from being called again while the
                                    // activity is already closing.
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                } else if (response.getStatus() == 1) {
                                    ToastUtils.show(response.getMessage());
                                }
                            } else {
                                ToastUtils
                                        .show(getResources()
                                                .getString(
                                                        R.string.str_login_server_error));
                            }
                        } else {
                            ToastUtils
                                    .show(getResources()
                                            .getString(
                                                    R.string.str_login_server_error));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // dismissLoading also runs in onNext, so on a normal reply it is called
                        // twice.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure clears the spinner and shows the server error, as a failed
                        // reply does. The form keeps its input.
                        dismissLoading();
                        ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                    }
                });
    }

    private void toggleType(int index) {
        // Selection is tracked by name string, which is looked up, removed or added, and then the
        // icon is swapped to match the new state.
        if (selectedTypes.contains(typeNames.get(index))) {
            selectedTypes.remove(typeNames.get(index));

            typeIcons.get(index).setImageResource(R.drawable.ic_check_box_check);
        } else {
            selectedTypes.add(typeNames.get(index));

            typeIcons.get(index)
                    .setImageResource(R.drawable.ic_check_box_checked);
        }
    }

    private void initTypes() {
        typeNames = new ArrayList<>();
        selectedTypes = new ArrayList<>();
        typeIcons = new ArrayList<>();

        typeNames.add(getResources().getString(R.string.str_feedback_type1));
        typeNames.add(getResources().getString(R.string.str_feedback_type2));
        typeNames.add(getResources().getString(R.string.str_feedback_type3));
        typeNames.add(getResources().getString(R.string.str_feedback_type4));

        typeIcons.add(binding.ivType1);
        typeIcons.add(binding.ivType2);
        typeIcons.add(binding.ivType3);
        typeIcons.add(binding.ivType4);
    }

    @Override
    public void initViews() {
        super.initViews();

        setTitle(R.string.str_feedback);

        initTypes();

        binding.layoutType1.setOnClickListener(this);
        binding.layoutType2.setOnClickListener(this);
        binding.layoutType3.setOnClickListener(this);
        binding.layoutType4.setOnClickListener(this);

        binding.btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category is checked before the text, so when both are missing only the
                // category message appears. Either failure returns before the loading indicator is
                // shown.
                if (selectedTypes.size() < 1) {
                    ToastUtils.show(getResources().getString(
                            R.string.str_feedback_type_empty));
                    return;
                } else if (TextUtils.isEmpty(binding.etContent.getText()
                        .toString())) {
                    ToastUtils.show(getResources().getString(
                            R.string.str_feedback_empty));
                    return;
                }

                showLoading(true);

                // Names are joined with a trailing comma and the last character is then removed.
                // For example, choosing A then B gives "A,B," and then "A,B". The size check above
                // guarantees there is a character to delete.
                StringBuilder sb = new StringBuilder();

                for (String type : selectedTypes) {
                    sb.append(type + ",");
                }

                sb.deleteCharAt(sb.length() - 1);

                submitFeedback(binding.etContent.getText().toString(), sb
                                .toString(),
                        "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Row ids map to fixed indexes 0 to 3, matching the order used in initTypes.
        switch (view.getId()) {
            case R.id.layoutType1:
                toggleType(0);
                break;
            case R.id.layoutType2:
                toggleType(1);
                break;
            case R.id.layoutType3:
                toggleType(2);
                break;
            case R.id.layoutType4:
                toggleType(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (FeedbackBinding) bindContentView(R.layout.activity_feedback);
        initBinding(binding);
    }

    @Override
    protected void onDestroy() {
        // Closes the loading indicator if the screen is destroyed while a request is still
        // pending.
        super.onDestroy();
        dismissLoading();
    }

}
