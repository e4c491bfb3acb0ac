/*
 * Looks up fifteen views of the root by id in the constructor: plain container Views, one
 * EditText, several TextViews and one SwitchButton. Every field is final and set once. A view
 * whose class differs from its field type throws ClassCastException while the binding is built.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.zc.jxcrtech.android.view.SwitchButton;

import com.zc.jxcrtech.android.R;

public class TrafficMonitorSettingBinding extends LayoutBinding {
    public final View layoutRoot;
    public final View layoutLogin;
    public final EditText etPhone;
    public final TextView tvCarrier;
    /**
     * Each plain View here is followed by the TextViews named after it: layoutPackage with
     * tvPackage, layoutPackageAdd with tvPackageAdd, layoutNotice with tvNoticeTitle and tvNotice,
     * and layoutAuto with tvAutoTitle and tvAuto.
     */
    public final View layoutPackage;
    public final TextView tvPackage;
    public final View layoutPackageAdd;
    public final TextView tvPackageAdd;
    /**
     * The app's own SwitchButton class, so R.id.switchWarning must be that view.
     */
    public final SwitchButton switchWarning;
    public final View layoutNotice;
    public final TextView tvNoticeTitle;
    public final TextView tvNotice;
    public final View layoutAuto;
    public final TextView tvAutoTitle;
    public final TextView tvAuto;

    public TrafficMonitorSettingBinding(DataBindingComponent c, View root) {
        super(c, root);
        layoutRoot = find(R.id.layoutRoot);
        layoutLogin = find(R.id.layoutLogin);
        etPhone = find(R.id.etPhone);
        tvCarrier = find(R.id.tvCarrier);
        layoutPackage = find(R.id.layoutPackage);
        tvPackage = find(R.id.tvPackage);
        layoutPackageAdd = find(R.id.layoutPackageAdd);
        tvPackageAdd = find(R.id.tvPackageAdd);
        switchWarning = find(R.id.switchWarning);
        layoutNotice = find(R.id.layoutNotice);
        tvNoticeTitle = find(R.id.tvNoticeTitle);
        tvNotice = find(R.id.tvNotice);
        layoutAuto = find(R.id.layoutAuto);
        tvAutoTitle = find(R.id.tvAutoTitle);
        tvAuto = find(R.id.tvAuto);
    }
}
