/*
 * Lets the user view, add, delete and clear the blocked keywords held by InterceptSettings.
 * initViews copies the stored list into keyWords, renders it as tags, and wires up the text field
 * and a single action button whose label doubles as its mode. Every change updates keyWords,
 * rebuilds the tag view from a fresh array, and writes the same change back to InterceptSettings,
 * so the in-memory list and the stored list move together.
 */
package com.zc.jxcrtech.android.main.intercept.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityInterceptKeyWordBinding;
import com.zc.jxcrtech.android.utils.InterceptSettings;
import com.zc.jxcrtech.android.view.ConfirmDialog2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏蔽关键字
 */
public class InterceptKeyWordActivity extends BaseRxActivity{

    private Context context;
    private ActivityInterceptKeyWordBinding binding;
    /**
     * In-memory copy of the keywords, newest first; every tag rebuild is taken from it.
     */
    private List<String> keyWords = new ArrayList<>();
    private TagAdapter<String> tagAdapter;
    private LayoutInflater inflater;

    @Override
    public void initViews() {
        super.initViews();
        context = this;
        setTitle(R.string.str_intercept_key_word);
        inflater = LayoutInflater.from(this);

        // A null result is treated as no keywords at all.
        List<String> words = InterceptSettings.getInstance(context).getKeyWords();
        if (words != null){
            keyWords.addAll(words);
        }

        if (keyWords != null && keyWords.size() > 0){
            showKeyWords(keyWords.toArray(new String[keyWords.size()]));
        }

        // Switches the button label between add and clear according to whether the field holds
        // text; the click handler reads this label to choose its action.
        binding.etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0){
                    binding.tvAction.setText(context.getResources().getString(R.string.str_intercept_add));
                }else {
                    binding.tvAction.setText(context.getResources().getString(R.string.str_intercept_clean_up));
                }
            }
        });

        binding.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the field is emptied below, because emptying it fires
                // afterTextChanged and flips the label back to clear.
                String key = binding.etKeyWord.getText().toString();

                // The mode comes from comparing the visible label with the add string, not from
                // the field contents. Example: typing "loan" sets the label to add, so a click
                // stores "loan"; with an empty field the label reads clear and a click wipes the
                // list.
                if(context.getResources().getString(R.string.str_intercept_add).equals(binding.tvAction.getText().toString())){
                    binding.etKeyWord.setText("");
                    addKeyWord(key);
                }else {
                    // Clearing is skipped when the list is already empty, so no empty save is
                    // written.
                    if (keyWords.size() > 0){
                        clearKeyWords();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityInterceptKeyWordBinding) inflateBinding(R.layout.activity_intercept_key_word);
        initBinding(binding);
    }

    /**
     * Duplicates are ignored. A new word goes to index 0 so it shows first, then the tags are
     * rebuilt and the word is stored.
     */
    private void addKeyWord(String key){
        if (!keyWords.contains(key)){
            keyWords.add(0,key);
            showKeyWords(keyWords.toArray(new String[keyWords.size()]));
            InterceptSettings.getInstance(context).addKeyWord(key);
        }
    }

    /**
     * Builds a new adapter over the given snapshot array on each call, so the view reflects
     * keyWords only as it was at that moment.
     */
    private void showKeyWords(String[] datas) {
        binding.flowLayout.removeAllViews();
        tagAdapter = new TagAdapter<String>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                final TextView tv = (TextView) inflater.inflate(R.layout.tv, binding.flowLayout, false);
                tv.setText(s);
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Deletes by the tag's displayed text. Returning false leaves the long
                        // click unconsumed.
                        confirmDelete(tv.getText().toString());
                        return false;
                    }
                });
                return tv;
            }
        };

        binding.flowLayout.setAdapter(tagAdapter);
    }

    /**
     * Nothing changes until the user confirms; on confirm the word leaves keyWords, the tags are
     * rebuilt and the stored entry is removed.
     */
    private void confirmDelete(final String key) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context, 2);
        dialog.setContent(context.getResources().getString(R.string.str_intercept_key_delete_tip));
        dialog.setOnConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                keyWords.remove(key);
                showKeyWords(keyWords.toArray(new String[keyWords.size()]));
                InterceptSettings.getInstance(context).removeKeyWord(key);
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    /**
     * Empties the view and the list, then saves the now empty list as the stored keywords.
     */
    private void clearKeyWords() {
        binding.flowLayout.removeAllViews();
        keyWords.clear();
        InterceptSettings.getInstance(context).saveKeyWords(keyWords);
    }
}
