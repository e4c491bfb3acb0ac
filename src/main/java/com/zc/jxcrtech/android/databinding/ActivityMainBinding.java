/*
 * Holds the home screen's views: the menu and user header, level and score texts, two gear images,
 * the device detection background, six feature buttons and an embedded news section. Most fields
 * are plain view lookups, but the news section is wrapped in its own binding.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ActivityMainBinding extends LayoutBinding {
    public final View mainBackground;
    public final View layoutMenu;
    public final View imgMenu;
    public final View imgMenuNews;
    public final ImageView imgUserIcon;
    public final TextView tvLevel;
    public final View eventEntry;
    /**
     * Unlike the other fields, this is a nested HomeNewsBinding that gives typed access to the
     * views inside the news layout.
     */
    public final HomeNewsBinding newsLayout;
    public final ImageView imgGearClockwise;
    public final ImageView imgGearCounterClockwise;
    public final ImageView deviceDetectionBg;
    public final TextView tvScore;
    public final View noScoreHint;
    public final View btnAntiVirus;
    public final View btnCleanDevice;
    public final View btnAppMarket;
    public final View btnFlowRecharge;
    public final View btnFlowDataControl;
    public final View btnMaliciousApp;

    /**
     * super comes first, as Java requires, so the base constructor has been given the root before
     * any find call.
     */
    public ActivityMainBinding(DataBindingComponent c, View root) {
        super(c, root);
        mainBackground = find(R.id.mainBackground);
        layoutMenu = find(R.id.layoutMenu);
        imgMenu = find(R.id.imgMenu);
        imgMenuNews = find(R.id.imgMenuNews);
        imgUserIcon = find(R.id.imgUserIcon);
        tvLevel = find(R.id.tvLevel);
        eventEntry = find(R.id.eventEntry);
        // The view found under newsLayout becomes the root of the nested binding, which shares
        // this binding's DataBindingComponent.
        newsLayout = new HomeNewsBinding(c, find(R.id.newsLayout));
        imgGearClockwise = find(R.id.imgGearClockwise);
        imgGearCounterClockwise = find(R.id.imgGearCounterClockwise);
        deviceDetectionBg = find(R.id.deviceDetectionBg);
        tvScore = find(R.id.tvScore);
        noScoreHint = find(R.id.noScoreHint);
        btnAntiVirus = find(R.id.btnAntiVirus);
        btnCleanDevice = find(R.id.btnCleanDevice);
        btnAppMarket = find(R.id.btnAppMarket);
        btnFlowRecharge = find(R.id.btnFlowRecharge);
        btnFlowDataControl = find(R.id.btnFlowDataControl);
        btnMaliciousApp = find(R.id.btnMaliciousApp);
    }
}
