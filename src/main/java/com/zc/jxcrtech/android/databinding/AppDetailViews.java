/*
 * Resolves the app detail screen's chart, logo, texts, share view, image container and content
 * layout by id, then ties the download text to an app's observable state. setAppInfo writes the
 * label once right away and registers a callback, so each later state change rewrites the label
 * through a post on the root view.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.Observable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.entries.AppInfo;
import com.zc.jxcrtech.android.main.home.adapter.AppListAdapter;

/** Binding of activity_app_detail; its download button shows the action appInfo's state offers. */
public class AppDetailViews extends LayoutBinding {
    public final BarChart chart;
    public final ImageView logo;
    public final TextView appNameText, downloadCountText, fileSizeText, introductionText, statementText;
    public final TextView downloadView;
    public final View shareView;
    public final LinearLayout imageContainer;
    public final View contentLayout;

    public AppDetailViews(DataBindingComponent c, View root) {
        super(c, root);
        chart = find(R.id.chart);
        logo = find(R.id.logo);
        appNameText = find(R.id.appNameText);
        downloadCountText = find(R.id.downloadCountText);
        fileSizeText = find(R.id.fileSizeText);
        introductionText = find(R.id.introductionText);
        statementText = find(R.id.statementText);
        downloadView = find(R.id.downloadView);
        shareView = find(R.id.shareView);
        imageContainer = find(R.id.imageContainer);
        contentLayout = find(R.id.contentLayout);
    }

    public void setAppInfo(final AppInfo appInfo) {
        // The label is written immediately from the current state, because the callback below
        // fires only on later changes.
        downloadView.setText(AppListAdapter.stateText(getRoot().getContext(), appInfo.remoteState.state.get()));
        // The callback reads state.get() again instead of using the event's arguments, since
        // propertyId says only that the field changed, not its new value.
        appInfo.remoteState.state.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Posting to the root view runs the update on the main thread, because views may
                // only be touched there, while the change notification can arrive on any thread.
                getRoot().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadView.setText(AppListAdapter.stateText(getRoot().getContext(),
                                appInfo.remoteState.state.get()));
                    }
                });
            }
        });
    }
}
