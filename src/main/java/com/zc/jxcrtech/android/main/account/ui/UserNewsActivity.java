/*
 * Shows the user's message list. It loads messages from the server, normalizes each one and tracks
 * which are unread, then opens the task center or a web page when one is tapped. loadMessages'
 * doOnNext runs on the main thread and refills the messages list that NewsAdapter displays. It
 * also marks type 1 unread messages read locally, collects their ids and stores the unread count.
 * onNext then refreshes the list or shows the empty view and reports the collected ids.
 * Pull-to-refresh repeats the load, and the title's right-hand text toggles the message reminder
 * setting.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.ActivityUserNewsBinding;
import com.zc.jxcrtech.android.main.account.adapter.NewsAdapter;
import com.zc.jxcrtech.android.main.account.events.MessageListResponse;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreListener;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreFooter;
import com.zc.jxcrtech.android.main.information.recycler.HeaderFooterAdapter;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserNewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener.Callback {

    /**
     * Opens the message list with a slide-right-in, slide-left-out transition applied right after
     * startActivity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserNewsActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private ActivityUserNewsBinding binding;
    private Context context;
    /**
     * This same list object is given to NewsAdapter, so the screen updates by changing the list
     * and then notifying the adapters.
     */
    private List<MessageListResponse.MessageInfo> messages = new ArrayList<>();
    /**
     * Ids of type 1 messages that were unread in the last non-empty load; they are sent to the
     * server as one comma-separated string.
     */
    private List<Integer> unreadIds = new ArrayList<>();
    private NewsAdapter newsAdapter;
    /**
     * Wraps NewsAdapter to add the load-more footer after the messages, so message positions are
     * the same in both adapters.
     */
    private HeaderFooterAdapter<NewsAdapter> wrapperAdapter;
    private LoadMoreFooter footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = bindLayout(R.layout.activity_user_news);
        initBinding(binding);
    }

    @Override
    public void initContext() {
        super.initContext();
        context = this;
        setTitle(R.string.str_user_news);
        // The right-hand label follows the current reminder setting, paired the same way as in
        // onDownloadManagerClick after a toggle.
        if (UserSession.getInstance(this).isMessageRemind()) {
            setRightText(R.string.str_user_news_no_remind);
        } else {
            setRightText(R.string.str_user_news_remind);
        }
        showRightText();

        binding.refreshLayout.setColorSchemeResources(R.color.c_3989ff);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setRvLoadMoreListener(this);

        newsAdapter = new NewsAdapter(this, messages);
        wrapperAdapter = new HeaderFooterAdapter<>(newsAdapter);

        footer = new LoadMoreFooter(this, binding.recyclerView);
        wrapperAdapter.addFooterView(footer.getFooterView());

        binding.recyclerView.setAdapter(wrapperAdapter);

        footer.reset();

        binding.recyclerView.setVisibility(View.VISIBLE);

        // A type 1 message reacts only when msgType is "1": it is marked read on the server with
        // flag 1 and locally, then the task center opens; other type 1 messages ignore the tap.
        // Every other type is marked read with flag 2 and opens its url in a web view titled with
        // the message title.
        newsAdapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(UserNewsActivity.this, getString(R.string.news_detail_click));
                MessageListResponse.MessageInfo info = messages.get(position);
                if (info.getType() == 1) {
                    if ("1".equals(info.getMsgType())) {
                        markMessagesRead(String.valueOf(info.getId()), 1);
                        markAsRead(position, info);
                        UserJobActivity.start(UserNewsActivity.this);
                    }
                } else {
                    markMessagesRead(String.valueOf(info.getId()), 2);
                    markAsRead(position, info);
                    WebViewActivity.launch(UserNewsActivity.this, info.getUrl(), info.getTitle());
                }
            }
        });

        showLoading(true);

        loadMessages();
    }

    @Override
    public void onRefresh() {
        loadMessages();
    }

    @Override
    public void onLoadMore(int pageToLoad) {
    }

    @Override
    public void onDownloadManagerClick() {
        super.onDownloadManagerClick();
        if (UserSession.getInstance(this).isMessageRemind()) {
            UserSession.getInstance(this).setMessageRemind(false);
            setRightText(R.string.str_user_news_remind);
        } else {
            UserSession.getInstance(this).setMessageRemind(true);
            setRightText(R.string.str_user_news_no_remind);
        }
    }

    /**
     * isRead 1 counts as unread and 2 as read, so only an unread message changes. The stored
     * unread count drops by one but never below 0; a stored 0 stays 0.
     */
    private void markAsRead(int position, MessageListResponse.MessageInfo info) {
        if (info.getIsRead() == 1) {
            info.setIsRead(2);
            // Both the inner adapter and the wrapper are notified at the same position, since the
            // footer comes after all messages.
            newsAdapter.notifyItemChanged(position);
            wrapperAdapter.notifyItemChanged(position);
            int unreadCount = UserSession.getInstance(context).getUnreadMessageCount();
            unreadCount--;
            if (unreadCount < 0) {
                unreadCount = 0;
            }
            UserSession.getInstance(context).setUnreadMessageCount(unreadCount);
        }
    }

    private void loadMessages() {
        AccountApi.getMessageList()
                .subscribeOn(Schedulers.newThread())
                // the adapter's list is refilled on the main thread, where the list view reads it
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<MessageListResponse>() {
                    @Override
                    public void call(MessageListResponse response) {
                        if (response != null) {
                            List<MessageListResponse.MessageInfo> list = response.getData();
                            // A null or empty list leaves the previous messages and unreadIds
                            // untouched.
                            if (list != null && list.size() > 0) {
                                messages.clear();
                                unreadIds.clear();
                                messages.addAll(list);
                                int unreadNum = 0;
                                for (MessageListResponse.MessageInfo info : list) {
                                    // Only the first 16 characters of the time string are kept.
                                    info.setTime(info.getTime().substring(0, 16));
                                    // Type 1 unread messages have their id collected and are
                                    // flipped to read here. As a result they are not counted in
                                    // unreadNum below, and onNext reports them to the server.
                                    if (info.getType() == 1) {
                                        if (info.getIsRead() == 1) {
                                            unreadIds.add(info.getId());
                                            info.setIsRead(2);
                                        }
                                        // For msgType "6", the content is split at the
                                        // exchange-code separator, and the part after it minus its
                                        // last character becomes the code; a 7-character part
                                        // gives a 6-character code.
                                        if ("6".equals(info.getMsgType())) {
                                            String content = info.getContent();
                                            if (content.contains(getResources().getString(R.string.str_exchange_code_split))) {
                                                String[] split = content.split(getResources().getString(R.string.str_exchange_code_split));
                                                if (!TextUtils.isEmpty(split[1])) {
                                                    String code = split[1];
                                                    info.setExchangeCode(code.substring(0, code.length() - 1));
                                                }
                                            }
                                        }
                                    }
                                    if (info.getIsRead() == 1) {
                                        unreadNum++;
                                    }
                                    // Newlines are removed and full-width characters converted
                                    // before the content is displayed.
                                    info.setContent(toHalfWidth(info.getContent().replace("\n", "")));
                                }
                                // The stored count covers only messages still unread after the
                                // step above, which excludes every type 1 message.
                                UserSession.getInstance(UserNewsActivity.this).setUnreadMessageCount(unreadNum);
                            }
                        }
                    }
                })
                .subscribe(new Subscriber<MessageListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        binding.refreshLayout.setRefreshing(false);
                        hideLoading();
                    }

                    @Override
                    public void onNext(MessageListResponse response) {
                        binding.refreshLayout.setRefreshing(false);
                        hideLoading();
                        if (response != null) {
                            if (response.isPass()) {
                                if (response.getStatus() == 0) {
                                    // An empty list shows the empty view and hides the refresh
                                    // layout.
                                    if (messages.size() > 0) {
                                        binding.emptyView.setVisibility(View.GONE);
                                        binding.refreshLayout.setVisibility(View.VISIBLE);
                                        newsAdapter.notifyDataSetChanged();
                                        wrapperAdapter.notifyDataSetChanged();
                                    } else {
                                        binding.emptyView.setVisibility(View.VISIBLE);
                                        binding.refreshLayout.setVisibility(View.GONE);
                                    }
                                    if (unreadIds.size() > 0) {
                                        // Joins the ids with commas and no trailing comma, so ids
                                        // 5, 9 and 12 give "5,9,12", which is sent with flag 1.
                                        StringBuilder ids = new StringBuilder();
                                        for (int i = 0; i < unreadIds.size(); i++) {
                                            if (i == unreadIds.size() - 1) {
                                                ids.append("").append(unreadIds.get(i));
                                            } else {
                                                ids.append("").append(unreadIds.get(i)).append(",");
                                            }
                                        }
                                        markMessagesRead(ids.toString(), 1);
                                    }
                                } else if (response.getStatus() == 1) {
                                    ToastUtils.show(response.getMessage());
                                }
                            } else {
                                ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                            }
                        } else {
                            ToastUtils.show(getResources().getString(R.string.str_login_server_error));
                        }
                    }
                });
    }

    /**
     * Reports the given ids as read with the given flag. A successful response is ignored, and an
     * error only hides the loading indicator.
     */
    private void markMessagesRead(String ids, int isForce) {
        AccountApi.readMessages(ids, isForce)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(MessageListResponse response) {
                    }
                });
    }

    /**
     * Converts full-width characters to ASCII. The ideographic space 12288 becomes ' ', and codes
     * 65281 to 65374 drop by 65248, so full-width '！' (65281) becomes 33, '!'. All other
     * characters are kept.
     */
    public static String toHalfWidth(String s) {
        char[] charArray = s.toCharArray();
        for (int index = 0; index < charArray.length; index++) {
            if (charArray[index] == 12288) {//空格
                charArray[index] = ' ';
            } else if (charArray[index] > 65280 && charArray[index] < 65375) {
                charArray[index] -= 65248;
            }
        }
        return new String(charArray);
    }
}
