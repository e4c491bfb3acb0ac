/*
 * Holds the traffic monitor screen's views: a usage-permission layout, the extra traffic layout
 * and text, texts for mobile traffic, over-limit count and threshold, a ViewPager with its
 * IndicatorView, the correct button, and the detail and screen-off rows.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import com.zc.jxcrtech.android.view.IndicatorView;

import com.zc.jxcrtech.android.R;

public class ActivityTrafficMonitorBinding extends LayoutBinding {
    public final View usagePermissionLayout;
    public final View extraTrafficLayout;
    public final TextView extraTrafficText;
    public final TextView mobileTrafficText;
    public final TextView overLimitCountText;
    public final TextView trafficThresholdText;
    public final ViewPager viewPager;
    /**
     * The IndicatorView is held alongside the pager; this binding only stores both views and does
     * not link them.
     */
    public final IndicatorView indicator;
    public final View trafficCorrectButton;
    public final View trafficDetailLayout;
    public final View screenOffTrafficLayout;

    /**
     * All eleven views are fetched by id in declaration order.
     */
    public ActivityTrafficMonitorBinding(DataBindingComponent c, View root) {
        super(c, root);
        usagePermissionLayout = find(R.id.usagePermissionLayout);
        extraTrafficLayout = find(R.id.extraTrafficLayout);
        extraTrafficText = find(R.id.extraTrafficText);
        mobileTrafficText = find(R.id.mobileTrafficText);
        overLimitCountText = find(R.id.overLimitCountText);
        trafficThresholdText = find(R.id.trafficThresholdText);
        viewPager = find(R.id.viewPager);
        indicator = find(R.id.indicator);
        trafficCorrectButton = find(R.id.trafficCorrectButton);
        trafficDetailLayout = find(R.id.trafficDetailLayout);
        screenOffTrafficLayout = find(R.id.screenOffTrafficLayout);
    }
}
