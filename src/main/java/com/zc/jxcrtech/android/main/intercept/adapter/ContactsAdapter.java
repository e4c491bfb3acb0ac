/*
 * Gives NumberPickAdapter a contact's number and list mode and shows the name above the number.
 * The list is set at construction. Every later change, from setData or an add tap, is announced
 * through refresh, which targets the wrapping adapter once setHeaderAdapter has been called.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.ContactRecord;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

import java.util.List;

/**
 * Contact rows: name and number. The list is shown through a HeaderWrapperAdapter, which is the
 * one to notify.
 */
public class ContactsAdapter extends NumberPickAdapter<ContactRecord> {
    private HeaderWrapperAdapter headerAdapter;

    public ContactsAdapter(Context context, List<ContactRecord> data, int recordType) {
        super(context, recordType);
        this.data = data;
    }

    public void setHeaderAdapter(HeaderWrapperAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    @Override
    protected void refresh() {
        if (headerAdapter != null)
            headerAdapter.notifyDataSetChanged();
        else
            notifyDataSetChanged();
    }

    @Override
    protected String getNumber(ContactRecord item) {
        return item.getPhoneNumber();
    }

    @Override
    protected int getListMode(ContactRecord item) {
        return item.getListMode();
    }

    @Override
    protected void setListMode(ContactRecord item, int listMode) {
        item.setListMode(listMode);
    }

    @Override
    protected void bind(CommonViewHolder holder, ContactRecord item) {
        holder.setText(R.id.tvNumber, item.getName()).setText(R.id.tvInfo, item.getPhoneNumber());
    }
}
