/*
 * On every resume, computes the plan month's used, total and remaining mobile bytes from
 * MonitorSettings and UidTrafficStats and writes them into three text views. A changed plan or a
 * new operator report therefore shows as soon as the screen comes back.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.MonitorSettings;
import com.zc.jxcrtech.android.utils.UidTrafficStats;

/**
 * The plan month at a glance: mobile data used, the plan with its extra package, and what is left.
 * Used is the operator's last reported figure plus what the device counted since, or, without a
 * report this plan month, what the device counted since the plan's start day.
 */
public class TrafficSummaryFragment extends Fragment {
    private TextView usedText, totalText, leftText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_summary, container, false);
        usedText = (TextView) view.findViewById(R.id.tvUsed);
        totalText = (TextView) view.findViewById(R.id.tvTotal);
        leftText = (TextView) view.findViewById(R.id.tvLeft);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MonitorSettings settings = MonitorSettings.getInstance(getActivity());
        long start = settings.getPackageStartTime();
        long deviceTraffic = UidTrafficStats.getInstance().getMobileTraffic(getActivity(), start);
        long used = deviceTraffic;
        // A report at or after the plan's start time counts for this month. Example: the report
        // said 500 MB when the device had counted 300 MB; the device now counts 350 MB, so used is
        // 550 MB. If the device count has fallen below that snapshot, nothing is added.
        if (settings.getCorrectedTime() >= start)
            used = settings.getCorrectedTraffic() + Math.max(0, deviceTraffic - settings.getCorrectedDeviceTraffic());
        // The plan sizes are in MB. The cast to long comes before the multiplication, so 3072 MB
        // becomes 3,221,225,472 bytes in long arithmetic instead of overflowing an int.
        long total = (long) (settings.getPackageTotal() + settings.getExtraPackage()) * 1024 * 1024;
        usedText.setText(ByteSizeUtils.formatSize(used));
        totalText.setText(ByteSizeUtils.formatSize(total));
        // Left stops at 0 once usage passes the plan.
        leftText.setText(ByteSizeUtils.formatSize(Math.max(0, total - used)));
    }
}
