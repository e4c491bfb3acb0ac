/*
 * Finds a single plain View by id in the root handed to the constructor and keeps it final; it is
 * null if that layout lacks the id.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.zc.jxcrtech.android.R;

/** home_news, included in activity_main as newsLayout. */
public class HomeNewsBinding extends LayoutBinding {
    public final View btnNews;

    public HomeNewsBinding(DataBindingComponent c, View root) {
        super(c, root);
        btnNews = find(R.id.btnNews);
    }
}
