/*
 * Holds the account-linking screen's rows for WeChat, QQ and Weibo, with a state text for each, so
 * callers can update each row's label separately.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ActivityBindingAccountBinding extends LayoutBinding {
    public final View layoutWechat;
    public final View layoutQq;
    public final View layoutWeibo;
    public final TextView tvWechatState;
    public final TextView tvQqState;
    public final TextView tvWeiboState;

    /**
     * Each row and its state text are fetched in the same platform order, each by its own id.
     */
    public ActivityBindingAccountBinding(DataBindingComponent c, View root) {
        super(c, root);
        layoutWechat = find(R.id.layoutWechat);
        layoutQq = find(R.id.layoutQq);
        layoutWeibo = find(R.id.layoutWeibo);
        tvWechatState = find(R.id.tvWechatState);
        tvQqState = find(R.id.tvQqState);
        tvWeiboState = find(R.id.tvWeiboState);
    }
}
