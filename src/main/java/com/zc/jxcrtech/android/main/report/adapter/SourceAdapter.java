/*
 * Shows a list of source names, one text row each, reusing inflated rows.
 */
package com.zc.jxcrtech.android.main.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

import java.util.List;

/**
 * The places an app can come from, one name per row.
 */
public class SourceAdapter extends BaseAdapter {
    private List<String> sources;
    private Context context;

    /**
     * Takes the list before the context, unlike the other report adapters; the list is kept as
     * given.
     */
    public SourceAdapter(List<String> sources, Context context) {
        this.sources = sources;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sources.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the name string itself, and its id is its position.
        return sources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; the text is set every time.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_source, parent, false);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(sources.get(position));
        return convertView;
    }
}
