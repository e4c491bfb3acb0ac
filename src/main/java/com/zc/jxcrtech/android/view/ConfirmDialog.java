/*
 * A dialog with no window title that inflates dialog_confirm and wires its four text views. Each
 * button gets a fixed click handler at construction. The handler calls the stored listener if
 * there is one, otherwise it dismisses, so the listener setters can run before or after show.
 * Every setter returns this for chaining. Type 1 hides the cancel view, and any other type shows
 * both buttons.
 */
package com.zc.jxcrtech.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

/**
 * Title, message and two buttons (type 1: the confirm button only). A button without a listener
 * closes the dialog. setTitle/setMessage/setPositive…/setNegative… are other names of the
 * setTitleText/setContentText/setConfirm…/setCancel… setters.
 */
public class ConfirmDialog extends android.app.Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(Context context, int type) {
        super(context);
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        confirmView = (TextView) findViewById(R.id.dialog_confirm);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        if (type == 1)
            cancelView.setVisibility(View.GONE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the dismissal, so it must call dismiss itself if the dialog
                // should close.
                if (confirmListener != null) confirmListener.onClick(v);
                else dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onClick(v);
                else dismiss();
            }
        });
    }

    public ConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the view and leaves no blank gap; until this is called, the
        // title's visibility is whatever the layout sets.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContentText(String content) {
        contentView.setText(content);
        return this;
    }

    public ConfirmDialog setContentText(int resId) {
        return setContentText(getContext().getString(resId));
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmText(int resId) {
        return setConfirmText(getContext().getString(resId));
    }

    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        cancelView.setText(text);
        return this;
    }

    public ConfirmDialog setCancelText(int resId) {
        return setCancelText(getContext().getString(resId));
    }

    public ConfirmDialog setCancelTextColor(int colorRes) {
        // This takes a colour resource id, not a colour value; Resources.getColor resolves the id.
        cancelView.setTextColor(getContext().getResources().getColor(colorRes));
        return this;
    }

    public ConfirmDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * This setTitle(String) returns the dialog for chaining; a CharSequence argument instead
     * reaches Dialog's own setTitle, which sets the window title that FEATURE_NO_TITLE hides.
     */
    public ConfirmDialog setTitle(String title) {
        return setTitleText(title);
    }

    public ConfirmDialog setMessage(int resId) {
        return setContentText(resId);
    }

    public ConfirmDialog setPositiveText(int resId) {
        return setConfirmText(resId);
    }

    public ConfirmDialog setPositiveListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public ConfirmDialog setNegativeText(int resId) {
        return setCancelText(resId);
    }

    public ConfirmDialog setNegativeListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }
}
