/*
 * Pairs the intercept screen's PagerSlidingTabStrip, named tabs here rather than tabStrip, with
 * its ViewPager; both are resolved once by id in the constructor.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.zc.jxcrtech.android.R;

public class ActivityInterceptNewBinding extends LayoutBinding {
    public final PagerSlidingTabStrip tabs;
    public final ViewPager viewPager;

    public ActivityInterceptNewBinding(DataBindingComponent c, View root) {
        super(c, root);
        tabs = find(R.id.tabs);
        viewPager = find(R.id.viewPager);
    }
}
