/*
 * Looks up one WebView by id in the constructor; the field is null if the layout has none.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.webkit.WebView;

import com.zc.jxcrtech.android.R;

public class WebViewBinding extends LayoutBinding {
    public final WebView webView;

    public WebViewBinding(DataBindingComponent c, View root) {
        super(c, root);
        webView = find(R.id.webView);
    }
}
