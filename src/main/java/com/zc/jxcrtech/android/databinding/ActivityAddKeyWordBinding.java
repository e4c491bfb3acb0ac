/*
 * Exposes the add-keyword screen's keyword entry field and add button, both fetched by id once
 * when the binding is built.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;

public class ActivityAddKeyWordBinding extends LayoutBinding {
    public final View btnAdd;
    public final EditText editKeyWord;

    public ActivityAddKeyWordBinding(DataBindingComponent c, View root) {
        super(c, root);
        btnAdd = find(R.id.btnAdd);
        editKeyWord = find(R.id.editKeyWord);
    }
}
