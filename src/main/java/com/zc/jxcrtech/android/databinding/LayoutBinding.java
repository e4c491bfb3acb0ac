/*
 * Base for bindings that only hold views found by id. The constructor tells ViewDataBinding there
 * are zero observed local fields, and every hook of the binding cycle is a no-op, so data-binding
 * calls on these objects change nothing.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Common part of the app's binding classes: they look their views up by id and have no binding
 * expressions to execute; a binding with variables applies them in its setters.
 */
public abstract class LayoutBinding extends ViewDataBinding {

    protected LayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V find(int id) {
        return (V) getRoot().findViewById(id);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
