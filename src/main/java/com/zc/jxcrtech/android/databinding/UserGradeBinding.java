/*
 * Looks up two TextViews, a ProgressBar, five plain Views and a ListView by id in the constructor.
 * It keeps them in final fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class UserGradeBinding extends LayoutBinding {
    /**
     * Fields declared several to a line are still assigned one by one below; a wrong type on any
     * of them throws when the binding is built.
     */
    public final TextView levelLabel, growthText;
    public final ProgressBar progressBar;
    public final View progressLayout, gradeTableLayout, headerLayout, backButton, upgradeConditionButton;
    public final ListView gradeList;

    public UserGradeBinding(DataBindingComponent c, View root) {
        super(c, root);
        levelLabel = find(R.id.levelLabel);
        growthText = find(R.id.growthText);
        progressBar = find(R.id.progressBar);
        progressLayout = find(R.id.progressLayout);
        gradeTableLayout = find(R.id.gradeTableLayout);
        headerLayout = find(R.id.headerLayout);
        backButton = find(R.id.backButton);
        upgradeConditionButton = find(R.id.upgradeConditionButton);
        gradeList = find(R.id.gradeList);
    }
}
