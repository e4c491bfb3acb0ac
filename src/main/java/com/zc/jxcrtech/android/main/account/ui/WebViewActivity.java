/*
 * Shows a web page in an in-app WebView. launch passes the url and title as extras, and initView
 * reads them back. initView sets the screen title, falling back to a generic detail title when the
 * title is empty, and then loads the page. onDestroy removes the WebView's child views and
 * destroys it.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.WebViewBinding;

public class WebViewActivity extends BaseActivity {

    /**
     * initView always replaces this initial value with the "url" extra, which is null if the
     * activity was started without one.
     */
    private String url = "http://portal.example/share/index";
    private String title = "";
    private WebViewBinding binding;

    public static void launch(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void loadUrl(String url) {
        // Turns on JavaScript, including window opening. Setting a plain WebViewClient keeps link
        // navigation inside this WebView instead of handing it to another app.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.getSettings().setSupportMultipleWindows(true);
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.setWebChromeClient(new WebChromeClient());
        binding.webView.loadUrl(url);
    }

    @Override
    public void initView() {
        super.initView();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.str_detail);
        } else {
            setTitle(title);
        }
        loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindContentView(R.layout.activity_web_view);
        initBinding(binding);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after its children are removed, and it must not be used after
        // destroy.
        binding.webView.removeAllViews();
        binding.webView.destroy();
    }

}
