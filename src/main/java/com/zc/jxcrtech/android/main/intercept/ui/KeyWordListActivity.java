/*
 * Shows the filter keywords stored in InterceptSettings and lets the user delete them, either by
 * selecting several or by removing one row. It also opens AddKeyWordActivity to add new ones. Each
 * onResume reloads keyWords from InterceptSettings, and refreshView passes that list to the
 * adapter and switches between the list and the empty layout. Each deletion removes the word from
 * both keyWords and InterceptSettings, so the two agree until the next reload.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.KeyWordListBinding;
import com.zc.jxcrtech.android.main.intercept.adapter.KeyWordAdapter;
import com.zc.jxcrtech.android.utils.InterceptSettings;

import java.util.ArrayList;
import java.util.List;

public class KeyWordListActivity extends BaseActivity {

    //xml中的实例化的类，包含控件对象
    private KeyWordListBinding binding;

    //关键字列表到适配器
    private KeyWordAdapter adapter;

    private Context context;

    /**
     * The one list the adapter shows, a copy of the stored keywords. onResume refills it, and
     * every deletion edits it before refreshView is called.
     */
    private List<String> keyWords = new ArrayList<>();//关键字列表


    /**
     * Opens the screen with a slide-in-from-right transition. The same transition is used by the
     * other intercept screens.
     */
    public static void start(Activity activity) {
        Intent it = new Intent(activity, KeyWordListActivity.class);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关联xml文件 实现数据与UI的双向绑定
        binding = (KeyWordListBinding) inflateBinding(R.layout.activity_key_word_list);
        setBindingView(binding);
    }

    @Override
    public void initView() {
        super.initView();

        context = this;

        setTitle(R.string.str_intercept_add_key_word);

        // deleteImage comes from the base class and may be null, so the delete-selected action is
        // only wired up when it exists.
        if (deleteImage != null) {
            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        List<String> selectedItems = adapter.getSelectedItems();
                        // Nothing happens, and no analytics event is logged, when no rows are
                        // selected.
                        if (selectedItems != null && selectedItems.size() > 0) {

                            MobclickAgent.onEvent(context, getString(R.string.intercept_msg_delete_key_word));

                            for (String item : selectedItems) {
                                // The contains check skips selected words that are no longer in
                                // the list. remove(Object) drops only the first equal entry, so a
                                // duplicated word would lose one copy per pass.
                                if (keyWords.contains(item)) {
                                    keyWords.remove(item);
                                    InterceptSettings.getInstance(context).removeKeyWord(item);
                                }
                            }

                            // The selection is cleared before refreshView so that no selections
                            // remain for words that are gone.
                            adapter.clearSelected();
                            refreshView();
                        }
                    }
                }
            });
        }

        //设置关键字到listview
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);

        adapter = new KeyWordAdapter(context);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnRemoveListener(new KeyWordAdapter.KeyWordRemoveListener() {
            @Override
            public void onRemove(int position) {
                // A position past the end of keyWords is ignored. The word is read with get before
                // it is removed by index, so the stored copy and the list entry stay the same
                // word.
                if (position < keyWords.size()) {
                    InterceptSettings.getInstance(context).removeKeyWord(keyWords.get(position));
                    keyWords.remove(position);
                    refreshView();
                }
            }
        });

        binding.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AddKeyWordActivity returns, onResume reloads from InterceptSettings, which
                // makes the new word appear.
                AddKeyWordActivity.start(KeyWordListActivity.this);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared before addAll, so a reload replaces the contents instead of
        // appending a second copy on every resume.
        if (keyWords.size() > 0) {
            keyWords.clear();
        }
        keyWords.addAll(InterceptSettings.getInstance(context).getKeyWords());
        refreshView();
    }


    //显示有关键字显示列表，没有关键字显示嘟嘟图
    private void setViewShown(boolean needShow, View view) {
        if (view != null) {
            if (needShow) {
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
     * Pushes keyWords to the adapter, then shows the RecyclerView when there is at least one word
     * and the empty layout when there is none.
     */
    private void refreshView() {
        adapter.setData(keyWords);
        if (keyWords.size() > 0) {
            setViewShown(true, binding.recyclerView);
            setViewShown(false, binding.layoutEmpty);
        } else {
            setViewShown(false, binding.recyclerView);
            setViewShown(true, binding.layoutEmpty);
        }
    }
}
