/*
 * Looks up a Button, two TextViews, an ImageView and a LinearLayout by id, each once, in the
 * constructor. The results are kept in final public fields, which are null when the layout lacks
 * an id.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ExchangeGoodsDetailBinding extends LayoutBinding {
    public final Button btnExchange;
    /**
     * tvPrice and tvName share one declaration but are looked up separately below.
     */
    public final TextView tvPrice, tvName;
    public final ImageView ivIcon;
    public final LinearLayout layoutContent;

    public ExchangeGoodsDetailBinding(DataBindingComponent c, View root) {
        super(c, root);
        btnExchange = find(R.id.btnExchange);
        tvPrice = find(R.id.tvPrice);
        tvName = find(R.id.tvName);
        ivIcon = find(R.id.ivIcon);
        layoutContent = find(R.id.layoutContent);
    }
}
