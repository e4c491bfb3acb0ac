/*
 * Looks up four ImageViews and four plain Views by id in the constructor. It keeps them in final
 * fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;

import com.zc.jxcrtech.android.R;

public class ReplyToneBinding extends LayoutBinding {
    /**
     * The images and layouts pair by name: Busy, Empty, Off and Stop each have one ImageView and
     * one View, looked up separately.
     */
    public final ImageView ivBusy;
    public final ImageView ivEmpty;
    public final ImageView ivOff;
    public final ImageView ivStop;
    public final View layoutBusy;
    public final View layoutEmpty;
    public final View layoutOff;
    public final View layoutStop;

    public ReplyToneBinding(DataBindingComponent c, View root) {
        super(c, root);
        ivBusy = find(R.id.ivBusy);
        ivEmpty = find(R.id.ivEmpty);
        ivOff = find(R.id.ivOff);
        ivStop = find(R.id.ivStop);
        layoutBusy = find(R.id.layoutBusy);
        layoutEmpty = find(R.id.layoutEmpty);
        layoutOff = find(R.id.layoutOff);
        layoutStop = find(R.id.layoutStop);
    }
}
