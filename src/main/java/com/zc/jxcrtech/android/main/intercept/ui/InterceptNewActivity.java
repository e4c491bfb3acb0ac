/*
 * Main interception screen with two tabs, calls and messages, each a fragment in a ViewPager.
 * initViews asks for the phone, SMS and contacts permissions, shows the base title bar's settings
 * and delete icons, and builds the pager. The delete icon is routed to the fragment that matches
 * currentPage, which the page change listener keeps up to date. Permission results, granted or
 * not, end in showPermissionDialog, which checks the three groups again and points the user to
 * system settings if any of them is still missing.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.igexin.sdk.GTServiceManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityInterceptNewBinding;
import com.zc.jxcrtech.android.main.intercept.fragment.MsgInterceptFragment;
import com.zc.jxcrtech.android.main.intercept.fragment.TelInterceptFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截
 */
public class InterceptNewActivity extends BaseRxActivity {

    private ActivityInterceptNewBinding binding;
    private TelInterceptFragment telFragment;
    private MsgInterceptFragment msgFragment;
    private TabPagerAdapter pagerAdapter;
    /**
     * Tab titles in page order; the same list instance is handed to the adapter, as is fragments.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Index of the visible tab: 0 for calls, 1 for messages. It starts at 0 and is changed only by
     * the page change listener.
     */
    private int currentPage = 0;
    private List<Fragment> fragments = new ArrayList<>();

    /** 权限申请结果回调 */
    private PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> permissions) {
            // Only results for the request made in requestPermissions, code 1005, are handled.
            // Success and failure are treated alike because showPermissionDialog checks for itself
            // what is granted, so a success with all three groups granted shows nothing.
            if (requestCode == 1005) {
                showPermissionDialog(requestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> permissions) {
            if (requestCode == 1005) {
                showPermissionDialog(requestCode);
            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            AlertDialog.newBuilder(InterceptNewActivity.this)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.str_permission_warning))
                    .setMessage(getResources().getString(R.string.str_permission_content))
                    .setPositiveButton(getResources().getString(R.string.str_permission_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            request.resume();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.str_permission_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, InterceptNewActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityInterceptNewBinding) inflateBinding(R.layout.activity_intercept_new);
        initBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_intercept);

        requestPermissions();

        // settingImage and deleteImage come from the base activity and may be null, so each one is
        // set up only when present.
        if (settingImage != null){
            settingImage.setVisibility(View.VISIBLE);
            settingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(InterceptNewActivity.this,getString(R.string.intercept_setting));
                    InterceptSettingNewActivity.start(InterceptNewActivity.this);
                }
            });
        }

        if (deleteImage != null){
            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the action to the fragment of the current tab: page 0 goes to the call
                    // fragment, page 1 to the message fragment, and any other value does nothing.
                    if (currentPage == 0){
                        if (telFragment != null)
                            telFragment.onTitleActionClick();
                    }else if (currentPage == 1){
                        if (msgFragment != null){
                            msgFragment.onTitleActionClick();
                        }
                    }
                }
            });
        }

        setupViewPager();
    }

    /**
     * Asks for the phone, SMS and contacts groups in one request under code 1005; results go to
     * permissionCallback and rationale prompts to rationaleListener.
     */
    private void requestPermissions() {
        AndPermission.with(this)
                .requestCode(1005)
                .permission(Permission.PHONE, Permission.SMS, Permission.CONTACTS)
                .callback(permissionCallback)
                .rationale(rationaleListener)
                .start();
    }

    // 没有授予权限的回调
    private void showPermissionDialog(int requestCode) {
        try {

            // Checks against GTServiceManager.context rather than this activity. If any of the
            // three groups is missing, the library's default settings dialog is shown with a
            // cancel button that only closes it.
            if (!AndPermission.hasPermission(GTServiceManager.context, Permission.PHONE)||!AndPermission.hasPermission(GTServiceManager.context, Permission.SMS)||!AndPermission.hasPermission(GTServiceManager.context, Permission.CONTACTS)) {
                SettingDialog permissionDialog = AndPermission.defaultSettingDialog(this, requestCode);
                permissionDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                permissionDialog.show();
            }
        } catch (Exception e) {
            // Any failure while checking or showing the dialog is only logged, so the screen
            // carries on without the prompt.
            e.printStackTrace();
        }
    }

    private void setupViewPager(){
        // A recreated activity gets its pages back from the fragment manager, under the pager's
        // tags; only a new start creates them.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // Titles and fragments are appended in the same order, so index 0 is calls and index 1 is
        // messages in both lists and in the tags looked up above.
        titles.add(getResources().getString(R.string.str_intercept_tel));
        telFragment = restored != null ? (TelInterceptFragment) restored : new TelInterceptFragment();
        fragments.add(telFragment);
        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        titles.add(getResources().getString(R.string.str_intercept_msg));
        msgFragment = restored != null ? (MsgInterceptFragment) restored : new MsgInterceptFragment();
        fragments.add(msgFragment);

        binding.tabs.setHorizontalFadingEdgeEnabled(false);
        binding.tabs.setTextSize(16);
        // With the limit equal to the page count, here 2, both fragments are kept alive when the
        // user switches tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles,fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabs.setViewPager(binding.viewPager);
        // currentPage depends on this listener being told of page changes; the delete icon reads
        // it.
        binding.tabs.setOnPageChangeListener(pageChangeListener);
        // currentPage is still 0 on a fresh build, so the call tab opens first.
        binding.viewPager.setCurrentItem(currentPage);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves pages and titles by position from the lists it is given; it holds references to those
     * lists, so adding to them changes what the pager shows.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        public List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when the data set changes,
            // so pages are fetched again through getItem.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
