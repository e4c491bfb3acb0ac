/*
 * ListView adapter over the caller's list of grades. The list is stored, not copied, so the caller
 * must notify after changing it. getView reuses recycled rows and fills the level, growth and coin
 * texts.
 */
package com.zc.jxcrtech.android.main.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.events.Grade;

import java.util.List;

/**
 * Rows of the level table: level, growth needed and coins.
 */
public class GradeAdapter extends BaseAdapter {

    /**
     * Created once from the context and reused for every row.
     */
    private final LayoutInflater inflater;
    private final List<Grade> grades;

    public GradeAdapter(Context context, List<Grade> grades) {
        inflater = LayoutInflater.from(context);
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Grade getItem(int position) {
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its texts are overwritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_grade, parent, false);
        // For example, a grade of level 3 shows "Lv3", followed by its growth value and coins as
        // plain numbers.
        Grade grade = grades.get(position);
        ((TextView) convertView.findViewById(R.id.tvLevel)).setText("Lv" + grade.getLevel());
        ((TextView) convertView.findViewById(R.id.tvGrowth)).setText(String.valueOf(grade.getGrowthValue()));
        ((TextView) convertView.findViewById(R.id.tvCoin)).setText(String.valueOf(grade.getJXCurrency()));
        return convertView;
    }
}
