/*
 * Takes over row binding for an AppListAdapter once passed to its setHeaderAdapter. The base
 * adapter fills logo, name and size, then calls bind, which writes the action text for the app's
 * state and routes delete taps to the registered listener. expanded is read only in bind, so
 * setExpanded shows only after the rows are bound again, for example after notifyDataSetChanged.
 */
package com.zc.jxcrtech.android.main.app.header;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.entries.AppInfo;
import com.zc.jxcrtech.android.main.home.adapter.AppListAdapter;

/** Rows of downloaded (or installed) apps: their state, shown while expanded; a delete button. */
public class DownloadedHeaderAdapter implements AppListAdapter.RowDelegate {
    private final LayoutInflater inflater;
    private OnHeaderItemClickListener listener;
    private boolean expanded;

    public interface OnHeaderItemClickListener {
        void onItemClick(int position);
    }

    public DownloadedHeaderAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setOnItemClickListener(OnHeaderItemClickListener listener) {
        this.listener = listener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void bind(View row, AppInfo info, final int position) {
        ((TextView) row.findViewById(R.id.tvStatus)).setText(AppListAdapter.stateText(inflater.getContext(),
                info.remoteState.state.get()));
        View delete = row.findViewById(R.id.btnDelete);
        // While collapsed the status line is GONE, so the row shrinks instead of keeping an empty
        // gap.
        row.findViewById(R.id.tvStatus).setVisibility(expanded ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing; the position is the one captured when the
                // row was bound.
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }
}
