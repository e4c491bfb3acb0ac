/*
 * Shows apps of one type in a load-more recycler with a footer. Paging uses an offset: each load
 * asks for PAGE items starting at the number already held, so the list size acts as the cursor.
 * fetch is static and package-visible and uses no fragment state. It also syncs download states
 * into ApiConfig on the network thread before the reply reaches the main thread. A page shorter
 * than PAGE ends paging.
 */
package com.zc.jxcrtech.android.main.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.core.ApiConfig;
import com.zc.jxcrtech.android.entries.AppInfo;
import com.zc.jxcrtech.android.main.app.entries.AppRecommendResponse;
import com.zc.jxcrtech.android.main.home.adapter.AppListAdapter;
import com.zc.jxcrtech.android.main.information.recycler.HeaderFooterAdapter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreFooter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreListener;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreRecyclerView;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/** All apps (argument "type" 1) or games (other), a page of PAGE at a time while pages come full. */
public class AppListFragment extends Fragment implements LoadMoreListener.OnLoadMoreListener {
    private static final int PAGE = 10;
    private final List<AppInfo> apps = new ArrayList<>();
    private AppListAdapter adapter;
    private LoadMoreFooter footer;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_record_list, container, false);
        // A missing arguments bundle and a missing "type" key both fall back to type 1.
        type = getArguments() == null ? 1 : getArguments().getInt("type", 1);
        LoadMoreRecyclerView recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRvLoadMoreListener(this);
        adapter = new AppListAdapter(getActivity());
        HeaderFooterAdapter<AppListAdapter> wrapper = new HeaderFooterAdapter<>(adapter);
        footer = new LoadMoreFooter(getContext(), recyclerView);
        wrapper.addFooterView(footer.getFooterView());
        recyclerView.setAdapter(wrapper);
        footer.reset();
        load();
        return view;
    }

    @Override
    public void onLoadMore(int currentPage) {
        // currentPage is ignored, and the offset comes from apps.size(), as it does in load().
        load();
    }

    /** count of the server's apps of a type from start, with their download states, on the main thread. */
    static Observable<AppRecommendResponse> fetch(int start, int count, final int type) {
        return AccountApi.getRecommendApps(start, count, type).subscribeOn(Schedulers.newThread())
                .doOnNext(new Action1<AppRecommendResponse>() {
                    @Override
                    public void call(AppRecommendResponse response) {
                        if (response != null && response.data != null)
                            ApiConfig.getInstance().syncAppStates(response.data, type);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    private void load() {
        // After two full pages, apps.size() is 20, so the request is start 20, count 10. A failed
        // request adds nothing, so the next load asks for the same offset.
        fetch(apps.size(), PAGE, type)
                .subscribe(new Subscriber<AppRecommendResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isAdded())
                            ToastUtils.show(getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(AppRecommendResponse response) {
                        // Replies that arrive after the fragment is detached, or that carry no
                        // data, are dropped, and the footer is left as it was.
                        if (!isAdded() || response == null || response.data == null)
                            return;
                        apps.addAll(response.data);
                        // The whole accumulated list is handed to the adapter each time, not just
                        // the new page.
                        adapter.setData(apps);
                        // A short page, such as 7 of 10, is taken as the last. If the last page is
                        // exactly full, load-more is shown once more, and the following request
                        // then comes back short.
                        if (response.data.size() < PAGE)
                            footer.showNoMore();
                        else
                            footer.showLoadMore();
                    }
                });
    }
}
