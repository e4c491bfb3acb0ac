/*
 * Looks up two TextViews and three plain Views by id in the constructor. Each is kept in a final
 * field, null when the layout has no such id.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class TrafficPayBinding extends LayoutBinding {
    public final TextView textPhone;
    public final TextView textPrice;
    /**
     * The two layouts and the button are plain Views, so only View methods apply to them without a
     * cast.
     */
    public final View layoutPayTypeOne;
    public final View layoutPayTypeTwo;
    public final View btnPay;

    public TrafficPayBinding(DataBindingComponent c, View root) {
        super(c, root);
        textPhone = find(R.id.textPhone);
        textPrice = find(R.id.textPrice);
        layoutPayTypeOne = find(R.id.layoutPayTypeOne);
        layoutPayTypeTwo = find(R.id.layoutPayTypeTwo);
        btnPay = find(R.id.btnPay);
    }
}
