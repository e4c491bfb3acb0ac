/*
 * onCreateView reads the label id, wires a ListView to a NewsAdapter over newsList, adds the
 * footer, registers for the praise broadcast and requests page 1. loadPage keeps at most one
 * request, held in loading, and merges each page into newsList on the main thread. onDestroyView
 * unregisters the receiver and cancels the request.
 */
package com.zc.jxcrtech.android.main.information.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.information.adapter.NewsAdapter;
import com.zc.jxcrtech.android.main.information.entries.NewsInfo;
import com.zc.jxcrtech.android.main.information.entries.NewsInfoResponse;
import com.zc.jxcrtech.android.main.information.ui.InformationDetailNewActivity;
import com.zc.jxcrtech.android.utils.AccountApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The news of one label (argument "id"), a page at a time: the next page loads when the list is
 * scrolled to its end, until a page comes back short. A praise elsewhere reloads the list, so its
 * counts are the server's.
 */
public class InformationFragment extends Fragment {
    private static final int PAGE_SIZE = 10;

    /**
     * This list object is shared with NewsAdapter, so it is cleared and filled in place, never
     * replaced.
     */
    private List<NewsInfo> newsList = new ArrayList<>();
    private NewsAdapter adapter;
    private View footer;
    private TextView emptyView;
    private int typeId;
    /**
     * The last page that loaded; it stays 0 until a page arrives, and the scroll listener asks for
     * more only after that.
     */
    private int page;
    private boolean noMore;
    /**
     * The request in flight, or null; a non-null value blocks scroll-triggered loads. Both onNext
     * and onError clear it.
     */
    private Subscription loading;

    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any praise broadcast reloads from page 1, which replaces the whole list with fresh
            // server data.
            loadPage(1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        typeId = getArguments().getInt("id");
        ListView listView = (ListView) view.findViewById(R.id.newsList);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        footer = inflater.inflate(R.layout.layout_load_more_footer, listView, false);
        // The footer is added before setAdapter and is not selectable. Since there is no header,
        // click positions equal indexes into newsList.
        listView.addFooterView(footer, null, false);
        adapter = new NewsAdapter(getActivity(), newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InformationDetailNewActivity.start(getActivity(), newsList.get(position));
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // With 10 rows plus the footer, total is 11. Seeing rows 6 to 10 gives 6 + 5 = 11
                // >= 11, so page + 1 is requested. onScroll fires often, and the loading check
                // keeps it to one request.
                if (loading == null && !noMore && page > 0 && first + visible >= total)
                    loadPage(page + 1);
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(praiseReceiver,
                new IntentFilter("com.android.action.praise.news"));
        loadPage(1);
        return view;
    }

    private void loadPage(final int pageToLoad) {
        // Cancelling first lets a page-1 reload win over a load-more still in flight.
        if (loading != null)
            loading.unsubscribe();
        showFooter(true);
        loading = AccountApi.getNewsList(typeId, pageToLoad, PAGE_SIZE)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = null;
                        // Scrolling to the end again retries the page.
                        footer.setVisibility(View.GONE);
                        emptyView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onNext(NewsInfoResponse response) {
                        loading = null;
                        // A null response or null data counts as an empty page. That ends paging,
                        // and on page 1 it also empties the list.
                        List<NewsInfo> data = response != null && response.data != null ? response.data : new ArrayList<NewsInfo>();
                        if (pageToLoad == 1)
                            newsList.clear();
                        newsList.addAll(data);
                        page = pageToLoad;
                        // A page of 7 items is fewer than 10, so noMore becomes true and the
                        // footer shows the no-more text.
                        noMore = data.size() < PAGE_SIZE;
                        adapter.notifyDataSetChanged();
                        showFooter(!noMore);
                        emptyView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void showFooter(boolean more) {
        // The footer is hidden whenever the list is empty, whatever more says. Otherwise more
        // picks the spinner with loading text, or the no-more text.
        footer.setVisibility(newsList.isEmpty() ? View.GONE : View.VISIBLE);
        footer.findViewById(R.id.loadMoreProgress).setVisibility(more ? View.VISIBLE : View.GONE);
        ((TextView) footer.findViewById(R.id.loadMoreText)).setText(more ? R.string.str_load_more_loading : R.string.str_load_more_no_more);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(praiseReceiver);
        // Cancelling here keeps a late reply from touching views that are gone. Clearing loading
        // lets a recreated view start with no request.
        if (loading != null)
            loading.unsubscribe();
        loading = null;
        super.onDestroyView();
    }
}
