/*
 * Binds the call-intercept settings screen: the SwitchButton toggles sbTelNotify, sbStrange and
 * sbStrangeSign, the layoutReplyTone row and the tvReplyTone text.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.view.SwitchButton;

import com.zc.jxcrtech.android.R;

public class ActivityInterceptTelSettingBinding extends LayoutBinding {
    public final SwitchButton sbTelNotify;
    public final SwitchButton sbStrange;
    public final SwitchButton sbStrangeSign;
    public final View layoutReplyTone;
    public final TextView tvReplyTone;

    /**
     * The five views are fetched in declaration order after the base constructor and stay fixed
     * for the binding's life.
     */
    public ActivityInterceptTelSettingBinding(DataBindingComponent c, View root) {
        super(c, root);
        sbTelNotify = find(R.id.sbTelNotify);
        sbStrange = find(R.id.sbStrange);
        sbStrangeSign = find(R.id.sbStrangeSign);
        layoutReplyTone = find(R.id.layoutReplyTone);
        tvReplyTone = find(R.id.tvReplyTone);
    }
}
