/*
 * Holds the email change form's input and submit button, each looked up by id once when the
 * binding is built and never reassigned.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;

public class ActivityModifyEmailBinding extends LayoutBinding {
    public final EditText emailInput;
    public final View submitButton;

    public ActivityModifyEmailBinding(DataBindingComponent c, View root) {
        super(c, root);
        emailInput = find(R.id.emailInput);
        submitButton = find(R.id.submitButton);
    }
}
