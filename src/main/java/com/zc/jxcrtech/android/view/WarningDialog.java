/*
 * Builds a titled warning dialog from the dialog_warning layout and hands its three controls to
 * listeners the caller supplies. The constructor wires the confirm text, the cancel text and the
 * check box once. The listener fields are read only when a control is used, so listeners may be
 * set or replaced after construction, even after show(). No control dismisses the dialog itself,
 * so a caller that wants it closed calls dismiss() from onConfirm or onCancel.
 */
package com.zc.jxcrtech.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

/**
 * A warning with cancel/confirm buttons and a "don't show again" check box. The listener decides
 * when to dismiss.
 */
public class WarningDialog extends Dialog {

    public interface OnWarningClickListener {
        void onCancel();

        void onConfirm();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private OnWarningClickListener clickListener;
    private OnCheckedChangeListener checkedListener;
    private final TextView confirmView;

    /** @param type the style number the callers pass (2); this dialog has one style */
    public WarningDialog(Context context, int type, String title, String content) {
        super(context);
        // The title feature has to be dropped before setContentView, because the framework refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);
        ((TextView) findViewById(R.id.tvWarningTitle)).setText(title);
        ((TextView) findViewById(R.id.tvWarningContent)).setText(content);
        // Kept in a field so that setButtonText can relabel the confirm action after construction.
        confirmView = (TextView) findViewById(R.id.tvWarningConfirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing, and the dialog stays open.
                if (clickListener != null)
                    clickListener.onConfirm();
            }
        });
        findViewById(R.id.tvWarningCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onCancel();
            }
        });
        ((CheckBox) findViewById(R.id.cbWarningNoMore)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports every toggle, checking and unchecking alike; the dialog keeps no copy of
                // the state, so the caller has to record it.
                if (checkedListener != null)
                    checkedListener.onCheckedChanged(isChecked);
            }
        });
    }

    public void setOnWarningClickListener(OnWarningClickListener listener) {
        clickListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    public void setButtonText(String text) {
        confirmView.setText(text);
    }
}
