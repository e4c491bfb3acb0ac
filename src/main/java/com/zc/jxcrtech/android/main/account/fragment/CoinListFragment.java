/*
 * Builds a paged list: a LoadMoreRecyclerView whose RecordAdapter is wrapped in a
 * HeaderFooterAdapter that carries a LoadMoreFooter. onCreateView requests page 1, and each
 * load-more callback requests the page after the last one that succeeded. AccountApi runs each
 * request off the main thread, and the reply is handled on it. A successful reply appends rows,
 * records the page, and sets the footer and the empty view from the reply's total.
 */
package com.zc.jxcrtech.android.main.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.adapter.RecordAdapter;
import com.zc.jxcrtech.android.main.account.events.CoinListResponse;
import com.zc.jxcrtech.android.main.information.recycler.HeaderFooterAdapter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreFooter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreListener;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreRecyclerView;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One tab of the coin history: argument "type" 0 all, 1 income, 2 expenditure. Pages load while
 * fewer rows are shown than the reply's size (the total).
 */
public class CoinListFragment extends Fragment implements LoadMoreListener.OnLoadMoreListener {

    /**
     * Created with the fragment, not with the view, so a recreated view reuses it; the page-1 load
     * in onCreateView clears it again.
     */
    private final RecordAdapter adapter = new RecordAdapter();
    private LoadMoreFooter footer;
    private View emptyView;
    private int type;
    /**
     * Last page loaded with status 0; it is 0 until the first success.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_record_list, container, false);
        // Missing arguments fall back to type 0.
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        emptyView = view.findViewById(R.id.emptyView);
        LoadMoreRecyclerView recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRvLoadMoreListener(this);
        HeaderFooterAdapter<RecordAdapter> wrapper = new HeaderFooterAdapter<>(adapter);
        footer = new LoadMoreFooter(getContext(), recyclerView);
        wrapper.addFooterView(footer.getFooterView());
        recyclerView.setAdapter(wrapper);
        // The footer is reset before the first request, so its state comes only from replies.
        footer.reset();
        load(1);
        return view;
    }

    @Override
    public void onLoadMore(int currentPage) {
        // The callback's page number is ignored in favour of the fragment's own counter. A failed
        // page therefore leaves page unchanged, and the next load-more asks for the same page
        // again.
        load(page + 1);
    }

    private void load(final int pageToLoad) {
        // The request runs on a new thread, and its result is delivered on the main thread where
        // views may be touched.
        AccountApi.getCoinList(type, pageToLoad)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoinListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed request shows nothing and leaves rows, page and footer as they
                    // were.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CoinListResponse response) {
                        // The reply can arrive after the fragment is detached, when getString and
                        // view updates are no longer possible, so such replies are dropped.
                        if (!isAdded())
                            return;
                        if (response == null || !response.isPass()) {
                            ToastUtils.show(getString(R.string.str_login_server_error));
                        } else if (response.getStatus() == 1) {
                            ToastUtils.show(response.getMessage());
                        } else if (response.getStatus() == 0) {
                            // The page advances only here; a reply with status 1, or any other
                            // status, changes nothing but an optional toast.
                            page = pageToLoad;
                            // Page 1 replaces the list, so reloading from the start does not
                            // duplicate rows.
                            if (page == 1)
                                adapter.clear();
                            if (response.getData() != null) {
                                for (CoinListResponse.CoinInfo info : response.getData()) {
                                    // A spending row shows its lost coins with a minus sign, and
                                    // any other row shows the coins gained with a plus. For
                                    // example, lost 20 gives "-20", while lost 0 and gained 5
                                    // gives "+5".
                                    adapter.add(info.getActionName(), info.getDate(), info.getLostJXCurrency() > 0
                                            ? "-" + info.getLostJXCurrency() : "+" + info.getJXCurrency());
                                }
                            }
                            // size is taken as the total count. With 10 rows shown of 25 the
                            // footer offers more, and with 25 of 25 it shows the end. With no rows
                            // the footer is left as it is.
                            if (adapter.getItemCount() < response.getSize())
                                footer.showLoadMore();
                            else if (adapter.getItemCount() > 0)
                                footer.showNoMore();
                            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }
}
