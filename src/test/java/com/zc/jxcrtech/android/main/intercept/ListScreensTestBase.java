/*
 * Helpers shared by the list-screen tests: permission grants checked against the manifest, a
 * bounded wait for rows that worker threads post back to the main thread, and a text dump of a
 * view tree. The screens load data off the main thread, so assertions about their rows go through
 * await before texts reads them.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** Helpers for the list screens: permissions, waiting for their background loads, reading rows. */
abstract class ListScreensTestBase extends InterceptTestBase {

    /** "Allow" on the request: the phone grants only what the manifest declares. */
    static void grant(String... permissions) throws Exception {
        // Grants only permissions the manifest requests, so a permission it omits stays denied, as
        // a real device would keep it.
        Application app = RuntimeEnvironment.getApplication();
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String permission : permissions)
            if (declared.contains(permission))
                shadowOf(app).grantPermissions(permission);
    }

    /** Lets the screens' worker threads deliver to the main thread until the condition holds. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, sleeping 10 ms between checks, so it waits about 2 seconds at
        // most; it returns without failing, and the caller's assertion reports a timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more idle delivers anything posted just as the condition became true.
        ShadowLooper.idleMainLooper();
    }

    /** The visible texts under a view, one per line. */
    static String texts(View view) {
        // A view that is invisible or gone contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder out = new StringBuilder();
        // Each TextView, subclasses included, adds its text and a newline; a row with texts "A"
        // and "B" gives "A\nB\n".
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        // Children are read depth-first in child order, so the lines follow the layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
