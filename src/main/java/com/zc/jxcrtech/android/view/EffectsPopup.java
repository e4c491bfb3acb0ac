/*
 * Puts a caller's view into a full-width PopupWindow. show detaches the view from its current
 * parent, makes it visible, shows it at the top of the activity's decor view, and then starts the
 * animator that Effects returns for that view. The popup keeps the view after that; nothing here
 * puts it back in its old layout.
 */
package com.zc.jxcrtech.android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zc.jxcrtech.android.view.effects.Effects;

/**
 * A popup across the top of the window showing the given view (taken out of its layout when shown,
 * so the caller still finds it there until then), brought in with an effect; a tap outside closes it.
 */
public class EffectsPopup {
    private final Activity activity;
    private final View content;
    private final Effects effects;
    private final PopupWindow popup;

    public EffectsPopup(Activity activity, View content, Effects effects) {
        this.activity = activity;
        this.content = content;
        this.effects = effects;
        popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, which together with setOutsideTouchable lets a tap outside
        // close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
    }

    public void show() {
        // The popup isn't shown on a finishing activity, whose window can no longer host it.
        if (activity.isFinishing())
            return;
        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException.
        if (content.getParent() instanceof ViewGroup)
            ((ViewGroup) content.getParent()).removeView(content);
        // The view may have been GONE or INVISIBLE in its old layout.
        content.setVisibility(View.VISIBLE);
        popup.setContentView(content);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // The animation starts after showAtLocation, once the view is attached to the popup
        // window.
        effects.animator(content).start();
    }
}
