/*
 * Holds the message-intercept settings screen: the SwitchButton toggles sbMsgNotify, sbStrange and
 * sbKeyWord, and the layoutAddKeyWord row, each resolved by id once when the binding is built and
 * kept final.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.zc.jxcrtech.android.view.SwitchButton;

import com.zc.jxcrtech.android.R;

public class ActivityInterceptMsgSettingBinding extends LayoutBinding {
    public final SwitchButton sbMsgNotify;
    public final SwitchButton sbStrange;
    public final SwitchButton sbKeyWord;
    public final View layoutAddKeyWord;

    public ActivityInterceptMsgSettingBinding(DataBindingComponent c, View root) {
        super(c, root);
        sbMsgNotify = find(R.id.sbMsgNotify);
        sbStrange = find(R.id.sbStrange);
        sbKeyWord = find(R.id.sbKeyWord);
        layoutAddKeyWord = find(R.id.layoutAddKeyWord);
    }
}
