/*
 * Binds AppListAdapter rows, after being passed to setHeaderAdapter. For each row, bind asks the
 * DownloadManager for every download in the DOWNLOADING state. If one has the row's app id, bind
 * shows its progress bar, percentage, size text and status text. It then applies the expanded flag
 * to the status line and routes delete taps to the listener with the row's position. setExpanded
 * takes effect only on the next bind.
 */
package com.zc.jxcrtech.android.main.app.header;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.dm.DownloadManager;
import com.zc.jxcrtech.android.dm.bean.DLAppBean;
import com.zc.jxcrtech.android.entries.AppInfo;
import com.zc.jxcrtech.android.main.home.adapter.AppListAdapter;

/** Rows of downloads under way: progress, sizes and state, shown while expanded; a delete button. */
public class DownloadingItemAdapter implements AppListAdapter.RowDelegate {
    private final LayoutInflater inflater;
    private OnDownloadingItemClickListener listener;
    private boolean expanded;

    public interface OnDownloadingItemClickListener {
        void onItemClick(int position);
    }

    public DownloadingItemAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setOnItemClickListener(OnDownloadingItemClickListener listener) {
        this.listener = listener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void bind(View row, AppInfo info, final int position) {
        // The download list is fetched again for every row bound. The match compares the bean's
        // string appId with the decimal text of the numeric AppInfo id, so id 42 matches appId
        // "42".
        for (DLAppBean bean : DownloadManager.getInstance(inflater.getContext()).getAppsByStatus(DLAppBean.AppStatus.DOWNLOADING)) {
            if (bean.appId.equals(String.valueOf(info.id))) {
                ProgressBar progress = (ProgressBar) row.findViewById(R.id.progressBar);
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(bean.getProgressPercent());
                ((TextView) row.findViewById(R.id.tvSize)).setText(bean.getSizeText());
                ((TextView) row.findViewById(R.id.tvStatus)).setText(bean.getStatusText());
            }
        }
        View delete = row.findViewById(R.id.btnDelete);
        row.findViewById(R.id.tvStatus).setVisibility(expanded ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }
}
