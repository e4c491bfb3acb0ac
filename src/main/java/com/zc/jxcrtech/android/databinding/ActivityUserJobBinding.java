/*
 * Binds the user task screen: two RingWaveView gauges for the day and the total, today's and total
 * currency texts, a reward button, and a tab strip with its ViewPager.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.view.wave.RingWaveView;

public class ActivityUserJobBinding extends LayoutBinding {
    /**
     * Each paired field shares one declaration but is assigned separately in the constructor, so
     * each gets its own id.
     */
    public final RingWaveView dayWaveView, totalWaveView;
    public final View rewardButton;
    public final TextView todayCurrencyText, totalCurrencyText;
    public final PagerSlidingTabStrip tabStrip;
    public final ViewPager viewPager;

    public ActivityUserJobBinding(DataBindingComponent c, View root) {
        super(c, root);
        dayWaveView = find(R.id.dayWaveView);
        totalWaveView = find(R.id.totalWaveView);
        rewardButton = find(R.id.rewardButton);
        todayCurrencyText = find(R.id.todayCurrencyText);
        totalCurrencyText = find(R.id.totalCurrencyText);
        tabStrip = find(R.id.tabStrip);
        viewPager = find(R.id.viewPager);
    }
}
