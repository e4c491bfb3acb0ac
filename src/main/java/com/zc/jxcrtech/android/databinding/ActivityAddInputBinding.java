/*
 * Gives the add-entry screen typed access to its intercept-type and harassment-type sections, the
 * call and message rows with their check icons, the phone input, the harassment-type list and the
 * add button.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zc.jxcrtech.android.R;

public class ActivityAddInputBinding extends LayoutBinding {
    public final View layoutInterceptType;
    public final View layoutHarassType;
    public final View layoutTel;
    public final View layoutMsg;
    public final RecyclerView recyclerHarassType;
    public final View btnAdd;
    public final EditText editPhone;
    public final ImageView ivTelCheck;
    public final ImageView ivMsgCheck;

    /**
     * All nine fields are final and assigned only here, after the base constructor runs, so find
     * can rely on whatever that constructor set up.
     */
    public ActivityAddInputBinding(DataBindingComponent c, View root) {
        super(c, root);
        layoutInterceptType = find(R.id.layoutInterceptType);
        layoutHarassType = find(R.id.layoutHarassType);
        layoutTel = find(R.id.layoutTel);
        layoutMsg = find(R.id.layoutMsg);
        recyclerHarassType = find(R.id.recyclerHarassType);
        btnAdd = find(R.id.btnAdd);
        editPhone = find(R.id.editPhone);
        ivTelCheck = find(R.id.ivTelCheck);
        ivMsgCheck = find(R.id.ivMsgCheck);
    }
}
