/*
 * Binds per-app traffic entries to rows of icon, app name and mobile byte count, using DayTraffic
 * as the row type. The icon is fetched from the package manager by package name at bind time. Taps
 * are passed to the listener along with the row's entry, and whether a row is clickable is decided
 * when it is bound.
 */
package com.zc.jxcrtech.android.main.monitor.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.monitor.entries.DayTraffic;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import java.util.List;

/**
 * Rows of one app each: its icon, name and the bytes held in the row's mobileTraffic; a tap on a
 * row goes to the listener, when one is set.
 */
public class ScreenOffTrafficAdapter extends RecyclerView.Adapter<ScreenOffTrafficAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(DayTraffic item);
    }

    private final Context context;
    private List<DayTraffic> data;
    /**
     * Must be set before setData or the first layout; rows already bound get no click handler
     * until they are rebound.
     */
    private OnItemClickListener listener;

    public ScreenOffTrafficAdapter(Context context, List<DayTraffic> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<DayTraffic> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_traffic_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DayTraffic item = data.get(position);
        holder.name.setText(item.getAppName());
        holder.traffic.setText(ByteSizeUtils.formatSize(item.getMobileTraffic()));
        try {
            // A package that is not installed throws NameNotFoundException. The icon is then
            // cleared, so a recycled row does not keep another app's icon.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        // The handler is null when no listener is set, so recycled rows do not keep an old
        // handler. The handler reads the listener field at tap time.
        holder.itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry captured at bind time rather than a position.
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, traffic;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imgIcon);
            name = (TextView) view.findViewById(R.id.tvName);
            traffic = (TextView) view.findViewById(R.id.tvTraffic);
        }
    }
}
