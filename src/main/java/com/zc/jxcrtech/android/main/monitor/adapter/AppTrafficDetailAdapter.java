/*
 * Binds per-day traffic totals to rows, with the holder caching the three text views once per row.
 * The list is given at construction and replaced by setData, which redraws every row. Neither may
 * be null, because getItemCount reads the list's size. ByteSizeUtils turns the byte counts into
 * text.
 */
package com.zc.jxcrtech.android.main.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.monitor.entries.DayTraffic;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import java.util.List;

/**
 * Rows of one day each: the day, its mobile and its Wi-Fi bytes.
 */
public class AppTrafficDetailAdapter extends RecyclerView.Adapter<AppTrafficDetailAdapter.Holder> {
    private final LayoutInflater inflater;
    /**
     * One entry per row, in the order given; nothing is sorted here.
     */
    private List<DayTraffic> data;

    public AppTrafficDetailAdapter(Context context, List<DayTraffic> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(List<DayTraffic> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_traffic_day, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DayTraffic day = data.get(position);
        holder.date.setText(day.getStrDate());
        // Mobile and Wi-Fi bytes are formatted separately, and their sum is not shown.
        holder.mobile.setText(ByteSizeUtils.formatSize(day.getMobileTraffic()));
        holder.wifi.setText(ByteSizeUtils.formatSize(day.getWifiTraffic()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is created, so binding does no view searches.
         */
        final TextView date, mobile, wifi;

        Holder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.tvDate);
            mobile = (TextView) view.findViewById(R.id.tvMobile);
            wifi = (TextView) view.findViewById(R.id.tvWifi);
        }
    }
}
