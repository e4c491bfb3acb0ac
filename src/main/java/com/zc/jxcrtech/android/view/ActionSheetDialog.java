/*
 * Builds a dialog anchored to the bottom of the screen from a vertical white LinearLayout of
 * centred text rows. Builder collects the rows: setTitle inserts at index 0, so the title ends up
 * above every item whenever it is called, and addItem appends rows in call order with their click
 * listeners. create wraps the finished layout in the dialog. Clicking an item does not close the
 * dialog; its listener has to do that.
 */
package com.zc.jxcrtech.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.utils.DensityUtils;

/** A list of choices under a title, sliding up from the bottom of the screen. */
public class ActionSheetDialog extends Dialog {

    private ActionSheetDialog(Context context, View content) {
        super(context, R.style.TransparentStyleBottom);
        setContentView(content);
        // These window settings come after setContentView and make the dialog full width at the
        // bottom, with its height wrapping the rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        private final Context context;
        private final LinearLayout layout;

        public Builder(Context context) {
            this.context = context;
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
        }

        public Builder setTitle(String title) {
            // Calling this twice gives two title rows, both above the items, with the later one on
            // top.
            layout.addView(row(title), 0);
            return this;
        }

        public Builder addItem(String text, View.OnClickListener listener) {
            TextView item = row(text);
            item.setOnClickListener(listener);
            layout.addView(item);
            return this;
        }

        public ActionSheetDialog create() {
            return new ActionSheetDialog(context, layout);
        }

        private TextView row(String text) {
            TextView view = new TextView(context);
            // 14 dp is converted to pixels for the screen density and used on all four sides of
            // the row.
            int padding = DensityUtils.dip2px(context, 14);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setText(text);
            return view;
        }
    }
}
