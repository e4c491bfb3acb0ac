/*
 * Builds each app's total bytes for this month in onResume and hands them to a
 * ScreenOffTrafficAdapter list. Every day of the month is queried through AppTrafficDao, and the
 * rows are merged by package name into one DayTraffic per app, then sorted and shown. Tapping a
 * row sends the same day list to AppTrafficDetailActivity.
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
import com.zc.jxcrtech.android.main.monitor.adapter.ScreenOffTrafficAdapter;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.main.monitor.entries.DayTraffic;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage by app: each app's mobile plus Wi-Fi bytes of this month, most first; a tap opens the
 * app's daily usage.
 */
public class TrafficAppFragment extends Fragment {
    private ScreenOffTrafficAdapter adapter;
    /**
     * Set in onResume and read by the tap handler, so the detail screen gets exactly the days that
     * were summed.
     */
    private ArrayList<String> days;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_traffic_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ScreenOffTrafficAdapter(getActivity(), new ArrayList<DayTraffic>());
        adapter.setOnItemClickListener(new ScreenOffTrafficAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DayTraffic item) {
                AppTrafficDetailActivity.start(getActivity(), days, item.getAppName(), item.getPackageName());
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        days = ByteSizeUtils.getDayList(ByteSizeUtils.getCurrentDay() - 1);
        // Keyed by package name, so one app's rows from different days merge; LinkedHashMap keeps
        // first-seen order until the sort.
        Map<String, DayTraffic> apps = new LinkedHashMap<>();
        for (String day : days) {
            for (AppTraffic traffic : AppTrafficDao.getInstance().queryByDate(day)) {
                DayTraffic app = apps.get(traffic.getPackageName());
                // The first row met for an app supplies its name; later rows only add bytes.
                if (app == null) {
                    app = new DayTraffic();
                    app.setPackageName(traffic.getPackageName());
                    app.setAppName(traffic.getAppName());
                    apps.put(traffic.getPackageName(), app);
                }
                // Wi-Fi is folded into the mobileTraffic field as well, so that field holds the
                // app's total and sorting by it orders by all bytes. Example: 2 MB mobile plus 5
                // MB Wi-Fi on one day and 1 MB Wi-Fi on another give 8 MB.
                app.setMobileTraffic(app.getMobileTraffic() + traffic.getMobileTraffic() + traffic.getWifiTraffic());
            }
        }
        List<DayTraffic> list = new ArrayList<>(apps.values());
        ScreenOffTrafficActivity.sortByMobileTraffic(list, "<");
        // The list is rebuilt on every resume, so returning to the tab shows current figures.
        adapter.setData(list);
    }
}
