/*
 * Shows a list of AppInfo in item_app rows, and setData replaces the whole list and redraws it.
 * onBindViewHolder always fills logo, name and size itself. It then either hands the row to a
 * RowDelegate, or sets the status from stateText, hides the delete button and makes the row open
 * AppDetailActivity. On a tap the constructor's context is cast to Activity, so without a delegate
 * it has to be an Activity.
 */
package com.zc.jxcrtech.android.main.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.entries.AppInfo;
import com.zc.jxcrtech.android.main.app.ui.AppDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of apps: logo, name, size and state; a row opens the app's details, unless a row
 * delegate (setHeaderAdapter) binds the rows its own way.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Starts empty rather than null so getItemCount works before setData. setData keeps the
     * caller's list object itself.
     */
    private List<AppInfo> data = new ArrayList<>();
    private RowDelegate delegate;

    /** Binds rows of item_app for another screen; taps go to its own listener. */
    public interface RowDelegate {
        void bind(View row, AppInfo info, int position);
    }

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderAdapter(RowDelegate delegate) {
        this.delegate = delegate;
    }

    public void setData(List<AppInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract. Views
        // are looked up by id on every bind, not cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppInfo info = data.get(position);
        View row = holder.itemView;
        Glide.with(context).load(info.logourl).placeholder(R.drawable.ic_default).error(R.drawable.ic_default)
                .into((ImageView) row.findViewById(R.id.ivLogo));
        ((TextView) row.findViewById(R.id.tvName)).setText(info.appname);
        ((TextView) row.findViewById(R.id.tvSize)).setText(info.filesize);
        // Returning early means the default status, hidden delete button and detail click never
        // overwrite what the delegate set.
        if (delegate != null) {
            delegate.bind(row, info, position);
            return;
        }
        ((TextView) row.findViewById(R.id.tvStatus)).setText(stateText(context, info.remoteState.state.get()));
        row.findViewById(R.id.btnDelete).setVisibility(View.GONE); // only the download manager's rows delete
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDetailActivity.start((Activity) context, info.id);
            }
        });
    }

    /** The action a state offers: open, pause, continue, install, or download. */
    public static String stateText(Context context, int state) {
        // Traced: state 2 or 11 gives btn_launch, 4 gives btn_pause, 6 gives btn_continue and 8
        // gives btn_install. Any other value, such as 0 or 7, falls through to btn_download.
        return context.getString(state == 2 || state == 11 ? R.string.btn_launch : state == 4 ? R.string.btn_pause
                : state == 6 ? R.string.btn_continue : state == 8 ? R.string.btn_install : R.string.btn_download);
    }
}
