/*
 * Shows the exchange history in a load-more recycler. A HeaderFooterAdapter wraps the record
 * adapter, and its footer drives paging. initViews loads page 1, and each load-more callback then
 * asks for page + 1. Every request runs on a new thread and its reply is handled on the main
 * thread. A status 0 reply advances the page counter, appends rows and updates the footer and
 * empty view. A status 1 reply shows the server's message. A missing or failed reply shows a
 * generic server error.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.LayoutRecordListBinding;
import com.zc.jxcrtech.android.main.account.adapter.RecordAdapter;
import com.zc.jxcrtech.android.main.account.entries.ExchangeRecordResponse;
import com.zc.jxcrtech.android.main.information.recycler.HeaderFooterAdapter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreFooter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreListener;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's past exchanges (goods, date, coins spent), page by page while the reply has a next
 * page.
 */
public class ExchangeRecordActivity extends BaseActivity implements LoadMoreListener.OnLoadMoreListener {

    private LayoutRecordListBinding binding;
    private final RecordAdapter adapter = new RecordAdapter();
    private LoadMoreFooter footer;
    /**
     * The last page that loaded. It changes only on a status 0 reply, so after an error or status
     * 1 the next load-more asks for the same page again.
     */
    private int page;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ExchangeRecordActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindLayout(R.layout.layout_record_list);
        initBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_exchange_record);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setRvLoadMoreListener(this);
        // The record adapter is wrapped so the load-more footer can sit after the rows. The
        // wrapper, not the inner adapter, is what the list holds.
        HeaderFooterAdapter<RecordAdapter> wrapper = new HeaderFooterAdapter<>(adapter);
        footer = new LoadMoreFooter(this, binding.recyclerView);
        wrapper.addFooterView(footer.getFooterView());
        binding.recyclerView.setAdapter(wrapper);
        footer.reset();
        showLoading(true);
        load(1);
    }

    @Override
    public void onLoadMore(int currentPage) {
        // The listener's currentPage is ignored. The next page is counted from the last one that
        // loaded, so after page 2 succeeds this asks for 3.
        load(page + 1);
    }

    private void load(final int pageToLoad) {
        AccountApi.getExchangeRecords(pageToLoad)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExchangeRecordResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(ExchangeRecordResponse response) {
                        hideLoading();
                        if (response == null || !response.isPass()) {
                            ToastUtils.show(getString(R.string.str_login_server_error));
                        } else if (response.getStatus() == 1) {
                            ToastUtils.show(response.getMessage());
                        } else if (response.getStatus() == 0) {
                            page = pageToLoad;
                            if (response.getData() != null) {
                                for (ExchangeRecordResponse.ExchangeRecord record : response.getData())
                                    adapter.add(record.getGoodsName(), record.getActionDate(), "-" + record.getJxcurrency());
                            }
                            // With no next page, "no more" is shown only when rows exist. An empty
                            // history keeps the reset footer and relies on the empty view alone.
                            if (response.isHasNextPage())
                                footer.showLoadMore();
                            else if (adapter.getItemCount() > 0)
                                footer.showNoMore();
                            // The empty view follows the total row count, not this page, so an
                            // empty later page does not hide earlier records.
                            binding.emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }
}
