/*
 * Binds picked numbers to rows and lets one tap put a number on the list chosen by recordType.
 * Subclasses map their record type to a number and a list mode and fill the texts; binding adds
 * the state label and the add button. A tap writes the list entry to storage, sets the row's list
 * mode to recordType, then calls refresh so the button shows as added. refresh is the only redraw
 * hook, which is why wrapped adapters override it.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;
import com.zc.jxcrtech.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of numbers picked from the contacts, call log or inbox, each showing which list it is on;
 * the add button puts the number on the black list (recordType 1) or the white list (2).
 */
public abstract class NumberPickAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected final Context context;
    private final int recordType;
    /**
     * Starts empty, so getItemCount is 0 before setData. setData must not be given null, because
     * getItemCount reads the list's size.
     */
    protected List<T> data = new ArrayList<>();

    NumberPickAdapter(Context context, int recordType) {
        this.context = context;
        this.recordType = recordType;
    }

    public void setData(List<T> data) {
        this.data = data;
        refresh();
    }

    protected abstract String getNumber(T item);

    protected abstract int getListMode(T item);

    protected abstract void setListMode(T item, int listMode);

    /** Sets the row's number and info texts. */
    protected abstract void bind(CommonViewHolder holder, T item);

    protected void refresh() {
        notifyDataSetChanged();
    }

    /** Like CallHangUpSignActivity / AddInputActivity: an existing entry is replaced. */
    private void addToList(String number) {
        if (recordType == 1) {
            BlacklistDao.getInstance().deleteByNumber(number);
            BlacklistDao.getInstance().insert(new BlacklistRecord(number, System.currentTimeMillis(), 0, true, true));
        } else {
            WhiteListRecord exist = WhiteListManager.getInstance().queryByNumber(number);
            if (exist != null)
                WhiteListManager.getInstance().delete(exist);
            WhiteListManager.getInstance().insert(new WhiteListRecord(number, System.currentTimeMillis()));
        }
        ToastUtils.show(context.getString(R.string.str_intercept_add_key_word_success));
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_intercept_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final T item = data.get(position);
        bind(holder, item);
        // Mode 1 shows the black list label, 2 the white list label, and any other value no label.
        // With recordType 2, a row in mode 1 shows the black list label and an enabled add button;
        // a row in mode 2 shows added, disabled.
        int mode = getListMode(item);
        holder.setText(R.id.tvState, mode == 1 ? context.getString(R.string.str_intercept_black_list)
                : mode == 2 ? context.getString(R.string.str_intercept_white_list) : "");
        TextView add = holder.getView(R.id.btnAdd);
        add.setText(mode == recordType ? R.string.str_intercept_added : R.string.str_intercept_add);
        add.setEnabled(mode != recordType);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToList(getNumber(item));
                // Also updates the in-memory row, since storage is not read again here.
                setListMode(item, recordType);
                refresh();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
