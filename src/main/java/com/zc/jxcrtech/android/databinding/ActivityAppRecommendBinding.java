/*
 * Binds the app recommendation screen: a BannerView with its LinearLayout of dots, a
 * SwipeRefreshLayout, a LoadMoreRecyclerView, a more button and the content layout.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreRecyclerView;
import com.zc.jxcrtech.android.view.BannerView;

public class ActivityAppRecommendBinding extends LayoutBinding {
    public final BannerView bannerView;
    public final LinearLayout layoutDots;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final LoadMoreRecyclerView recyclerView;
    public final View btnMore;
    public final View layoutContent;

    /**
     * The six views are fetched by id in declaration order. Every field is final, so a binding
     * stays tied to the one root it was built with.
     */
    public ActivityAppRecommendBinding(DataBindingComponent c, View root) {
        super(c, root);
        bannerView = find(R.id.bannerView);
        layoutDots = find(R.id.layoutDots);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);
        btnMore = find(R.id.btnMore);
        layoutContent = find(R.id.layoutContent);
    }
}
