/*
 * RecyclerView adapter for a month grid with one TextView cell per label. Both lists are stored as
 * given. A cell is drawn marked when its label appears in signedDays, and marking compares label
 * strings only.
 */
package com.zc.jxcrtech.android.main.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

import java.util.List;

/**
 * Cells of the sign-in calendar: one per label ("" is a blank before day 1); a day found in the
 * signed list is drawn marked.
 */
public class SignAdapter extends RecyclerView.Adapter<SignAdapter.Holder> {

    private final LayoutInflater inflater;
    private final List<String> signedDays;
    private final List<String> dayLabels;

    public SignAdapter(Context context, List<String> signedDays, List<String> dayLabels) {
        inflater = LayoutInflater.from(context);
        this.signedDays = signedDays;
        this.dayLabels = dayLabels;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root is expected to be the TextView itself.
        return new Holder((TextView) inflater.inflate(R.layout.item_sign, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String label = dayLabels.get(position);
        // An empty label is never marked, even if signedDays contains "". Matching uses String
        // equality, so labels must be written exactly as in the signed list.
        boolean signed = !label.isEmpty() && signedDays.contains(label);
        holder.day.setText(label);
        // Every bind sets both colour and background, so a recycled cell never keeps the previous
        // day's marking.
        holder.day.setTextColor(signed ? Color.WHITE : Color.DKGRAY);
        // Resource 0 removes the background.
        holder.day.setBackgroundResource(signed ? R.drawable.shape_sign_signed : 0);
    }

    @Override
    public int getItemCount() {
        return dayLabels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView day;

        Holder(TextView itemView) {
            super(itemView);
            day = itemView;
        }
    }
}
