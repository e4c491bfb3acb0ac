/*
 * Holds the five rows of the intercept settings screen, for calls, messages, blacklist, whitelist
 * and no-disturb, as plain View fields, so only View methods such as click listeners are available
 * without a cast.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.zc.jxcrtech.android.R;

public class ActivityInterceptSettingNewBinding extends LayoutBinding {
    public final View layoutTel;
    public final View layoutMsg;
    public final View layoutBlackList;
    public final View layoutWhiteList;
    public final View layoutNoDisturb;

    public ActivityInterceptSettingNewBinding(DataBindingComponent c, View root) {
        super(c, root);
        layoutTel = find(R.id.layoutTel);
        layoutMsg = find(R.id.layoutMsg);
        layoutBlackList = find(R.id.layoutBlackList);
        layoutWhiteList = find(R.id.layoutWhiteList);
        layoutNoDisturb = find(R.id.layoutNoDisturb);
    }
}
