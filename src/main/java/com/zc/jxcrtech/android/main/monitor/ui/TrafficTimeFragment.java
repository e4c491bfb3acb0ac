/*
 * Totals all apps' mobile and Wi-Fi bytes for each day of this month in onResume, with one
 * AppTrafficDao.queryByDate call per day. The result is shown as one DayTraffic row per day
 * through an AppTrafficDetailAdapter.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.monitor.adapter.AppTrafficDetailAdapter;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.main.monitor.entries.DayTraffic;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Usage by time: each day of this month up to today, newest first, with all apps' mobile and
 * Wi-Fi bytes of that day.
 */
public class TrafficTimeFragment extends Fragment {
    private AppTrafficDetailAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_traffic_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AppTrafficDetailAdapter(getActivity(), new ArrayList<DayTraffic>());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<DayTraffic> days = new ArrayList<>();
        for (String day : ByteSizeUtils.getDayList(ByteSizeUtils.getCurrentDay() - 1)) {
            // Each day gets a new total, so a day with no stored rows still appears with 0 bytes.
            DayTraffic total = new DayTraffic();
            total.setStrDate(day);
            for (AppTraffic traffic : AppTrafficDao.getInstance().queryByDate(day)) {
                // Mobile and Wi-Fi stay separate here, unlike TrafficAppFragment, which folds both
                // into one figure.
                total.setMobileTraffic(total.getMobileTraffic() + traffic.getMobileTraffic());
                total.setWifiTraffic(total.getWifiTraffic() + traffic.getWifiTraffic());
            }
            days.add(total);
        }
        // Days are collected in getDayList's order and then reversed. The whole list is rebuilt on
        // each resume.
        Collections.reverse(days);
        adapter.setData(days);
    }
}
