/*
 * Shows a two-column grid of exchangeable goods under a header that holds an ad banner, the user's
 * coin balance and a link to the exchange record. initView builds the header and wraps
 * GoodsAdapter in a HeaderFooterAdapter with that header and a load-more footer, then loadGoods
 * fetches the first response, which handleGoodsResponse uses to fill the banner, the balance and
 * the rows. Pull-to-refresh runs loadGoods again, while reaching the list end runs loadMoreGoods,
 * which raises the page counter, appends rows through handleGoodsListResponse and rolls the
 * counter back when a page fails. The balance lives in AppConfig.jxCurrency, shared with the
 * detail screen, and is shown again in onResume.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.databinding.ExchangeGoodsBinding;
import com.zc.jxcrtech.android.main.account.adapter.GoodsAdapter;
import com.zc.jxcrtech.android.main.account.entries.AdList;
import com.zc.jxcrtech.android.main.account.entries.GoodsList;
import com.zc.jxcrtech.android.main.account.entries.GoodsListResponse;
import com.zc.jxcrtech.android.main.account.entries.GoodsResponse;
import com.zc.jxcrtech.android.main.information.recycler.HeaderFooterAdapter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreFooter;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreListener;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExchangeGoodsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener.OnLoadMoreListener {
    private ExchangeGoodsBinding binding;

    private LinearLayout headerView;
    private Banner banner;
    private TextView coinText; // 积分
    private LinearLayout availableCoinLayout;
    private LinearLayout exchangeRecordLayout;

    private LoadMoreFooter loadMoreView;
    private HeaderFooterAdapter<GoodsAdapter> headerFooterAdapter;
    private GoodsAdapter goodsAdapter;

    private List<AdList> adList;
    private int page = 1;

    /**
     * Opens this screen with a slide transition; overridePendingTransition has to come right after
     * startActivity to apply to it.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ExchangeGoodsActivity.class));
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 设置View显示或隐藏
     */
    private void setViewVisible(boolean visible, View view) {
        // A null view is ignored, and visibility is only written when it differs from the wanted
        // state, so repeated calls leave the view untouched.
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

    /**
     * 显示积分
     */
    private void showCoin(int coin) {
        // Builds a small HTML fragment (grey label from str_coin, the count in orange, then the
        // unit) that Html.fromHtml turns into coloured text.
        StringBuilder sb = new StringBuilder();
        sb.append("<font color='#333333'>").append(getResources().getString(R.string.str_coin)).append("</ font>");
        sb.append("<font color='#ff5400'>").append(coin).append("</ font>");
        sb.append("<font color='#333333'>").append("个").append("</ font>");
        coinText.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * Multiplies by the screen density and truncates, e.g. 12 dp is 24 px at density 2.0 and 18 px
     * at density 1.5.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void initHeader() {
        // Inflated with no parent because the header is attached later through
        // headerFooterAdapter.addHeaderView in initView, so this must run before that call.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_exchange_goods_head_view, null);
        banner = (Banner) headerView.findViewById(R.id.banner);
        coinText = (TextView) headerView.findViewById(R.id.tvAvailableCoin);
        availableCoinLayout = (LinearLayout) headerView.findViewById(R.id.layoutAvailableCoin);
        exchangeRecordLayout = (LinearLayout) headerView.findViewById(R.id.layoutExchangeRecord);
        exchangeRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeRecordActivity.start(ExchangeGoodsActivity.this);
            }
        });
    }

    /**
     * 初始化Banner
     */
    private void initBanner() {
        // A null or empty ad list hides the banner completely instead of starting it with no
        // images.
        if (adList != null && adList.size() > 0) {
            //设置图片URL集合
            List<String> images = new ArrayList<String>();
            // One image URL per ad in list order, so the click position given to OnBannerClick
            // indexes adList directly.
            for (AdList ad : adList) {
                images.add(ad.getIconPath());
            }

            // 设置图片加载方式
            banner.setBannerStyle(1);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(images);
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            // Slides change every 3000 ms while auto play is on.
            banner.setDelayTime(3000);
            banner.setIndicatorGravity(6);

            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // 跳转链接或者商品详情页
                    AdList ad = adList.get(position);
                    // Type 1 opens the goods detail screen for the ad's goods id, type 3 opens the
                    // ad's URL in WebViewActivity; any other type does nothing on click.
                    switch (ad.getType()) {
                        case 1:
                            ExchangeGoodsDetailActivity.start(ExchangeGoodsActivity.this, ad.getGoodsId());
                            break;
                        case 3:
                            WebViewActivity.launch(ExchangeGoodsActivity.this, ad.getUrlPath(), "");
                            break;
                    }
                }
            });

            //开始调用的方法，启动轮播图。
            banner.start();
            // The banner is made visible only after start has been called with the new images.
            setViewVisible(true, banner);
        } else {
            setViewVisible(false, banner);
        }
    }

    /**
     * 加载商品
     */
    private void loadGoods() {
        // One request returns the first page of goods together with the ads, the balance and a
        // has-next flag; it runs on a new thread and delivers results on the main thread.
        AccountApi.getGoods()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoodsResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the refresh spinner and loading overlay are stopped, and the
                        // grid keeps whatever rows it already had.
                        binding.refreshLayout.setRefreshing(false);
                        hideLoading();
                    }

                    @Override
                    public void onNext(GoodsResponse response) {
                        handleGoodsResponse(response);
                    }
                });
    }

    /**
     * 加载更多商品
     */
    private void loadMoreGoods() {
        // The page is raised before the request so it asks for the next page, e.g. page 1 requests
        // 2; if that fails it goes back to 1, so the next load-more asks for 2 again.
        page++;
        AccountApi.getGoodsList(page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoodsListResponse>() {
                    @Override
                    public void onCompleted() {
                        // Loading is hidden on completion as well as in the handler, so the
                        // overlay goes away even when no item arrives.
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        page--;
                    }

                    @Override
                    public void onNext(GoodsListResponse response) {
                        handleGoodsListResponse(response);
                    }
                });
    }

    /**
     * 处理商品返回数据
     */
    public void handleGoodsResponse(GoodsResponse response) {
        // The spinner and overlay are stopped first, whatever the outcome below.
        binding.refreshLayout.setRefreshing(false);
        hideLoading();
        // A null response or one failing isPass shows a generic server error; status 0 fills the
        // screen, status 1 shows the server's message, and any other status only stops the
        // spinner.
        if (response != null) {
            if (response.isPass()) {
                // 状态返回正常
                if (response.getStatus() == 0) {
                    // With an empty data list the grid is hidden, and the banner and balance are
                    // not updated either.
                    if (response.getData() != null && response.getData().size() > 0) {
                        adList = response.getAdvertisement();
                        initBanner();

                        // 当前积分
                        AppConfig.jxCurrency = response.getJxcurrency();
                        // Stored in the shared AppConfig field so the detail screen can compare
                        // prices with it and subtract from it after an exchange.
                        showCoin(AppConfig.jxCurrency);

                        // Replaces the rows instead of appending, so a pull-to-refresh shows the
                        // first page again, and load-more goes on from page 2.
                        page = 1;
                        goodsAdapter.setData(response.getData());
                        // Notifies the wrapping adapter rather than goodsAdapter, so header and
                        // footer positions stay in step with the rows.
                        headerFooterAdapter.notifyDataSetChanged();
                        // 是否有下一页
                        if (response.isHasNextPage()) {
                            // The footer shows the load-more state only when the server reports
                            // another page.
                            loadMoreView.showLoadMore();
                        } else {
                            loadMoreView.showNoMore();
                        }
                        setViewVisible(true, binding.recyclerView);
                    } else {
                        setViewVisible(false, binding.recyclerView);
                    }

                } else if (response.getStatus() == 1) {
                    // 状态为错误情况下的处理
                    ToastUtils.show(response.getMessage());

                    // Status 1 shows the server's message and hides the grid.
                    setViewVisible(false, binding.recyclerView);
                }
            } else {
                ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                setViewVisible(false, binding.recyclerView);
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.str_login_server_error));
            setViewVisible(false, binding.recyclerView);
        }
    }

    /**
     * 处理更多商品数据
     */
    public void handleGoodsListResponse(GoodsListResponse response) {
        binding.refreshLayout.setRefreshing(false);
        hideLoading();
        // A null response or null data rolls the page back; a non-null empty list keeps the raised
        // page and leaves the footer as it was.
        if (response != null && response.getData() != null) {
            if (response.getData().size() > 0) {
                goodsAdapter.addData(response.getData());
                headerFooterAdapter.notifyDataSetChanged();
                // 是否有下一页
                if (!response.isHasNextPage()) {
                    loadMoreView.showNoMore();
                }
            }
        } else {
            page--;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding(R.layout.activity_exchange_goods);
        // The inflated binding is handed to the base class, which owns setting it as the content
        // view.
        setBindingView(binding);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.user_center_shop);

        binding.refreshLayout.setColorSchemeResources(R.color.c_3989ff);
        binding.refreshLayout.setOnRefreshListener(this);

        initHeader();

        binding.recyclerView.setLayoutManager(new GridLayoutManager(
                this, 2));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);
        // Reaching the list end through this listener calls onLoadMore below.
        binding.recyclerView.setRvLoadMoreListener(this);

        // 设置间距
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                // 减去头部
                int position = (parent.getChildAdapterPosition(view) - 1);
                // left or right
                switch (position % 2) {
                    case 0:
                        rect.left = dpToPx(12);
                        rect.right = dpToPx(6);
                        break;
                    case 1:
                        rect.left = dpToPx(6);
                        rect.right = dpToPx(12);
                        break;
                }
            }
        });

        goodsAdapter = new GoodsAdapter(this);
        // Tapping an item opens its detail screen by goods id.
        goodsAdapter.setGoodsClickListener(new GoodsAdapter.GoodsClickListener() {
            @Override
            public void onGoodsClick(GoodsList goodsList) {
                // 商品点击
                ExchangeGoodsDetailActivity.start(ExchangeGoodsActivity.this, goodsList.getId());
            }
        });
        headerFooterAdapter = new HeaderFooterAdapter<GoodsAdapter>(goodsAdapter);
        loadMoreView = new LoadMoreFooter(this, binding.recyclerView);
        headerFooterAdapter.setRecyclerView(binding.recyclerView);
        headerFooterAdapter.addHeaderView(headerView);
        // The footer view comes from LoadMoreFooter, whose state methods control what it shows.
        headerFooterAdapter.addFooterView(loadMoreView.getView());

        binding.recyclerView.setAdapter(headerFooterAdapter);

        // The footer starts in the no-more state, so it shows no load-more before the first page
        // arrives.
        loadMoreView.showNoMore();

        // The overlay shown here is hidden by handleGoodsResponse or by the error callback.
        showLoading(true); // 加载进度
        loadGoods();
    }

    @Override
    public void onLoadMore(int currentPage) {
        // Logs an analytics event, then loads; the currentPage argument is ignored because the
        // page field tracks paging.
        MobclickAgent.onEvent(this, getString(R.string.exchange_goods_list_load_more));
        loadMoreGoods();
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the first page; handleGoodsResponse then resets page to 1.
        MobclickAgent.onEvent(this, getString(R.string.exchange_goods_list_refresh));
        loadGoods();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮播
        if (banner != null) {
            // The banner's auto play is stopped and its resources released when the screen is
            // destroyed.
            banner.stopAutoPlay();
            // 释放资源
            banner.releaseBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the shared balance again on return, so a balance lowered by an exchange on the
        // detail screen appears here.
        showCoin(AppConfig.jxCurrency);
    }

    /**
     * Glide-based loader given to the banner; it receives each image URL collected in initBanner.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Crops images to fill the slide, with the same drawable used while loading and on
            // failure.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(path).
                    placeholder(R.drawable.bg_new_error).
                    error(R.drawable.bg_new_error).into(imageView);
        }
    }

}
