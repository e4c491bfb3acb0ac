package com.zc.jxcrtech.android.component;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.x91tec.appshelf.components.activities.ActivityHelper;
import com.x91tec.appshelf.components.activities.BaseAppActivity;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.utils.AppUtils;

public class BaseActivity extends BaseAppActivity {
    public AppBarLayout appBarLayout;
    public ImageView settingImage;
    public ImageView deleteImage;
    private TextView titleView;
    private TextView rightView;
    /**
     * True only between onResume and onPause.
     */
    boolean isResumed = false;

    /**
     * Does nothing unless some view has focus and is attached to a window.
     */
    private void hideSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null)
            if (getCurrentFocus().getWindowToken() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Keeps the layout params already set on the binding's root view.
     */
    public void setBindingView(ViewDataBinding binding) {
        View view = binding.getRoot();
        setContentView(view, view.getLayoutParams());
    }

    /**
     * resId must be a color resource. This is a no-op until initViews has found the title view.
     */
    public void setTitleTextColor(int resId) {
        if (titleView != null)
            titleView.setTextColor(getResources().getColor(resId));
    }

    public void setAppBarBackground(int resId) {
        if (appBarLayout != null)
            appBarLayout.setBackgroundResource(resId);
    }

    /**
     * 返回键.
     */
    @Override
    public boolean handleBackPressed() {
        onBackPressed();
        return true;
    }

    public void setRightText(int text) {
        if (rightView != null)
            rightView.setText(text);
    }

    /**
     * Inflating against the content container gives correct layout params, and passing false
     * leaves the view unattached.
     */
    public <T extends ViewDataBinding> T inflateBinding(int layoutId) {
        ViewGroup parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        return DataBindingUtil.inflate(getLayoutInflater(), layoutId, parent, false);
    }

    @Override
    public void initViews() {

        // The header layout must be applied before the lookups below. A layout without R.id.appbar
        // makes the padding call throw.
        ActivityHelper.applyLayout(this, R.layout.navigation_header_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        appBarLayout.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightView = (TextView) findViewById(R.id.tvRight);
        settingImage = (ImageView) findViewById(R.id.imgSetting);
        deleteImage = (ImageView) findViewById(R.id.imgDelete);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Assertions are off at runtime on Android, so a missing action bar fails on the next line
        // instead.
        assert ab != null;
        ab.setHomeAsUpIndicator(R.drawable.selector_common_img_back);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initView() {

        /**
         * 标题栏右键.
         */
        if (rightView != null)
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadManagerClick();
                }
            });
    }

    @Override
    public void initData2() {

    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden and the exit animation set after finish has been requested.
        hideSoftInput();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void hideAppBar() {
        if (appBarLayout != null)
            appBarLayout.setVisibility(View.GONE);
    }

    public void showRightView() {
        if (rightView != null)
            rightView.setVisibility(View.VISIBLE);
    }

    public void onDownloadManagerClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void setTitle(int titleId) {

        // Falls back to the window title when the layout has no custom title view.
        if (titleView == null)
            super.setTitle(titleId);
        else
            titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null)
            super.setTitle(title);
        else
            titleView.setText(title);
    }

    // The pages call the hooks above under other names too.
    public <T extends ViewDataBinding> T bindContentView(int layoutId) { return inflateBinding(layoutId); }
    public <T extends ViewDataBinding> T bindLayout(int layoutId) { return inflateBinding(layoutId); }
    public <T extends ViewDataBinding> T setContentLayout(int layoutId) { return inflateBinding(layoutId); }
    public <T extends ViewDataBinding> T setContentBinding(int layoutId) { return inflateBinding(layoutId); }
    public <T extends ViewDataBinding> T inflate(int layoutId) { return inflateBinding(layoutId); }
    public void setBinding(ViewDataBinding binding) { setBindingView(binding); }
    public void initBinding(ViewDataBinding binding) { setBindingView(binding); }
    public void setupBinding(ViewDataBinding binding) { setBindingView(binding); }
    public void attachBinding(ViewDataBinding binding) { setBindingView(binding); }
    public void onBindingCreated(ViewDataBinding binding) { setBindingView(binding); }
    public void setContentBinding(ViewDataBinding binding) { setBindingView(binding); }
    public void dismissLoading() { hideLoading(); }
    public void showRightText() { showRightView(); }
    public void setToolbarColor(int resId) { setAppBarBackground(resId); }
    public void hideTitleBar() { hideAppBar(); }
    public void showProgress() { showLoading(false); }
    public void hideProgress() { hideLoading(); }

    /** The settings icon's hook (TrafficMonitorActivity shows the icon). */
    public void openSettings() {
    }

    public void setTranslucentStyle() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
