/*
 * Draws this month's mobile and Wi-Fi byte totals as a two-slice pie with their sum in the centre,
 * and as two text figures. Each setter stores its value and calls show(). show() does nothing
 * until onCreateView has assigned the widgets, and onCreateView calls it once at the end.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This month's mobile and Wi-Fi bytes as a pie and as figures. The totals may arrive before the
 * view exists; they are shown once it does.
 */
public class TrafficChartFragment extends Fragment {
    private long mobileTraffic, wifiTraffic;
    private PieChart pieChart;
    private TextView mobileText, wifiText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_chart, container, false);
        pieChart = (PieChart) view.findViewById(R.id.pieChart);
        mobileText = (TextView) view.findViewById(R.id.tvMobile);
        wifiText = (TextView) view.findViewById(R.id.tvWifi);
        // Description, legend and touch are turned off, so the chart only displays and the text
        // views carry the figures.
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setTouchEnabled(false);
        show();
        return view;
    }

    /**
     * Each setter redraws everything, so setting both values draws twice.
     */
    public void setMobileTraffic(long mobileTraffic) {
        this.mobileTraffic = mobileTraffic;
        show();
    }

    public void setWifiTraffic(long wifiTraffic) {
        this.wifiTraffic = wifiTraffic;
        show();
    }

    private void show() {
        // pieChart serves as the readiness flag: it stays null until onCreateView, which also
        // assigns both text views in the same step.
        if (pieChart == null)
            return;
        mobileText.setText(ByteSizeUtils.formatSize(mobileTraffic));
        wifiText.setText(ByteSizeUtils.formatSize(wifiTraffic));
        List<PieEntry> entries = new ArrayList<>();
        // Mobile is added first and Wi-Fi second, which matches the order of the colours set
        // below.
        entries.add(new PieEntry(mobileTraffic, 0));
        entries.add(new PieEntry(wifiTraffic, 0));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(Arrays.asList(ContextCompat.getColor(getActivity(), R.color.c_traffic_mobile),
                ContextCompat.getColor(getActivity(), R.color.c_traffic_wifi)));
        // The centre shows the sum. Example: 3 MB mobile and 1 MB Wi-Fi give a 3:1 pie with 4 MB
        // in the middle.
        pieChart.setCenterText(ByteSizeUtils.formatSize(mobileTraffic + wifiTraffic));
        pieChart.setData(new PieData(dataSet));
    }
}
