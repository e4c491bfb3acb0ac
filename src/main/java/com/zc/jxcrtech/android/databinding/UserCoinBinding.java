/*
 * Looks up a TextView, a PagerSlidingTabStrip and a ViewPager by id in the constructor. The strip
 * must be that library class in the layout.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zc.jxcrtech.android.R;

public class UserCoinBinding extends LayoutBinding {
    public final TextView exchangeText;
    public final PagerSlidingTabStrip tabStrip;
    public final ViewPager viewPager;

    public UserCoinBinding(DataBindingComponent c, View root) {
        super(c, root);
        exchangeText = find(R.id.exchangeText);
        tabStrip = find(R.id.tabStrip);
        viewPager = find(R.id.viewPager);
    }
}
