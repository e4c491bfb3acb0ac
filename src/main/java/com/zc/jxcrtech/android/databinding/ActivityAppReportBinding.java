/*
 * Collects the app report form's views: the rows for choosing the app, source and reason with
 * their text values, the chosen app's icon, name, version and hint, a contact input, the commit
 * button and the content layout.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ActivityAppReportBinding extends LayoutBinding {
    public final View layoutSelectApp;
    public final View layoutSource;
    public final View layoutReason;
    public final TextView tvSelectApp;
    public final View btnCommit;
    public final TextView tvSource;
    public final TextView tvReason;
    public final EditText editContact;
    public final TextView tvAppHint;
    public final TextView tvAppName;
    public final TextView tvAppVersion;
    public final ImageView ivAppIcon;
    public final View layoutContent;

    /**
     * Each of the thirteen fields is set exactly once here by id. Because the fields are final, a
     * binding cannot be pointed at another layout later, and each root needs a new instance.
     */
    public ActivityAppReportBinding(DataBindingComponent c, View root) {
        super(c, root);
        layoutSelectApp = find(R.id.layoutSelectApp);
        layoutSource = find(R.id.layoutSource);
        layoutReason = find(R.id.layoutReason);
        tvSelectApp = find(R.id.tvSelectApp);
        btnCommit = find(R.id.btnCommit);
        tvSource = find(R.id.tvSource);
        tvReason = find(R.id.tvReason);
        editContact = find(R.id.editContact);
        tvAppHint = find(R.id.tvAppHint);
        tvAppName = find(R.id.tvAppName);
        tvAppVersion = find(R.id.tvAppVersion);
        ivAppIcon = find(R.id.ivAppIcon);
        layoutContent = find(R.id.layoutContent);
    }
}
