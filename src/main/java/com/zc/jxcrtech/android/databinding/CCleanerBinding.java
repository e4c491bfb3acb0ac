/*
 * Gives typed, final access to ten views of one inflated root. The constructor hands the root to
 * LayoutBinding and fills each field once through find with the matching R.id, and the fields
 * never change afterwards. A field is null when the layout has no view with that id. A view of the
 * wrong class throws ClassCastException at the assignment in the constructor.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.view.stepper.SteppersView;

public class CCleanerBinding extends LayoutBinding {
    public final View cleanButton;
    public final TextView cleanButtonText;
    /**
     * PieChart is the MPAndroidChart class, so the view under R.id.pieChart must be that chart
     * type.
     */
    public final PieChart pieChart;
    public final TextView cacheStatusText;
    public final View headerLayout;
    public final TextView scannedSizeText;
    public final View scanLayout;
    public final Chronometer scanAnimView;
    public final SteppersView steppersView;
    public final TextView scanningItemText;

    public CCleanerBinding(DataBindingComponent c, View root) {
        super(c, root);
        cleanButton = find(R.id.cleanButton);
        cleanButtonText = find(R.id.cleanButtonText);
        pieChart = find(R.id.pieChart);
        cacheStatusText = find(R.id.cacheStatusText);
        headerLayout = find(R.id.headerLayout);
        scannedSizeText = find(R.id.scannedSizeText);
        scanLayout = find(R.id.scanLayout);
        scanAnimView = find(R.id.scanAnimView);
        steppersView = find(R.id.steppersView);
        scanningItemText = find(R.id.scanningItemText);
    }
}
