/*
 * Shows a banner above a list of recommended apps loaded once from AccountApi, with a button that
 * opens the full app list and a right-side title action that opens the download manager. initViews
 * builds the one-entry banner, a swipe-refresh layout with refresh disabled, and a RecyclerView
 * whose HeaderFooterAdapter wraps the recommend adapter and adds a load-more footer. It then shows
 * loading and starts loadRecommendList, whose subscriber fills the adapter on the main thread or
 * hides the list with a toast. Refresh and item clicks do nothing here.
 */
package com.zc.jxcrtech.android.main.app.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityAppRecommendBinding;
import com.zc.jxcrtech.android.main.home.adapter.AppListAdapter;
import com.zc.jxcrtech.android.main.app.entries.ADBean;
import com.zc.jxcrtech.android.main.app.entries.AppRecommendResponse;
import com.zc.jxcrtech.android.main.information.recycler.HeaderFooterAdapter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreFooter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreRecyclerView;
import com.zc.jxcrtech.android.utils.AccountApi;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppRecommendActivity extends BaseRxActivity implements
        SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnItemClickListener {
    private ActivityAppRecommendBinding binding;
    /**
     * Banner entries; initViews puts exactly one ADBean in it.
     */
    private ArrayList<ADBean> bannerData;
    private AppListAdapter recommendAdapter;
    private HeaderFooterAdapter<AppListAdapter> mergedAdapter;
    private LoadMoreFooter loadMoreHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityAppRecommendBinding) bindContentView(R.layout.activity_app_recommend);
        setupBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_app_download);
        setRightText(R.string.str_app_download_manager);
        showRightView();

        bannerData = new ArrayList<ADBean>();
        ADBean data = new ADBean();
        data.setPicture("");
        bannerData.add(data);
        binding.bannerView.setup(this, bannerData, 2500, binding.layoutDots,
                R.drawable.shape_dot_focused, R.drawable.shape_dot_normal);

        // Refresh is disabled, so a pull gesture does not reach the empty onRefresh even though
        // the listener is set.
        binding.swipeRefreshLayout.setEnabled(false);
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.common_btn_light_blue_color);
        binding.swipeRefreshLayout.setOnRefreshListener(this);

        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setRvLoadMoreListener(this);
        recommendAdapter = new AppListAdapter(this);

        mergedAdapter = new HeaderFooterAdapter<AppListAdapter>(
                recommendAdapter);
        // The footer view is added to the wrapper before the wrapper is set on the RecyclerView,
        // and attach runs only after setAdapter.
        loadMoreHelper = new LoadMoreFooter(this, binding.recyclerView);
        mergedAdapter.addFooter(loadMoreHelper.getFooterView());

        binding.recyclerView.setAdapter(mergedAdapter);
        loadMoreHelper.attach();

        // Loading is shown before the request; onNext, onError and onCompleted each call
        // hideLoading.
        showLoading(true);
        loadRecommendList();

        binding.btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full list with argument 1 and applies the same slide transition as the
                // download manager action.
                AppAllActivity.start(AppRecommendActivity.this, 1);
                AppRecommendActivity.this.overridePendingTransition(
                        R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    private void setViewVisible(boolean visible, View view) {
        if (view != null) {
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

    private void loadRecommendList() {
        // The request runs on a new thread and its results are delivered on the main thread.
        AccountApi.getRecommendApps(0, 6, 1).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppRecommendResponse>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the network-error toast is shown and layoutContent revealed
                        // without the list, as for a null response.
                        Log.i("JXXY", " onError: " + e.getMessage());
                        hideLoading();
                        Toast.makeText(AppRecommendActivity.this,
                                getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        setViewVisible(false, binding.swipeRefreshLayout);
                        setViewVisible(true, binding.layoutContent);
                    }

                    @Override
                    public void onNext(AppRecommendResponse appRecommendResponse) {
                        // Three outcomes: non-empty data fills the list and shows the swipe
                        // layout; empty data hides it with the empty-data toast; a null response
                        // or null data hides it with the network-error toast. The content layout
                        // is shown in all three.
                        hideLoading();

                        if (appRecommendResponse != null
                                && appRecommendResponse.data != null) {
                            if (appRecommendResponse.data.size() > 0) {
                                recommendAdapter.setData(appRecommendResponse.data);
                                // The wrapper is notified so it recomputes positions for the new
                                // rows together with the footer.
                                mergedAdapter.notifyDataSetChanged();
                                setViewVisible(true, binding.swipeRefreshLayout);
                            } else {
                                setViewVisible(false, binding.swipeRefreshLayout);
                                Toast.makeText(
                                        AppRecommendActivity.this,
                                        getResources().getString(
                                                R.string.str_empty_data),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(
                                    AppRecommendActivity.this,
                                    getResources()
                                            .getString(R.string.net_error),
                                    Toast.LENGTH_LONG).show();
                            setViewVisible(false, binding.swipeRefreshLayout);
                        }
                        setViewVisible(true, binding.layoutContent);
                    }
                });

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onDownloadManagerClick() {
        super.onDownloadManagerClick();
        // AppManagerNewActivity.start already applies the slide transition; the call below applies
        // the same pair again.
        AppManagerNewActivity.start(this);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
