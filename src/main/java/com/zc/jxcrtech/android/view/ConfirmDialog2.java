/*
 * Extends ConfirmDialog so that both buttons report to a single ConfirmDialogListener. Type 3 maps
 * to the parent's confirm-only type 1 and fills in the about text, and every other type maps to 0,
 * which shows both buttons. Until setListener is called, both buttons keep the parent's default of
 * dismissing.
 */
package com.zc.jxcrtech.android.view;

import android.content.Context;
import android.view.View;

import com.zc.jxcrtech.android.R;

/**
 * ConfirmDialog reporting its buttons to one ConfirmDialogListener: onClick for either button
 * (the cancel button then closes the dialog), onConfirm for the confirm button as well. Type 3 is
 * the about notice with the confirm button only. setContent, setOnConfirmListener, showDialog and
 * dismissDialog are other names of setMessage, setListener, show and dismiss.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    /**
     * Both callbacks do nothing by default, so a subclass overrides only what it needs.
     */
    public abstract static class ConfirmDialogListener {
        public void onClick(View v) {
        }

        public void onConfirm(View v) {
        }
    }

    public ConfirmDialog2(Context context, int type) {
        // Type 1 here maps to 0 and shows both buttons, unlike type 1 passed to ConfirmDialog
        // directly.
        super(context, type == 3 ? 1 : 0);
        if (type == 3)
            setContentText(R.string.str_about_dialog_content);
    }

    /**
     * A String overload beside the parent's int setMessage; it returns void, so it can't be
     * chained.
     */
    public void setMessage(String message) {
        setContentText(message);
    }

    public void setContent(String message) {
        setMessage(message);
    }

    public void setListener(final ConfirmDialogListener listener) {
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, onClick runs first and then onConfirm, and the dialog stays open
                // unless the listener dismisses it.
                listener.onClick(v);
                listener.onConfirm(v);
            }
        });
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On cancel, only onClick runs and the dialog always closes; inside onClick, the
                // view v is the only way to tell which button was pressed.
                listener.onClick(v);
                dismiss();
            }
        });
    }

    public void setOnConfirmListener(ConfirmDialogListener listener) {
        setListener(listener);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}
