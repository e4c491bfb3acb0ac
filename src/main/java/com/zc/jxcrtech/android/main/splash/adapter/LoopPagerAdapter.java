package com.zc.jxcrtech.android.main.splash.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * A pager adapter whose pages can repeat without end: when looping, the pager sees
 * Integer.MAX_VALUE positions, and position p shows real page p % getRealCount().
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private final boolean loop;

    protected LoopPagerAdapter(boolean loop) {
        this.loop = loop;
    }

    public abstract int getRealCount();

    public boolean isLoop() {
        return loop;
    }

    @Override
    public int getCount() {
        return loop && getRealCount() > 0 ? Integer.MAX_VALUE : getRealCount();
    }
}
