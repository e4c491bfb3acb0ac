/*
 * Shows one news item passed in the launching Intent, either as a video player with a cover image
 * (style 5) or as a web page in a WebView, with title, date and source above it. When the page
 * opens, initView fills the views, sets up the WebView, and wires the related-news list, the
 * praise button and the share button. It then requests up to three related items and reports a
 * view. Praise and share successes are reported to the server and announced with local broadcasts,
 * and praise is limited to once per day per news id through a date stored in UserSession. newsInfo
 * and context are set in initView and used by the later callbacks. On destroy, the pending related
 * request is cancelled and the WebView's on-disk cache is deleted.
 */
package com.zc.jxcrtech.android.main.information.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityInformationDetailNewBinding;
import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.main.information.adapter.NewsAdapter;
import com.zc.jxcrtech.android.main.information.entries.NewsInfo;
import com.zc.jxcrtech.android.main.information.entries.NewsInfoResponse;
import com.zc.jxcrtech.android.main.information.entries.PraiseAndBrowseResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新闻详情页Activity，支持视频播放
 */

public class InformationDetailNewActivity extends BaseRxActivity {
    /**
     * Set once in onCreate and used by every method that touches a view, including the
     * asynchronous callbacks.
     */
    private ActivityInformationDetailNewBinding binding;
    /**
     * Read from the "info" extra in initView and changed in place: the release time is trimmed and
     * the praise count is incremented, so the views always show this object's current values.
     */
    private NewsInfo newsInfo;

    /**
     * Wraps relatedList, so the list must be changed before notifyDataSetChanged is called for the
     * ListView to show new rows.
     */
    private NewsAdapter adapter;
    /**
     * Shared by the adapter and the item click handler; a click position indexes straight into
     * this list.
     */
    private List<NewsInfo> relatedList = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the request; each retry in loadRelatedNews overwrites it with
     * the newest subscription.
     */
    private Subscription relatedSubscription;
    /**
     * Failed related-news requests; a failure asks again only while there are fewer than five.
     */
    private int retryCount = 0;

    /**
     * Assigned to this at the start of initView; the share dialog, the toasts and finishTask all
     * rely on it being set.
     */
    private Context context;

    /**
     * The extra key "info" must match the key initView reads with getSerializableExtra, or the
     * page shows its error toast and stays empty.
     */
    public static void start(Activity activity, NewsInfo newsInfo) {
        Intent intent = new Intent(activity, InformationDetailNewActivity.class);
        intent.putExtra("info", newsInfo);
        activity.startActivity(intent);
    }

    //上报当前新闻的点赞和浏览量
    private void reportPraiseAndBrowse(int type) {
        // Sent with type 1 once when the page opens and with type 2 after a praise click. The
        // response and any error are ignored.
        AccountApi.addPraiseAndBrowse(newsInfo.getId(), type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PraiseAndBrowseResponse>() {
                    @Override
                    public void onCompleted() {
                        // Completion also hides the loading indicator, which can hide the one
                        // shown by loadRelatedNews before that request has finished.
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PraiseAndBrowseResponse praiseAndBrowseResponse) {
                    }
                });
    }

    //根据类型加载新闻详情
    private void showContentByStyle() {
        // Style 5 selects the video layout; every other style shows the WebView. In both branches
        // exactly one of the three layouts stays visible, and imageLayout is always hidden.
        if (newsInfo.getStyle() == 5) {
            binding.videoPlayer.setUp(newsInfo.getVideo(), 0, "");
            binding.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover goes into the player's thumbnail view; bg_new_error is shown both while
            // the image loads and if it fails.
            Glide.with(this)
                    .load(newsInfo.getImg1())
                    .placeholder(R.drawable.bg_new_error)
                    .error(R.drawable.bg_new_error)
                    .crossFade().into(binding.videoPlayer.thumbImageView);

            setViewVisible(true, binding.videoLayout);
            setViewVisible(false, binding.webView);
            setViewVisible(false, binding.imageLayout);
        } else {
            setViewVisible(false, binding.videoLayout);
            setViewVisible(true, binding.webView);
            setViewVisible(false, binding.imageLayout);
        }
    }

    //set新闻基本信息
    private void bindNewsInfo() {
        String time = newsInfo.getReleaseTime();
        // Keeps only the first 16 characters; for example, a 19-character time string that
        // includes seconds loses its last three. The value is written back so that the next lines
        // display the trimmed form.
        if (time.length() > 16) {
            newsInfo.setReleaseTime(time.substring(0, 16));
        }

        binding.titleView.setText(newsInfo.getTitle());//显示新闻标题
        binding.dateView.setText(newsInfo.getReleaseTime());//显示新闻时间
        // The displayed source is a localized prefix string followed directly by the source text,
        // with no separator added.
        binding.sourceView.setText(getResources().getString(R.string.str_information_source) + newsInfo.getSource());//显示新闻来源
    }

    //加载新闻内容
    private void configureWebView() {
        // Runs for every style, so the news URL is loaded even when the WebView is hidden behind
        // the video layout.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setSupportZoom(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        binding.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        binding.webView.getSettings().setLoadWithOverviewMode(true);

        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //启用DOM storage API
        binding.webView.getSettings().setDomStorageEnabled(true);
        //应用可以有数据库
        binding.webView.getSettings().setDatabaseEnabled(true);
        // The same directory serves as the database path and the app cache path, and clearWebCache
        // deletes it as appCacheDir when the page is destroyed.
        String dbPath = getFilesDir().getAbsolutePath() + "/webcache";
        binding.webView.getSettings().setDatabasePath(dbPath);
        //应用可以有缓存
        binding.webView.getSettings().setAppCachePath(dbPath);
        binding.webView.getSettings().setAppCacheEnabled(true);
        // 页面载入方法，参数是 URL 地址
        binding.webView.loadUrl(newsInfo.getUrl());
    }


    /**
     * 完成指定任务
     *
     * @param taskType 任务类型
     * @param id       任务对应的新闻id
     */
    private void finishTask(String taskType, String id) {
        // Only logged-in users report a task; for anyone else the call does nothing.
        UserSession session = UserSession.getInstance(context);
        if (session.isLogin()) {
            AccountApi.finishTask(taskType, id)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(CommonResponse commonResponse) {
                            // On success the task type is broadcast under the "flag" extra so
                            // local receivers can update. Errors and completion are ignored, so a
                            // failed report sends no broadcast.
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
                            Intent intent = new Intent();
                            intent.putExtra("flag", taskType);
                            intent.setAction("com.android.action.finish.one.task");
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    });
        }
    }

    // 获取相关新闻，失败时重新请求
    private void loadRelatedNews() {
        // Asks for three items of the previous type id and passes this news id along with them.
        final int ITEM_COUNT = 3;

        // The spinner is shown on every attempt, including each retry made from onError.
        showLoading(true);
        relatedSubscription = AccountApi.getRelatedNews(newsInfo.getPreviousTypeId(), ITEM_COUNT, newsInfo.getId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsInfoResponse>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message is logged, under the tag "JXXY"; the stack trace is not
                        // kept.
                        Log.i("JXXY", " onError: " + e.getMessage());
                        hideLoading();
                        // Each failure hides the spinner and reissues the same request at once,
                        // five requests at most.
                        if (++retryCount < 5) {
                            loadRelatedNews();
                        }
                    }

                    @Override
                    public void onNext(NewsInfoResponse newsInfoResponse) {
                        hideLoading();

                        // A null response or null data hides both the list and its title, the same
                        // as an empty list does.
                        if (newsInfoResponse == null || newsInfoResponse.data == null) {
                            setViewVisible(false, binding.relatedView);
                            setViewVisible(false, binding.relatedTitle);
                        } else {
                            if (newsInfoResponse.data.size() > 0) {
                                // Items are appended, not replaced, so the adapter sees this list
                                // grow by the size of the response.
                                relatedList.addAll(newsInfoResponse.data);
                                adapter.notifyDataSetChanged();

                                setViewVisible(true, binding.relatedView);
                                setViewVisible(true, binding.relatedTitle);
                            } else {
                                setViewVisible(false, binding.relatedView);
                                setViewVisible(false, binding.relatedTitle);
                            }
                        }

                        // The outer related section is made visible on every successful response,
                        // even when the list and title inside it were just hidden; only a failure
                        // leaves it untouched.
                        setViewVisible(true, binding.relatedLayout);
                    }
                });
    }

    //显示分享弹窗
    private void showShareDialog() {
        // Builds a full-width dialog anchored to the bottom with zero decor padding, so the share
        // panel sits flush against the screen edges.
        final Dialog dialog = new Dialog(context, R.style.TransparentStyleBottom);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Inflated with a null parent, so the width and height come from the window attributes set
        // above, not from the layout's root.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mul_share, null);
        Button wx = (Button) view.findViewById(R.id.dialog_share_wx);//微信
        Button pyq = (Button) view.findViewById(R.id.dialog_share_pyq);//朋友圈
        Button qq = (Button) view.findViewById(R.id.dialog_share_qq);//QQ
        Button sina = (Button) view.findViewById(R.id.dialog_share_wb);//微博
        RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.dialog_share_cancel);//取消
        RelativeLayout dialogLayout = (RelativeLayout) view.findViewById(R.id.dialog_layout);
        LinearLayout operationLayout = (LinearLayout) view.findViewById(R.id.dialog_operation);
        // WeChat chat share, sent as a web page with the title, URL and description.
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSDK.initSDK(context);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(newsInfo.getTitle());
                sp.setUrl(newsInfo.getUrl());
                // A missing description is sent as an empty string rather than null.
                if (!TextUtils.isEmpty(newsInfo.getDescribes())) {
                    sp.setText(newsInfo.getDescribes());
                } else {
                    sp.setText("");
                }
                final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // If the client is not valid, a toast is shown and the method returns before
                // dismiss, so the dialog stays open for another choice.
                if (!wechat.isClientValid()) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_share_weChat_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result arrives later through this listener. Only onComplete credits the
                // share task, and it does so only for logged-in users.
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
                        finishTask("shareNews", String.valueOf(newsInfo.getId()));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
                    }
                });
                wechat.share(sp);
                // The dialog closes as soon as the share is handed off, without waiting for the
                // listener's result.
                dialog.dismiss();
            }
        });
        // Same flow as the WeChat button, but through the moments platform.
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSDK.initSDK(context);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(newsInfo.getTitle());
                sp.setUrl(newsInfo.getUrl());
                if (!TextUtils.isEmpty(newsInfo.getDescribes())) {
                    sp.setText(newsInfo.getDescribes());
                } else {
                    sp.setText("");
                }
                final Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                if (!wechat.isClientValid()) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_share_weChat_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
                        finishTask("shareNews", String.valueOf(newsInfo.getId()));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
                    }
                });
                wechat.share(sp);
                dialog.dismiss();
            }
        });
        // The QQ share attaches the link with setTitleUrl and sets no share type, unlike the two
        // WeChat buttons.
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSDK.initSDK(context);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(newsInfo.getTitle());
                if (!TextUtils.isEmpty(newsInfo.getDescribes())) {
                    sp.setText(newsInfo.getDescribes());
                } else {
                    sp.setText("");
                }
                sp.setTitleUrl(newsInfo.getUrl());
                final Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (!qq.isClientValid()) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_share_QQ_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
                        finishTask("shareNews", String.valueOf(newsInfo.getId()));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
                    }
                });
                qq.share(sp);
                dialog.dismiss();
            }
        });
        // The Weibo share has no client-valid check, so it always tries to share and then closes
        // the dialog.
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDK.initSDK(context);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(newsInfo.getTitle());
                if (!TextUtils.isEmpty(newsInfo.getDescribes())) {
                    // The URL is appended directly to the description with no separator; with an
                    // empty description the text is the URL alone.
                    sp.setText(newsInfo.getDescribes() + newsInfo.getUrl());
                } else {
                    sp.setText("" + newsInfo.getUrl());
                }
                final Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
                        finishTask("shareNews", String.valueOf(newsInfo.getId()));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
                    }
                });
                weibo.share(sp);
                dialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any touch event on the outer layout, starting with the first down event, closes the
        // dialog and consumes the event.
        dialogLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        // The operation panel closes the dialog on any touch that reaches it, the same as the
        // outer layout does.
        operationLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(view);
        // The window animation is set after the content view and before show, so it applies when
        // the dialog appears.
        dialog.getWindow().setWindowAnimations(R.style.Dialog_Anim_Style);
        dialog.show();
    }

    /**
     * Hiding uses GONE, so a hidden view takes no layout space. Null views are ignored, and the
     * visibility is written only when it actually changes.
     */
    private void setViewVisible(boolean isVisible, View view) {
        if (view != null) {
            if (isVisible) {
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindContentView returns a general binding, which is cast here to this layout's generated
        // binding class.
        binding = (ActivityInformationDetailNewBinding) bindContentView(R.layout.activity_information_detail_new);

        initBinding(binding);
    }

    @Override
    public void initView() {
        super.initView();

        // Assigned first because the share dialog, the toasts and finishTask all read it.
        context = this;
        setTitle(R.string.str_information_detail);
        // Without a NewsInfo the method stops after the toast, so no views are filled, no
        // listeners are set and no requests are sent.
        newsInfo = (NewsInfo) getIntent().getSerializableExtra("info");
        if (newsInfo == null) {
            ToastUtils.show(getResources().getString(R.string.str_information_error));
            return;
        }

        // Runs after the null check because each of these three steps reads newsInfo.
        showContentByStyle();//根据类型来显示内容
        bindNewsInfo();//显示新闻基本信息
        configureWebView();//显示新闻内容
        // The adapter is created before loadRelatedNews, whose onNext calls notifyDataSetChanged
        // on it.
        adapter = new NewsAdapter(this, relatedList);
        binding.relatedView.setAdapter(adapter);
        binding.relatedView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens another detail page for the tapped item on top of this one, sliding in
                // from the right.
                InformationDetailNewActivity.start(InformationDetailNewActivity.this, relatedList.get(position));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        // The stored praise date for this id is compared with today's formatted date. If they are
        // equal the button starts disabled, and on a later day the strings differ, so praise is
        // allowed again.
        if (UserSession.getInstance(this).getPraiseDate(newsInfo.getId()).equals(ByteSizeUtils.formatDate(System.currentTimeMillis()))) {
            binding.praiseButton.setEnabled(false);
            binding.praiseIcon.setImageResource(R.drawable.ic_news_praised);
        } else {
            binding.praiseButton.setEnabled(true);
            binding.praiseIcon.setImageResource(R.drawable.ic_news_praise);
        }
        // Concatenating with an empty string turns the count into text for setText.
        binding.praiseCount.setText("" + newsInfo.getShamThumbsUp());

        binding.praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in praise disables the button, stores today's date, raises the count
                // locally by one, reports type 2 and broadcasts the praise action. A user who is
                // not logged in gets a toast and the login page, and the button stays enabled.
                if (UserSession.getInstance(InformationDetailNewActivity.this).isLogin()) {
                    MobclickAgent.onEvent(context, getString(R.string.news_praise));
                    binding.praiseButton.setEnabled(false);
                    binding.praiseIcon.setImageResource(R.drawable.ic_news_praised);
                    UserSession.getInstance(InformationDetailNewActivity.this)
                            .setPraiseDate(newsInfo.getId(), ByteSizeUtils.formatDate(System.currentTimeMillis()));
                    // The count is raised only on the local object; the server learns of the
                    // praise through reportPraiseAndBrowse(2).
                    newsInfo.setShamThumbsUp(newsInfo.getShamThumbsUp() + 1);
                    binding.praiseCount.setText("" + newsInfo.getShamThumbsUp());
                    /**
                     * 上报
                     */
                    reportPraiseAndBrowse(2);

                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                            .getInstance(getApplication());
                    Intent intent = new Intent();
                    intent.setAction("com.android.action.praise.news");
                    localBroadcastManager.sendBroadcast(intent);
                } else {
                    ToastUtils.show(getResources().getString(R.string.str_information_login));
                    LoginActivity.start(InformationDetailNewActivity.this);
                    InformationDetailNewActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });

        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every tap, whether or not a share is then made.
                MobclickAgent.onEvent(context, getString(R.string.news_share));
                showShareDialog();
            }
        });

        // The related request and the view report run side by side, and each one calls hideLoading
        // when it finishes.
        loadRelatedNews();

        /**
         * 上报
         */
        reportPraiseAndBrowse(1);
    }

    // 清除WebView缓存
    public void clearWebCache() {
        //清理Webview缓存数据库
        try {
            // Removes the two named WebView databases; any exception is printed and cleanup goes
            // on to the cache directories.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
        // The files-dir "webcache" folder is the path configureWebView gives the WebView; the
        // cache-dir "webviewCache" folder is removed as well.
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteRecursive(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteRecursive(appCacheDir);
        }
    }

    //递归删除 文件/文件夹
    public void deleteRecursive(File fileOrDirectory) {
        // Directories are emptied child by child before the final delete, because File.delete does
        // not remove a directory that still has entries.
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] childFile = fileOrDirectory.listFiles();
                for (int i = 0; i < childFile.length; i++) {
                    deleteRecursive(childFile[i]);
                }
            }
            // Also runs for plain files, where the second delete simply returns false.
            fileOrDirectory.delete();
        }
    }

    //返回键先交给视频播放器处理
    @Override
    public void onBackPressed() {
        // When the player reports that it handled the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the page leaves the foreground, so no video keeps playing off
        // screen.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late related-news response or retry from touching views after
        // destroy.
        if (relatedSubscription != null) {
            relatedSubscription.unsubscribe();
        }

        // The cache is wiped each time a detail page closes, so the next page loads its content
        // without the earlier cache.
        clearWebCache();//清除WebView缓存

        // Child views are removed before destroy so the WebView is torn down with nothing attached
        // to it.
        binding.webView.removeAllViews();
        binding.webView.destroy();
    }

}
