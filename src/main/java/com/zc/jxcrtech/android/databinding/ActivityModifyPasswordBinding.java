/*
 * Binds the password change form: the old, new and confirm inputs as separate EditText fields, so
 * each can be read on its own, plus the submit button, all resolved once by id.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;

public class ActivityModifyPasswordBinding extends LayoutBinding {
    public final EditText oldPasswordInput;
    public final EditText newPasswordInput;
    public final EditText confirmPasswordInput;
    public final View submitButton;

    public ActivityModifyPasswordBinding(DataBindingComponent c, View root) {
        super(c, root);
        oldPasswordInput = find(R.id.oldPasswordInput);
        newPasswordInput = find(R.id.newPasswordInput);
        confirmPasswordInput = find(R.id.confirmPasswordInput);
        submitButton = find(R.id.submitButton);
    }
}
