/*
 * Fetches news labels through AccountApi on a background thread, builds one InformationFragment
 * per label with its id and url as arguments, and shows them as tabbed pages in a ViewPager.
 * initViews calls loadLabels first, and a tap on the error layout calls it again. The subscriber
 * switches between the error and content layouts depending on the result. labelTitles and
 * fragments are shared by loadLabels, the adapter and the page listener, and must stay
 * index-aligned because a page's position selects its title. onDestroy cancels any request still
 * running.
 */
package com.zc.jxcrtech.android.main.information.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityInformationNewBinding;
import com.zc.jxcrtech.android.main.information.fragment.InformationFragment;
import com.zc.jxcrtech.android.main.information.entries.NewsLabelResponse;
import com.zc.jxcrtech.android.utils.AccountApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 资讯-新版
 */
public class InformationNewActivity extends BaseRxActivity {
    /**
     * Launches this screen from the calling activity with a plain explicit intent.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InformationNewActivity.class));
    }

    private ActivityInformationNewBinding binding;

    /**
     * Tab titles in label order; getPageTitle and onPageSelected both read this list by page
     * position, so entry i must belong to fragments entry i.
     */
    private List<String> labelTitles = new ArrayList<>();
    /**
     * Index of the most recently selected page, written only by pageChangeListener.
     */
    private int currentPage = 0;
    /**
     * Kept so onDestroy can cancel a label request that is still running.
     */
    private Subscription labelSubscription;

    /**
     * Switches a view only between VISIBLE and GONE, never INVISIBLE, and makes no call when the
     * view is already in the wanted state; a null view is ignored.
     */
    private void setViewVisible(boolean visible, View view) {
        if (null != view) {
            if (visible) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One fragment per label, filled in onNext and handed to the adapter by reference.
     */
    private List<InformationFragment> fragments = new ArrayList<>();

    private void initViewPager() {
        binding.tabStrip.setHorizontalFadingEdgeEnabled(false);
        binding.tabStrip.setTextSize(16);
        // An offscreen limit equal to the page count keeps every created page alive, so changing
        // tabs does not rebuild fragments; with 5 labels the limit is 5.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new InformationPagerAdapter(getSupportFragmentManager(), labelTitles, fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabStrip.setViewPager(binding.viewPager);

        binding.tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    private InformationPagerAdapter pagerAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Sends an analytics event whose id is the label-change string followed by the
            // selected title, so a page titled "Sports" is reported as that prefix plus "Sports".
            MobclickAgent.onEvent(InformationNewActivity.this, getString(R.string.news_label_change) + labelTitles.get(position));
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 数据适配器
     */
    private class InformationPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        public List<InformationFragment> fragments;

        public InformationPagerAdapter(FragmentManager fm, List<String> titles, List<InformationFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null fragment list is treated as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every item has changed, so on a data refresh it
            // drops and re-adds all pages instead of keeping their positions.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void loadLabels() {
        showLoading(true);
        // The request runs on a new thread and delivers its results on the main thread, which is
        // what lets the callbacks below change views.
        labelSubscription = AccountApi.getNewsLabels()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsLabelResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the content is hidden and the error layout is shown; that
                        // layout is clickable and calls loadLabels again.
                        Log.i("JXXY", " onError: " + e.getMessage());
                        dismissLoading();
                        setViewVisible(true, binding.errorLayout);
                        setViewVisible(false, binding.contentLayout);
                    }

                    @Override
                    public void onNext(NewsLabelResponse response) {
                        dismissLoading();
                        // A null response or null data is handled as a network error, and an empty
                        // list as the empty-data case; both show the error layout with a different
                        // toast.
                        if (response != null && response.getData() != null) {
                            List<NewsLabelResponse.NewsLabelInfo> data = response.getData();

                            if (data.size() > 0) {
                                for (NewsLabelResponse.NewsLabelInfo info : data) {
                                    labelTitles.add(info.getName());

                                    InformationFragment fragment = new InformationFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("id", info.getId());
                                    bundle.putString("url", info.getUrl());
                                    fragment.setArguments(bundle);
                                    fragments.add(fragment);
                                }

                                // The pager is set up only after both lists are filled, so the
                                // adapter count and the offscreen limit match the number of
                                // labels.
                                initViewPager();
                                setViewVisible(false, binding.errorLayout);
                                setViewVisible(true, binding.contentLayout);
                            } else {
                                setViewVisible(true, binding.errorLayout);
                                setViewVisible(false, binding.contentLayout);
                                Toast.makeText(InformationNewActivity.this
                                        , getResources().getString(R.string.str_empty_data)
                                        , Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(InformationNewActivity.this
                                    , getResources().getString(R.string.net_error)
                                    , Toast.LENGTH_LONG).show();
                            setViewVisible(true, binding.errorLayout);
                            setViewVisible(false, binding.contentLayout);
                        }
                        // The outer container is made visible after every onNext outcome; the
                        // onError path does not touch it.
                        setViewVisible(true, binding.containerLayout);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindContentView(R.layout.activity_information_new);
        setBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_information);
        setTitleTextColor(R.color.c_white);
        setToolbarColor(R.color.c_3989ff);
        // First label request; later ones come only from taps on the error layout.
        loadLabels();

        // 点击重新加载标签
        binding.errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLabels();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops callbacks from reaching the views of an activity that has been
        // destroyed.
        if (labelSubscription != null) {
            labelSubscription.unsubscribe();
        }
    }
}
