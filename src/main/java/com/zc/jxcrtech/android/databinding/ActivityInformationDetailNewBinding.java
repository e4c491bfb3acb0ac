/*
 * Holds the article detail screen's views: a JZVideoPlayerStandard player and its layout, an image
 * layout, a ProgressWebView for the body, title, date and source texts, a related-items ListView
 * with its title and layout, and the praise and share controls.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.information.view.ProgressWebView;

public class ActivityInformationDetailNewBinding extends LayoutBinding {
    public final JZVideoPlayerStandard videoPlayer;
    public final View videoLayout;
    public final View imageLayout;
    public final ProgressWebView webView;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView sourceView;
    public final ListView relatedView;
    public final View relatedTitle;
    public final View relatedLayout;
    /**
     * The praise control is split into the clickable view, its icon and its count text, so each of
     * the three can be updated on its own.
     */
    public final View praiseButton;
    public final ImageView praiseIcon;
    public final TextView praiseCount;
    public final View shareButton;

    /**
     * All fourteen views are resolved here, after the base constructor, and are never reassigned.
     */
    public ActivityInformationDetailNewBinding(DataBindingComponent c, View root) {
        super(c, root);
        videoPlayer = find(R.id.videoPlayer);
        videoLayout = find(R.id.videoLayout);
        imageLayout = find(R.id.imageLayout);
        webView = find(R.id.webView);
        titleView = find(R.id.titleView);
        dateView = find(R.id.dateView);
        sourceView = find(R.id.sourceView);
        relatedView = find(R.id.relatedView);
        relatedTitle = find(R.id.relatedTitle);
        relatedLayout = find(R.id.relatedLayout);
        praiseButton = find(R.id.praiseButton);
        praiseIcon = find(R.id.praiseIcon);
        praiseCount = find(R.id.praiseCount);
        shareButton = find(R.id.shareButton);
    }
}
