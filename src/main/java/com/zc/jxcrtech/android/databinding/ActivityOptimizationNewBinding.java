/*
 * Holds the optimization screen's views: the optimize button and its label, two scan images named
 * anim and circle, score and scan-state texts, the result and content layouts, and an
 * ExpandableListView of items.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ActivityOptimizationNewBinding extends LayoutBinding {
    public final View btnOptimize;
    public final TextView tvOptimize;
    public final ImageView ivScanAnim;
    public final ImageView ivScanCircle;
    public final TextView tvScore;
    public final TextView tvScanState;
    public final View layoutResult;
    public final View layoutContent;
    /**
     * ExpandableListView takes an ExpandableListAdapter rather than a plain adapter, so its
     * entries come as group and child rows.
     */
    public final ExpandableListView listOptimization;

    public ActivityOptimizationNewBinding(DataBindingComponent c, View root) {
        super(c, root);
        btnOptimize = find(R.id.btnOptimize);
        tvOptimize = find(R.id.tvOptimize);
        ivScanAnim = find(R.id.ivScanAnim);
        ivScanCircle = find(R.id.ivScanCircle);
        tvScore = find(R.id.tvScore);
        tvScanState = find(R.id.tvScanState);
        layoutResult = find(R.id.layoutResult);
        layoutContent = find(R.id.layoutContent);
        listOptimization = find(R.id.listOptimization);
    }
}
