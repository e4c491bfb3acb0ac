/*
 * Pairs the app screen's tab strip with its view pager; both are looked up by id at construction
 * and then stay fixed as final fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.zc.jxcrtech.android.R;

public class ActivityAppBinding extends LayoutBinding {
    public final PagerSlidingTabStrip tabStrip;
    public final ViewPager viewPager;

    public ActivityAppBinding(DataBindingComponent c, View root) {
        super(c, root);
        tabStrip = find(R.id.tabStrip);
        viewPager = find(R.id.viewPager);
    }
}
