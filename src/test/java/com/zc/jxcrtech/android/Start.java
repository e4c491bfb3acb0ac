/*
 * Robolectric runner that launches one screen and reports what ends up on it. Without the screen
 * property, it marks the launch state, finds the manifest's launcher activity, and then keeps
 * building each in-package activity the current one starts. With -Dscreen it builds only the named
 * activity. After each launch, settle runs the main looper and real time so background work can
 * post back. It then prints the title, the visible texts, toasts, the latest showing dialog and
 * any pending start, and renders the decor view to a PNG.
 */
package com.zc.jxcrtech.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.jxcrtech.android.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README): plays the phone's part. Starts the manifest's MAIN/LAUNCHER activity
 * (a later launch: the first launch's guide pages already seen) and follows the activities it starts
 * on its own, or starts the one named by -Dscreen (as `am start -n` takes it); lets handlers and
 * delayed posts run, prints the last screen and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("screen", "");
        boolean follow = name.isEmpty();
        if (follow) {
            // Stored before any activity exists, so the launcher reads it on its first check.
            SharedPreferencesUtil.saveLaunchState(RuntimeEnvironment.getApplication(), false);
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
            if (launchers.isEmpty())
                throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity: name one with -Dscreen=");
            name = launchers.get(0).activityInfo.name;
        }
        // Strips the package part of a "pkg/.Main" form, leaving ".Main", which is completed below
        // as pkg + ".Main". A name without a slash is kept whole, because indexOf returns -1.
        name = name.substring(name.indexOf('/') + 1);
        if (name.startsWith("."))
            name = pkg + name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create to resume and makes it visible, as a launch on
        // the phone would.
        Activity activity = Robolectric.buildActivity(type, new Intent().setClassName(pkg, name)).setup().get();
        settle();
        Intent own;
        // Peeks first, so only starts of this app's own classes are taken; an implicit or external
        // intent ends the loop and is left in place to be printed as "started".
        while (follow && (own = shadowOf(activity).peekNextStartedActivity()) != null && own.getComponent() != null
                && own.getComponent().getClassName().startsWith(pkg + ".")) {
            // Takes the peeked intent off the queue, so the next pass sees the following start.
            shadowOf(activity).getNextStartedActivity();
            System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "")
                    + ", started: " + own.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> ownType = (Class<? extends Activity>) Class.forName(own.getComponent().getClassName());
            // The started intent itself is passed on so its extras reach the new activity; the
            // previous activity is left as it is.
            activity = Robolectric.buildActivity(ownType, own).setup().get();
            settle();
        }

        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        System.out.println("texts:");
        printTexts(root);
        if (ShadowToast.shownToastCount() > 0)
            System.out.println("toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        // Only the most recent dialog is checked, so an older one that is still showing is not
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null)
            System.out.println("started: " + next);

        // Measured and laid out at a fixed 480 by 800 px before drawing, so the image size matches
        // the bitmap whatever display is emulated.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory has to exist
        // already or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: target/screen.png");
    }

    /** Five seconds of the phone's clock and of the real one: the screens' server calls run on their own threads. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // Each pass moves the looper clock 100 ms and runs whatever falls due, then sleeps so
            // worker threads can finish and post; the 50 passes advance the clock 5 s in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons and edit fields are TextViews too, so they are printed with their simple class
        // name; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
