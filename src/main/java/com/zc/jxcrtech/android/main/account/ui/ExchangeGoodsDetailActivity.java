/*
 * Shows one exchangeable item's image, name, price and HTML description, and lets the user spend
 * coins on it. initView reads the goods id that start puts in the "id" extra, adds a WebView for
 * the description and fetches the detail, which handleGoodsDetailResponse stores in goodsInfo and
 * binds to the views. The exchange button opens a confirm dialog of type 11; confirming compares
 * the price with the shared AppConfig.jxCurrency and either offers a way to earn coins (type 13)
 * or calls exchangeGoods. A successful exchange subtracts the price from the shared balance and
 * shows the exchange code with a copy option (type 12), and onResume enables the button only when
 * the balance covers the price.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.databinding.ExchangeGoodsDetailBinding;
import com.zc.jxcrtech.android.main.account.entries.ExchangeResponse;
import com.zc.jxcrtech.android.main.account.entries.GoodsDetailResponse;
import com.zc.jxcrtech.android.main.account.entries.GoodsInfo;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.view.ConfirmDialog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExchangeGoodsDetailActivity extends BaseActivity {
    private ExchangeGoodsDetailBinding binding;

    private GoodsInfo goodsInfo;
    private int goodsId;
    /**
     * Set from a successful exchange response and copied to the clipboard by the type 12 dialog.
     */
    private String exchangeCode = "";

    private WebView webView;
    /**
     * Kept so onDestroy can unsubscribe from the detail request.
     */
    private Subscription detailSubscription;

    /**
     * The id is put under the "id" key, which initView reads with a default of -1.
     */
    public static void start(Activity activity, int id) {
        Intent intent = new Intent(activity, ExchangeGoodsDetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 加载Html
     */
    private void loadHtml(String htmlString) {
        if (webView != null) {
            // Renders the HTML string directly as UTF-8 text/html with no base or history URL;
            // nothing happens before initWebView has created the view.
            webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
        }
    }

    /**
     * 显示带确定取消的对话框
     *
     * @param content     对话框内容
     * @param confirmText 确定按钮文本
     * @param cancelText  取消按钮文本
     * @param type    Dialog类型
     */
    private void showConfirmDialog(
            String content,
            String confirmText,
            String cancelText,
            final int type) {
        final ConfirmDialog dialog = new ConfirmDialog(this, 0);
        // Touching outside does not close the dialog, so the user has to choose one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog
                .setTitleText("")
                .setContentText(content)
                .setConfirmText(confirmText)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before acting, so a follow-up dialog such as
                        // type 13 opens on its own.
                        dialog.dismiss();
                        switch (type) {
                            // Type 11 compares price with balance, e.g. price 500 and balance 300
                            // leads to the not-enough-coins dialog, while a balance of 500 passes
                            // since equal is enough.
                            case 11:
                                // 确认兑换
                                if (goodsInfo.getJxcurrency() > AppConfig.jxCurrency) {
                                    // 积分不足，获取积分
                                    String content = getResources().
                                            getString(R.string.str_exchange_no_enough_coin);
                                    String confirmText = getResources().
                                            getString(R.string.str_exchange_get_coin);
                                    String cancelText = getResources().
                                            getString(R.string.str_monitor_traffic_auto1);
                                    showConfirmDialog(content, confirmText, cancelText, 13);
                                    // The button stays disabled until onResume finds the balance
                                    // large enough.
                                    setExchangeButtonEnabled(false);
                                } else {
                                    // 积分足够，兑换商品
                                    MobclickAgent.onEvent(ExchangeGoodsDetailActivity.this,
                                            getString(R.string.exchange_exchange_goods_ok) + goodsId);
                                    exchangeGoods();
                                }
                                break;
                            // Type 12 copies the code received from the exchange request.
                            case 12:
                                // 拷贝兑换码
                                PhoneUtils.copyText(ExchangeGoodsDetailActivity.this,
                                        exchangeCode);
                                break;
                            // Type 13 opens the screen where the user can earn coins.
                            case 13:
                                // 获取积分
                                UserJobActivity.start(ExchangeGoodsDetailActivity.this);
                                break;
                        }
                    }
                })
                .setCancelText(cancelText)
                .setCancelTextColor(R.color.c_999999)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancelling is logged for type 11 only; the other types just close the
                        // dialog.
                        switch (type) {
                            case 11:
                                MobclickAgent.onEvent(ExchangeGoodsDetailActivity.this,
                                        getString(R.string.exchange_exchange_goods_cancel) + goodsId);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * 设置兑换按钮状态
     */
    private void setExchangeButtonEnabled(boolean enabled) {
        // The enabled state and the background drawable are switched together so the look matches
        // whether the button responds.
        if (enabled) {
            binding.btnExchange.setEnabled(true);
            binding.btnExchange.setBackgroundResource(
                    R.drawable.selector_common_app_theme_color);
        } else {
            binding.btnExchange.setEnabled(false);
            binding.btnExchange.setBackgroundResource(
                    R.drawable.selector_common_app_cancel);
        }
    }

    /**
     * 显示商品价格
     */
    private void showPrice(int price) {
        // Same HTML colouring as the balance on the list screen, with grey text around the orange
        // price.
        StringBuilder sb = new StringBuilder();
        sb.append("<font color='#666666'>").append(getResources().getString(R.string.str_goods_price)).append("</ font>");
        sb.append("<font color='#ff5400'>").append(price).append("</ font>");
        sb.append("<font color='#666666'>").append("个").append("</ font>");
        binding.tvPrice.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * 绑定商品信息
     */
    private void bindGoodsInfo() {
        // Loads the image fitted to centre with a cross-fade, then fills name, price and the HTML
        // description from goodsInfo.
        Glide.with(this)
                .load(goodsInfo.getIconPath()).
                placeholder(R.drawable.bg_new_error).
                error(R.drawable.bg_new_error)
                .fitCenter().crossFade().into(binding.ivIcon);
        binding.tvName.setText(goodsInfo.getName());
        showPrice(goodsInfo.getJxcurrency());
        loadHtml(goodsInfo.getContent());
    }

    /**
     * 加载商品数据
     */
    private void loadGoodsDetail() {
        // Completion hides the overlay, and an error also shows a generic server error toast.
        detailSubscription = AccountApi.getGoodsDetail(goodsId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoodsDetailResponse>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(GoodsDetailResponse response) {
                        handleGoodsDetailResponse(response);
                    }
                });
    }

    /**
     * 兑换商品
     */
    private void exchangeGoods() {
        // The overlay is shown before the request and hidden on completion, on error or in
        // handleExchangeResponse.
        showLoading(true);
        AccountApi.exchange(goodsId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExchangeResponse>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(ExchangeResponse response) {
                        handleExchangeResponse(response);
                    }
                });
    }

    /**
     * 处理商品返回数据
     */
    public void handleGoodsDetailResponse(GoodsDetailResponse response) {
        // A null response or one failing isPass gives a generic error toast; status 1 shows the
        // server's message.
        hideLoading();
        if (response != null) {
            if (response.isPass()) {
                // 状态返回正常
                if (response.getStatus() == 0) {
                    if (response.getData() != null) {
                        // The root view is made visible only once a detail has arrived, and
                        // goodsInfo is set before binding reads it.
                        binding.getRoot().setVisibility(View.VISIBLE);
                        goodsInfo = response.getData();
                        bindGoodsInfo();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                    }

                } else if (response.getStatus() == 1) {
                    // 状态为错误情况下的处理
                    ToastUtils.show(response.getMessage());
                }
            } else {
                ToastUtils.show(getResources().getString(R.string.str_login_server_error));
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.str_login_server_error));
        }
    }

    /**
     * 处理兑换返回数据
     */
    public void handleExchangeResponse(ExchangeResponse response) {
        // Checks follow the same order as the detail handler: null, isPass, then status.
        hideLoading();
        if (response != null) {
            if (response.isPass()) {
                // 状态返回正常
                if (response.getStatus() == 0) {
                    if (response.getData() != null) {
                        // The price is subtracted locally from the shared balance, e.g. 800 minus
                        // 500 leaves 300, which the list screen shows when it resumes.
                        AppConfig.jxCurrency = AppConfig.jxCurrency - goodsInfo.getJxcurrency();
                        exchangeCode = response.getData();
                        // 弹出兑换成功框
                        String content = String.format(getResources().
                                        getString(R.string.str_exchange_goods_success),
                                goodsInfo.getName(), exchangeCode);
                        // The success text is formatted with the item name and the code; its
                        // confirm button copies the code.
                        String confirmText = getResources().getString(R.string.str_copy);
                        String cancelText = getResources().getString(R.string.str_monitor_traffic_auto1);
                        showConfirmDialog(content, confirmText, cancelText, 12);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                    }

                } else if (response.getStatus() == 1) {
                    // 状态为错误情况下的处理
                    ToastUtils.show(response.getMessage());
                }
            } else {
                ToastUtils.show(getResources().getString(R.string.str_login_server_error));
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.str_login_server_error));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding(R.layout.activity_exchange_goods_detail);
        setBindingView(binding);
    }

    private void initWebView() {
        webView = new WebView(this);
        //设置WebView属性，能够执行Javascript脚本
        webView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        // JavaScript and multiple windows are allowed for the description, and a plain
        // WebViewClient keeps link navigation inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Added in code so onDestroy can remove it from the layout and destroy it.
        binding.layoutContent.addView(webView);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.str_exchange_detail);
        Intent intent = getIntent();
        // A missing extra yields -1, which shows an error toast and sends no request.
        goodsId = intent.getIntExtra("id", -1);

        initWebView();

        if (goodsId != -1) {
            MobclickAgent.onEvent(ExchangeGoodsDetailActivity.this,
                    getString(R.string.exchange_browse_goods) + goodsId);
            showLoading(true);
            loadGoodsDetail();
        } else {
            ToastUtils.show(getResources().getString(R.string.str_error));
        }

        // Each click is logged with the goods id before the type 11 confirmation naming the item
        // opens.
        binding.btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ExchangeGoodsDetailActivity.this,
                        getString(R.string.exchange_exchange_goods) + goodsId);
                // 显示兑换确认对话框
                String content = String.format(getResources().
                        getString(R.string.str_exchange_goods_remind), goodsInfo.getName());
                String confirmText = getResources().getString(R.string.dialog_btn_ok);
                String cancelText = getResources().getString(R.string.dialog_btn_cancel);
                showConfirmDialog(content, confirmText, cancelText, 11);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailSubscription != null) {
            // Unsubscribing stops a late detail result from reaching the destroyed screen's views.
            detailSubscription.unsubscribe();
        }
        if (webView != null) {
            // The WebView is removed from its parent and cleared before destroy is called.
            binding.layoutContent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until a detail has loaded; e.g. balance 300 and price 500 disables the button,
        // 500 and 500 enables it.
        if (goodsInfo != null) {
            setExchangeButtonEnabled(AppConfig.jxCurrency >= goodsInfo.getJxcurrency());
        }
    }

}
