package com.x91tec.appshelf.components.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): page decoration
 * applied to an activity after its content is set.
 */
public class ActivityHelper {

    /** Puts the given layout (a header) above the activity's current content, hidden on a page with no configuration. */
    public static void applyLayout(Activity activity, int layoutRes) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(activity).inflate(layoutRes, page, true);
        if (activity instanceof BaseAppActivity && ((BaseAppActivity) activity).getPageConfig() == null)
            page.getChildAt(0).setVisibility(View.GONE); // a page with no configuration shows no header
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            page.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Sets the window's soft-input mode, and full screen when asked. */
    public static void applyWindowMode(Activity activity, int softInputMode, boolean fullScreen) {
        activity.getWindow().setSoftInputMode(softInputMode);
        if (fullScreen)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
