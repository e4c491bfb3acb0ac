/*
 * Holds the information screen's tab strip and pager, together with the error, content and
 * container layouts, each fetched once by id and kept final.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.zc.jxcrtech.android.R;

public class ActivityInformationNewBinding extends LayoutBinding {
    public final PagerSlidingTabStrip tabStrip;
    public final ViewPager viewPager;
    /**
     * The error and content views are held as separate fields, so their visibility can be set
     * independently without touching the pager.
     */
    public final View errorLayout;
    public final View contentLayout;
    public final View containerLayout;

    public ActivityInformationNewBinding(DataBindingComponent c, View root) {
        super(c, root);
        tabStrip = find(R.id.tabStrip);
        viewPager = find(R.id.viewPager);
        errorLayout = find(R.id.errorLayout);
        contentLayout = find(R.id.contentLayout);
        containerLayout = find(R.id.containerLayout);
    }
}
