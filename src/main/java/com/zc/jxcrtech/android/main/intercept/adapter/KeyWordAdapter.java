/*
 * Shows keywords in the shared checkbox row, putting the word in the number field and blanking the
 * other texts. Checked rows go through the base class's selection. The remove button only reports
 * the row position to the listener, which does the removing.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

import java.util.List;

/**
 * Keyword rows with a checkbox and a remove button.
 */
public class KeyWordAdapter extends SelectableAdapter<String> {

    public interface KeyWordRemoveListener {
        void onRemove(int position);
    }

    private KeyWordRemoveListener removeListener;

    public KeyWordAdapter(Context context) {
        super(context);
    }

    public void setOnRemoveListener(KeyWordRemoveListener listener) {
        removeListener = listener;
    }

    public List<String> getSelectedItems() {
        return getSelectedRecords();
    }

    public void clearSelected() {
        // The notify redraws bound checkboxes as unchecked; clearing the list alone would leave
        // them ticked on screen.
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void bind(final CommonViewHolder holder, String keyWord) {
        holder.setText(R.id.tvNumber, keyWord).setText(R.id.tvInfo, "").setText(R.id.tvTime, "");
        View remove = holder.getView(R.id.btnRemove);
        // Set on every bind, because the row layout is shared with the black and white list rows.
        remove.setVisibility(View.VISIBLE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null)
                    removeListener.onRemove(holder.getAdapterPosition());
            }
        });
    }
}
