/*
 * Holds the login screen's eight views: the account and password inputs, the login button, the
 * register and forgot-password entries, and the WeChat, QQ and Weibo rows, each resolved once by
 * id.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;

public class ActivityLoginBinding extends LayoutBinding {
    public final EditText etAccount;
    public final EditText etPassword;
    public final View btnLogin;
    /**
     * The register and forgot-password entries are held as plain View even though their names
     * suggest text views, so setting their text would need a cast.
     */
    public final View tvRegister;
    public final View tvForgetPassword;
    public final View layoutWechat;
    public final View layoutQq;
    public final View layoutWeibo;

    public ActivityLoginBinding(DataBindingComponent c, View root) {
        super(c, root);
        etAccount = find(R.id.etAccount);
        etPassword = find(R.id.etPassword);
        btnLogin = find(R.id.btnLogin);
        tvRegister = find(R.id.tvRegister);
        tvForgetPassword = find(R.id.tvForgetPassword);
        layoutWechat = find(R.id.layoutWechat);
        layoutQq = find(R.id.layoutQq);
        layoutWeibo = find(R.id.layoutWeibo);
    }
}
