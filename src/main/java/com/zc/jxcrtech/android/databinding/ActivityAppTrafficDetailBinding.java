/*
 * Holds one app's traffic detail views: a LineChart, a recycler list, the app name text and the
 * content layout, each looked up by id once at construction.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;

import com.zc.jxcrtech.android.R;

public class ActivityAppTrafficDetailBinding extends LayoutBinding {
    /**
     * LineChart comes from the MPAndroidChart library, so its data and styling are set through
     * that library's chart API.
     */
    public final LineChart lineChart;
    public final View layoutContent;
    public final RecyclerView recyclerView;
    public final TextView textAppName;

    public ActivityAppTrafficDetailBinding(DataBindingComponent c, View root) {
        super(c, root);
        lineChart = find(R.id.lineChart);
        layoutContent = find(R.id.layoutContent);
        recyclerView = find(R.id.recyclerView);
        textAppName = find(R.id.textAppName);
    }
}
