/*
 * Looks up twenty-two views of the root by id in the constructor and keeps them in final public
 * fields. The lookups are grouped as six LinearLayouts, six TextViews, another six TextViews, two
 * plain Views, an EditText and a last TextView. Each find call takes its return type from the
 * field it is assigned to. A view of another class therefore fails with ClassCastException while
 * the binding is built, and a missing id leaves that field null.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class DataTrafficRechargeBinding extends LayoutBinding {
    /**
     * Three groups of six fields share the suffixes One to Six; adding a seventh slot means a
     * field and a find line in each group.
     */
    public final LinearLayout layoutTrafficOne;
    public final LinearLayout layoutTrafficTwo;
    public final LinearLayout layoutTrafficThree;
    public final LinearLayout layoutTrafficFour;
    public final LinearLayout layoutTrafficFive;
    public final LinearLayout layoutTrafficSix;
    public final TextView textTrafficOne;
    public final TextView textTrafficTwo;
    public final TextView textTrafficThree;
    public final TextView textTrafficFour;
    public final TextView textTrafficFive;
    public final TextView textTrafficSix;
    public final TextView textPriceOne;
    public final TextView textPriceTwo;
    public final TextView textPriceThree;
    public final TextView textPriceFour;
    public final TextView textPriceFive;
    public final TextView textPriceSix;
    /**
     * imgAddContacts and layoutBottom are typed as plain View, so only View methods such as
     * listeners and visibility apply without a cast.
     */
    public final View imgAddContacts;
    public final View layoutBottom;
    public final EditText editPhone;
    public final TextView textPhoneInfo;

    public DataTrafficRechargeBinding(DataBindingComponent c, View root) {
        super(c, root);
        layoutTrafficOne = find(R.id.layoutTrafficOne);
        layoutTrafficTwo = find(R.id.layoutTrafficTwo);
        layoutTrafficThree = find(R.id.layoutTrafficThree);
        layoutTrafficFour = find(R.id.layoutTrafficFour);
        layoutTrafficFive = find(R.id.layoutTrafficFive);
        layoutTrafficSix = find(R.id.layoutTrafficSix);
        textTrafficOne = find(R.id.textTrafficOne);
        textTrafficTwo = find(R.id.textTrafficTwo);
        textTrafficThree = find(R.id.textTrafficThree);
        textTrafficFour = find(R.id.textTrafficFour);
        textTrafficFive = find(R.id.textTrafficFive);
        textTrafficSix = find(R.id.textTrafficSix);
        textPriceOne = find(R.id.textPriceOne);
        textPriceTwo = find(R.id.textPriceTwo);
        textPriceThree = find(R.id.textPriceThree);
        textPriceFour = find(R.id.textPriceFour);
        textPriceFive = find(R.id.textPriceFive);
        textPriceSix = find(R.id.textPriceSix);
        imgAddContacts = find(R.id.imgAddContacts);
        layoutBottom = find(R.id.layoutBottom);
        editPhone = find(R.id.editPhone);
        textPhoneInfo = find(R.id.textPhoneInfo);
    }
}
