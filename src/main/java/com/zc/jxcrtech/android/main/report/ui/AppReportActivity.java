/*
 * Lets the user report an installed app. On start it fills reasonList from string resources and
 * scans installed non-system packages into appList on a worker thread. When that scan emits, it
 * fetches report sources from the server into sourceList, or falls back to a default set, and then
 * shows the content layout. The user picks an app, a source and reasons through bottom dialogs;
 * each choice is written into the selected fields or the binding's text views, and the commit
 * button reads them back from there. On commit it validates, sends the report with the APK's file
 * hash, may start an APK upload, and closes. The source picker does nothing until
 * loadReportSources has filled sourceList, and the app picker does nothing until the scan has
 * filled appList.
 */
package com.zc.jxcrtech.android.main.report.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityAppReportBinding;
import com.zc.jxcrtech.android.main.report.adapter.SourceAdapter;
import com.zc.jxcrtech.android.main.report.adapter.AppAdapter;
import com.zc.jxcrtech.android.main.report.adapter.ReasonAdapter;
import com.zc.jxcrtech.android.main.report.data.ReportUploader;
import com.zc.jxcrtech.android.main.report.entries.CommitReportResponse;
import com.zc.jxcrtech.android.main.report.entries.ReportAppInfo;
import com.zc.jxcrtech.android.main.report.entries.ReportSourceResponse;
import com.zc.jxcrtech.android.main.report.view.ScrollListView;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.FileHashUtils;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PackageUtils;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * bindContentView, setBinding, showLoading and dismissLoading are not defined here, so they are
 * inherited through BaseRxActivity; the loading indicator is shared by the app scan, the source
 * fetch and the commit.
 */
public class AppReportActivity extends BaseRxActivity {

    private ActivityAppReportBinding binding;
    /**
     * The three selected fields are written together when an app row is picked; an empty
     * selectedPackageName is how commit detects that no app was chosen.
     */
    private String selectedAppName;
    private String selectedAppVersion;
    private String selectedPackageName;
    private boolean loading = false;

    /**
     * Holds six reason strings in a fixed order; selections are stored as indexes into this list,
     * so reordering the adds changes what a saved index means.
     */
    private List<String> reasonList = new ArrayList<>();
    /**
     * Filled on a worker thread by loadInstalledApps and read on the main thread by showAppPicker.
     */
    List<ReportAppInfo> appList = new ArrayList<>();
    /**
     * Holds either the server's shop names followed by the str_app_report_source9 entry, or the
     * nine default entries.
     */
    private List<String> sourceList = new ArrayList<>();
    /**
     * Holds selected positions as decimal strings, for example "0" and "3", the format that
     * ReasonAdapter.getSelectedPositions returns and that contains(String.valueOf(i)) checks.
     */
    private List<String> selectedReasons = new ArrayList<>();
    /**
     * saveContact sets contact and contactCopy to the same trimmed phone number, and both are sent
     * with the report.
     */
    private String contact;
    private String contactCopy;

    /**
     * Calling overridePendingTransition right after startActivity applies the slide animations to
     * this transition.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AppReportActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityAppReportBinding) bindContentView(R.layout.activity_app_report);
        setBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_app_report);

        // The order of these adds fixes the index that each reason gets in selectedReasons.
        reasonList.add(getString(R.string.str_app_report_reason1));
        reasonList.add(getString(R.string.str_app_report_reason2));
        reasonList.add(getString(R.string.str_app_report_reason3));
        reasonList.add(getString(R.string.str_app_report_reason4));
        reasonList.add(getString(R.string.str_app_report_reason5));
        reasonList.add(getString(R.string.str_app_report_reason6));

        binding.layoutSelectApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAppPicker();    // 显示 App 选择列表
            }
        });

        // The app row and its text view both open the same picker, so a tap on either one works.
        binding.tvSelectApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAppPicker();
            }
        });

        binding.layoutSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSourcePicker();  // 显示 App 来源选择列表
            }
        });

        binding.layoutReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReasonPicker();
            }
        });

        // Checks run in order: app, then source, then reason, then contact. The first check that
        // fails shows its toast and nothing is sent. Source and reason count as unset while empty
        // or while they still show the prompt text, which is the same string used as the picker
        // dialog titles.
        binding.btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(selectedPackageName)) {
                    ToastUtils.show(getResources().getString(R.string.str_app_report_app_empty));
                } else if (TextUtils.isEmpty(binding.tvSource.getText().toString()) ||
                        binding.tvSource.getText().toString().equals(getResources().getString(R.string.str_app_report_chose_source))) {
                    ToastUtils.show(getResources().getString(R.string.str_app_report_source_empty));
                } else if (TextUtils.isEmpty(binding.tvReason.getText().toString()) ||
                        binding.tvReason.getText().toString().equals(getResources().getString(R.string.str_app_report_chose_reason))) {
                    ToastUtils.show(getResources().getString(R.string.str_app_report_reason_empty));
                } else if (!saveContact()) {  // 拿到手机号 较正
                    ToastUtils.show(getResources().getString(R.string.str_app_report_contact_empty));
                } else {
                    MobclickAgent.onEvent(AppReportActivity.this, getString(R.string.app_report_commit_click));  // 友盟统计
                    // The indicator is cleared in commitReport's onNext or onError.
                    showLoading(true);
                    // 提交举报
                    commitReport(selectedPackageName, selectedAppName, selectedAppVersion, binding.tvSource.getText().toString(),
                            binding.tvReason.getText().toString(), contact, contactCopy);
                }
            }
        });

        // Starts the chain that loads apps first and sources second; content becomes visible only
        // when sources arrive.
        loadInstalledApps();  // 加载app 信息
    }

    /**
     * 切换 View 的显示状态
     *
     * @param view    目标 View
     * @param visible 是否显示
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                // setVisibility is called only when the state actually changes, and a null view is
                // ignored.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 提交举报信息
     *
     * @param packageName packageName
     * @param appName     appName
     * @param version     app version
     * @param fromWhere   App从哪里获得
     * @param reason      举报原因
     */
    private void commitReport(final String packageName, String appName, String version, String fromWhere,
                              String reason, String phone, String phoneCopy) {
        // The network call, and before it the APK's file hash from getApkHash (a full scan of
        // installed packages), run on a new thread and the result is delivered on the main thread.
        // On error the loading indicator is cleared and no message is shown.
        Observable.defer(new Func0<Observable<CommitReportResponse>>() {
            @Override
            public Observable<CommitReportResponse> call() {
                // Because this call sits inside defer, both getApkHash and AccountApi.commitReport
                // run when the subscription starts on the new thread, not when commitReport is
                // called.
                return AccountApi.commitReport(packageName, appName, version, fromWhere, reason, phone, phoneCopy,
                        getApkHash(packageName));
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommitReportResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the indicator is cleared, so the form stays filled in and the user
                        // can press commit again.
                        dismissLoading();
                    }

                    @Override
                    public void onNext(CommitReportResponse response) {
                        dismissLoading();
                        if (response != null) {
                            // A passing response shows success. A getIsUpload value of 0
                            // additionally starts an APK upload for the reported package.
                            if (response.isPass()) {
                                ToastUtils.show(getResources().getString(R.string.str_app_report_commit_success));
                                if (response.getIsUpload() == 0) {  // 需要上传 APK包
                                    // The upload runs on its own plain thread outside the Rx
                                    // chain, and finishDelayed is scheduled right away without
                                    // waiting for the upload to end.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            ReportUploader.upload(AppReportActivity.this, packageName);
                                        }
                                    }.start();
                                }
                                // The screen closes 800 ms after a passing response, whether or
                                // not an upload was started.
                                finishDelayed();
                            } else {
                                // A failed check and a null response show the same toast and leave
                                // the screen open.
                                ToastUtils.show(getResources().getString(R.string.str_app_report_commit_fail));
                            }
                        } else {
                            ToastUtils.show(getResources().getString(R.string.str_app_report_commit_fail));
                        }
                    }
                });
    }

    /**
     * 保存联系人信息, 并校验
     *
     * @return 联系人信息是否合法
     */
    private boolean saveContact() {
        // Surrounding whitespace is removed before validation and before storage, so " 13800000000
        // " is saved as "13800000000".
        String input = binding.editContact.getText().toString().trim();
        if (!TextUtils.isEmpty(input) && PhoneUtils.isPhoneNumber(input)) {
            contact = input;
            contactCopy = input;
            return true;
        }
        // When validation fails, contact and contactCopy keep whatever a previous successful call
        // stored.
        return false;
    }

    /**
     * 显示App 选择列表
     */
    private void showAppPicker() {
        // If the scan has not emitted yet or found no apps, a tap does nothing.
        if (appList.size() > 0) {
            final Dialog dialog = new Dialog(this, R.style.TransparentStyleBottom);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_report_app, null);
            ListView listView = dialogView.findViewById(R.id.reportListView);
            LinearLayout root = dialogView.findViewById(R.id.root);

            // Any touch that reaches the root layout closes the dialog, and returning true
            // consumes that touch.
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dialog.dismiss();
                    return true;
                }
            });

            final AppAdapter appAdapter = new AppAdapter(this, appList);
            listView.setAdapter(appAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The hint is hidden even when getAppInfo returns null for the tapped row.
                    binding.tvAppHint.setVisibility(View.GONE);
                    ReportAppInfo selectedApp = appAdapter.getAppInfo(i);
                    if (selectedApp != null) {
                        // 保存已选择的APP信息
                        selectedAppName = selectedApp.getName();
                        selectedAppVersion = selectedApp.getVersion();
                        selectedPackageName = selectedApp.getPackageName();
                        // 设置App选择信息至面板
                        binding.tvAppName.setText("" + selectedAppName);
                        // Shows the version, two spaces, and the formatted size, for example
                        // "1.2.0" followed by two spaces and the size text.
                        binding.tvAppVersion.setText(selectedAppVersion + "  " + selectedApp.getSize());
                        binding.ivAppIcon.setImageDrawable(selectedApp.getPic());
                    }

                    dialog.dismiss();
                }
            });

            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

    /**
     * 显示 App 来源 选择列表
     */
    private void showSourcePicker() {
        // The list stays empty until loadReportSources' onNext has filled it.
        if (sourceList.size() > 0) {
            final Dialog dialog = new Dialog(this, R.style.TransparentStyleBottom);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_app_source, null);
            ListView listView = dialogView.findViewById(R.id.listView);
            LinearLayout layoutCancel = dialogView.findViewById(R.id.layoutCancel);

            TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
            tvTitle.setText(getResources().getString(R.string.str_app_report_chose_source));

            listView.setAdapter(new SourceAdapter(sourceList, this));

            layoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The chosen string goes into tvSource, and the commit button later reads it
                    // back from there.
                    binding.tvSource.setText(sourceList.get(i));
                    dialog.cancel();
                }
            });

            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

    /**
     * 显示 举报原因 选择列表
     */
    private void showReasonPicker() {
        if (reasonList.size() > 0) {
            final Dialog dialog = new Dialog(this, R.style.TransparentStyleBottom);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_app_report_reason, null);
            ScrollListView listView = dialogView.findViewById(R.id.listView);

            TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
            tvTitle.setText(getResources().getString(R.string.str_app_report_chose_reason));

            final ReasonAdapter reasonAdapter = new ReasonAdapter(this, reasonList);
            // Passing selectedReasons restores the checked rows from the last confirmed selection
            // when the dialog reopens.
            reasonAdapter.setSelectedPositions(selectedReasons);
            listView.setAdapter(reasonAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each tap toggles a row, so tapping a checked row unchecks it.
                    if (reasonAdapter.getSelectedPositions().contains(String.valueOf(i))) {
                        reasonAdapter.unselect(i);
                    } else {
                        reasonAdapter.select(i);
                    }
                }
            });

            // A one-element array is used so the anonymous TextWatcher can update a value held by
            // this method's local variable.
            final String[] customReason = {""};  // 自定义举报理由

            EditText editReportReason = dialogView.findViewById(R.id.editReportReason);
            editReportReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any non-empty text clears the checked rows and is stored trimmed. Deleting
                    // all the text does not reset customReason[0], so the last non-empty value is
                    // kept.
                    if (editable.length() > 0) {
                        reasonAdapter.clearSelection();
                        customReason[0] = editable.toString().trim();
                    }
                }
            });

            TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView tvOK = dialogView.findViewById(R.id.tvOK);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming with rows checked builds the reason text from them, and the
                    // positions are kept for the next time the dialog opens.
                    if (reasonAdapter.getSelectedPositions() != null && reasonAdapter.getSelectedPositions().size() > 0) {    // 如果选择了举报原因
                        selectedReasons = reasonAdapter.getSelectedPositions();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String position : selectedReasons) {
                            // Each stored position string is parsed back to an int to look up the
                            // reason text in reasonList.
                            stringBuilder.append(reasonList.get(Integer.parseInt(position)));
                            stringBuilder.append(";");
                        }
                        // Removes the trailing separator. For example, positions "0" and "2" build
                        // "r1;r3;", which becomes "r1;r3".
                        stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(";"));
                        binding.tvReason.setText(stringBuilder.toString());
                    }

                    // The custom text is written after the joined names, so it wins when both are
                    // present. With neither, tvReason keeps its earlier value.
                    if (!TextUtils.isEmpty(customReason[0])) {  // 如果自定义了举报原因
                        binding.tvReason.setText(customReason[0]);
                    }

                    dialog.dismiss();
                }
            });

            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

    /**
     * 加载APP 信息
     */
    private void loadInstalledApps() {
        // This indicator is cleared only in loadReportSources' callbacks, after the scan has
        // emitted.
        showLoading(true);
        Observable<List<ReportAppInfo>> observable = Observable.create(new Observable.OnSubscribe<List<ReportAppInfo>>() {
            @Override
            public void call(Subscriber<? super List<ReportAppInfo>> subscriber) {

                // This app's own package name is read here so that it can be excluded from the
                // list.
                String packageName = AppUtils.getPackageName(AppReportActivity.this);
                List<PackageInfo> packageInfos = PackageUtils.getInstalledPackages(AppReportActivity.this, 0);
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    int flags = packageInfo.applicationInfo.flags;
                    // Apps with FLAG_SYSTEM are skipped, and so are system apps that have been
                    // updated (FLAG_UPDATED_SYSTEM_APP).
                    if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0) {         //过滤系统app
                        continue;
                    } else if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {   //更新过的系统app
                        continue;
                    }
                    ReportAppInfo app = new ReportAppInfo();
                    String pkgName = packageInfo.applicationInfo.packageName;
                    // 过滤掉本应用自身
                    if (pkgName.equals(packageName)) continue;
                    app.setAppId(packageInfo.applicationInfo.uid);
                    app.setName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                    app.setPic(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                    app.setVersion(packageInfo.versionName);
                    app.setPackageName(pkgName);
                    // The size is the byte length of the file at publicSourceDir, passed through
                    // FileHashUtils.formatFileSize.
                    app.setSize(FileHashUtils.formatFileSize(AppReportActivity.this, new File(packageInfo.applicationInfo.publicSourceDir).length()));
                    app.setSelect(false);
                    appList.add(app);
                }
                // Emits the shared appList itself, the same list the picker later reads, and never
                // calls onCompleted.
                subscriber.onNext(appList);
            }
        });
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ReportAppInfo>>() {
                    @Override
                    public void call(List<ReportAppInfo> appInfoList) {
                        // The emitted list is not used here; its arrival only starts the source
                        // request.
                        loadReportSources();    // 加载举报渠道
                    }
                });
    }

    /**
     * 加载举报渠道
     */
    private void loadReportSources() {
        // The request runs on a new thread, and its results are handled on the main thread.
        AccountApi.getReportSources().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReportSourceResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // On a network error, a toast is shown and the content layout is not made
                        // visible here.
                        ToastUtils.show(getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(ReportSourceResponse sourceResponse) {
                        dismissLoading();
                        if (sourceResponse != null) {
                            if (sourceResponse.isPass()) {
                                // Server shop names come first, followed by the
                                // str_app_report_source9 entry. An empty list, a failed check or a
                                // null response all fall back to the nine defaults.
                                if (sourceResponse.getData() != null && sourceResponse.getData().size() > 0) {
                                    for (ReportSourceResponse.SourceData data : sourceResponse.getData()) {
                                        sourceList.add(data.getShop_name());
                                    }
                                    sourceList.add(getString(R.string.str_app_report_source9));
                                } else {
                                    addDefaultSources();
                                }
                            } else {
                                addDefaultSources();
                            }
                        } else {
                            addDefaultSources();
                        }

                        // The form becomes visible only after sourceList has been filled one way
                        // or the other.
                        setViewVisible(binding.layoutContent, true);
                    }
                });
    }

    /**
     * Adds nine fixed entries; the last one is the same string that is appended after
     * server-provided names.
     */
    private void addDefaultSources() {
        sourceList.add(getString(R.string.str_app_report_source1));
        sourceList.add(getString(R.string.str_app_report_source2));
        sourceList.add(getString(R.string.str_app_report_source3));
        sourceList.add(getString(R.string.str_app_report_source4));
        sourceList.add(getString(R.string.str_app_report_source5));
        sourceList.add(getString(R.string.str_app_report_source6));
        sourceList.add(getString(R.string.str_app_report_source7));
        sourceList.add(getString(R.string.str_app_report_source8));
        sourceList.add(getString(R.string.str_app_report_source9));
    }

    private void finishDelayed() {
        // Posting on the root view runs the finish on the main thread 800 ms later. The
        // isFinishing check skips finish if the activity is already closing.
        binding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 800);
    }

    @Override
    protected void onDestroy() {
        // Clears any indicator still shown when the activity is destroyed.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Clears the indicator whenever the activity stops, even while a request is still running.
        dismissLoading();
        super.onStop();
    }

    /**
     * Returns FileHashUtils.getFileHash of the sourceDir of the non-system
     * package matching pkg. If no such package is found, it returns the initial "" value. The scan
     * includes packages reported with GET_UNINSTALLED_PACKAGES.
     */
    public String getApkHash(String pkg) {
        String fileHash = "";
        List<PackageInfo> pkgList = PackageUtils.getInstalledPackages(this, PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : pkgList) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // A package is kept when its FLAG_SYSTEM bit is unset. The loop does not stop at the
            // first match, so if several entries match, the last one's hash is returned.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                if (packageInfo.packageName.equals(pkg)) {
                    // The hash is taken from sourceDir, while the size shown in the picker comes
                    // from publicSourceDir.
                    fileHash = FileHashUtils.getFileHash(appInfo.sourceDir);
                }
            }
        }
        return fileHash;
    }
}
