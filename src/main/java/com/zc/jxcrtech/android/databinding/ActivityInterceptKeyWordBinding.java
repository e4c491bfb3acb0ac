/*
 * Binds the keyword screen: the keyword input, an action button with its separate text label, and
 * a TagFlowLayout from the flowlayout library, which lays tags out in wrapping rows.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagFlowLayout;

import com.zc.jxcrtech.android.R;

public class ActivityInterceptKeyWordBinding extends LayoutBinding {
    public final EditText etKeyWord;
    public final TextView tvAction;
    public final View btnAction;
    public final TagFlowLayout flowLayout;

    public ActivityInterceptKeyWordBinding(DataBindingComponent c, View root) {
        super(c, root);
        etKeyWord = find(R.id.etKeyWord);
        tvAction = find(R.id.tvAction);
        btnAction = find(R.id.btnAction);
        flowLayout = find(R.id.flowLayout);
    }
}
