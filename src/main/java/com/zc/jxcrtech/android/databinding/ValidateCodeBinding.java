/*
 * Looks up two EditTexts, a TextView and a plain View by id in the constructor. Each is stored in
 * a final field, null when absent.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ValidateCodeBinding extends LayoutBinding {
    public final EditText phoneInput;
    public final EditText codeInput;
    public final TextView getCodeButton;
    public final View nextButton;

    public ValidateCodeBinding(DataBindingComponent c, View root) {
        super(c, root);
        phoneInput = find(R.id.phoneInput);
        codeInput = find(R.id.codeInput);
        getCodeButton = find(R.id.getCodeButton);
        nextButton = find(R.id.nextButton);
    }
}
