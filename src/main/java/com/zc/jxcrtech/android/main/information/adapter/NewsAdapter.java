/*
 * Feeds a ListView with rows built from item_news, and keeps the very list it was given. The owner
 * therefore changes that list and then calls notifyDataSetChanged, as InformationFragment does.
 * getItemId is just the position, so ids are not stable across changes.
 */
package com.zc.jxcrtech.android.main.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.information.entries.NewsInfo;

import java.util.List;

/**
 * News rows: title, source, release time and praise count.
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<NewsInfo> news;

    public NewsAdapter(Context context, List<NewsInfo> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text below is overwritten, so nothing is left over
        // from its earlier item.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        NewsInfo info = news.get(position);
        ((TextView) convertView.findViewById(R.id.tvNewsTitle)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.tvNewsSource)).setText(info.getSource());
        ((TextView) convertView.findViewById(R.id.tvNewsTime)).setText(info.getReleaseTime());
        ((TextView) convertView.findViewById(R.id.tvNewsPraise)).setText(String.valueOf(info.getShamThumbsUp()));
        return convertView;
    }
}
