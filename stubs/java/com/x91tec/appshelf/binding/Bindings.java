package com.x91tec.appshelf.binding;

import android.app.Activity;
import android.app.Dialog;
import android.util.SparseIntArray;
import android.widget.ProgressBar;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): the state layouts
 * of a screen (loading, empty, error), shown over its content.
 */
public class Bindings {
    private final Activity activity;
    private final SparseIntArray layouts = new SparseIntArray();

    private Bindings(Activity activity) {
        this.activity = activity;
    }

    public static Bindings with(Activity activity) {
        return new Bindings(activity);
    }

    public Bindings layout(int state, int layoutRes) {
        layouts.put(state, layoutRes);
        return this;
    }

    public Binder build() {
        return new Binder(activity, layouts);
    }

    public static class Binder {
        private final Activity activity;
        private final SparseIntArray layouts;
        private Dialog shown;

        Binder(Activity activity, SparseIntArray layouts) {
            this.activity = activity;
            this.layouts = layouts;
        }

        /** Shows the layout of the given state, or a plain progress wheel where it has none. */
        public void show(int state, boolean cancelable) {
            hide();
            if (activity.isFinishing())
                return;
            shown = new Dialog(activity);
            if (layouts.indexOfKey(state) < 0)
                shown.setContentView(new ProgressBar(activity));
            else
                shown.setContentView(layouts.get(state));
            shown.setCancelable(cancelable);
            shown.show();
        }

        public void hide() {
            if (shown != null && shown.isShowing())
                shown.dismiss();
            shown = null;
        }
    }
}
