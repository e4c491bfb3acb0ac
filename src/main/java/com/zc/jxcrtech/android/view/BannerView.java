/*
 * A ViewPager that shows one ImageView per ADBean, loaded with Glide, and keeps a row of indicator
 * dots in step with the selected page. setup installs the adapter, rebuilds the dots and starts
 * the auto-advance: the view posts itself as a Runnable, and each run moves one page on, wrapping
 * from the last page to the first, then posts again after delay ms. The loop stops when the view
 * leaves the window.
 */
package com.zc.jxcrtech.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.app.entries.ADBean;

import java.util.List;

/** Banner pictures in a pager that turns every delay ms, with one dot per picture. */
public class BannerView extends ViewPager implements Runnable {
    /**
     * The number of milliseconds between turns; setup sets it and every run reads it.
     */
    private int delay;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(final Context context, final List<ADBean> data, int delay, final ViewGroup dots,
                      final int focused, final int normal) {
        this.delay = delay;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read from the list on each call, so it always matches the list as
                // it is now.
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The same drawable is shown while the picture loads and when loading fails.
                Glide.with(context).load(data.get(position).getPicture()).placeholder(R.drawable.ic_default)
                        .error(R.drawable.ic_default).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The old dots are removed so that calling setup again doesn't add a second set.
        dots.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(context);
            // The first dot starts focused to match page 0.
            dot.setImageResource(i == 0 ? focused : normal);
            dots.addView(dot);
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.getChildCount(); i++)
                    ((ImageView) dots.getChildAt(i)).setImageResource(i == position ? focused : normal);
            }
        });
        // Any pending run is removed before posting, so a second setup call doesn't start a second
        // loop.
        removeCallbacks(this);
        postDelayed(this, delay);
    }

    @Override
    public void run() {
        if (getAdapter() != null && getAdapter().getCount() > 1)
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
        postDelayed(this, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the posted Runnable would keep reposting itself after the view is gone.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
