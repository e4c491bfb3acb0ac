/*
 * Lists ReportAppInfo entries and reuses row views; getAppInfo offers bounds-checked access by
 * position.
 */
package com.zc.jxcrtech.android.main.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.report.entries.ReportAppInfo;

import java.util.List;

/**
 * The installed apps that can be reported: icon, name, version and size.
 */
public class AppAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept as given, not copied, so changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private List<ReportAppInfo> apps;

    public AppAdapter(Context context, List<ReportAppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public ReportAppInfo getAppInfo(int position) {
        // Returns null for a position outside the list, such as -1 or apps.size(), where getItem
        // would throw.
        return position >= 0 && position < apps.size() ? apps.get(position) : null;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has every field refilled, so nothing from the previous app remains.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_app, parent, false);
        // Version and size share one text view, joined by two spaces.
        ReportAppInfo app = apps.get(position);
        ((ImageView) convertView.findViewById(R.id.ivAppIcon)).setImageDrawable(app.getPic());
        ((TextView) convertView.findViewById(R.id.tvAppName)).setText(app.getName());
        ((TextView) convertView.findViewById(R.id.tvAppVersion)).setText(app.getVersion() + "  " + app.getSize());
        return convertView;
    }
}
