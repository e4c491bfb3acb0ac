/*
 * Looks up one plain View by id in the constructor; the final field is null if the id is absent.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.zc.jxcrtech.android.R;

public class InviteBinding extends LayoutBinding {
    public final View btnInvite;

    public InviteBinding(DataBindingComponent c, View root) {
        super(c, root);
        btnInvite = find(R.id.btnInvite);
    }
}
