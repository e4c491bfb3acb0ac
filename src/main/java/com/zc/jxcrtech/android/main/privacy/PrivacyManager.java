/*
 * Stores acceptance of the privacy policy in a private SharedPreferences file. showPolicy
 * registers an application-wide lifecycle callback that puts a non-cancelable dialog over resumed
 * activities. The callback keeps one dialog and its owner activity, replaces the dialog when that
 * owner is finishing, and unregisters itself on the first resume after acceptance.
 */
package com.zc.jxcrtech.android.main.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.R;

/**
 * The privacy policy: until the user accepts it, it is shown over the first screen that comes up;
 * declining closes that screen.
 */
public class PrivacyManager {
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return InstalledAppsProvider.getAppContext().getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    public boolean isAccepted() {
        // Defaults to false, so a fresh install or cleared app data shows the policy again.
        return prefs().getBoolean("accepted", false);
    }

    private void setAccepted(boolean accepted) {
        // apply() writes to disk in the background, while isAccepted already reads the new value
        // from the in-memory preferences.
        prefs().edit().putBoolean("accepted", accepted).apply();
    }

    /**
     * An application context cannot show a dialog, so the policy waits for a resumed screen; when that
     * screen closes before an answer, the policy comes up again on the next one.
     */
    public void showPolicy(Context context) {
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private Activity owner;
            private AlertDialog dialog;

            @Override
            public void onActivityResumed(final Activity activity) {
                // Checked on every resume. The callback unregisters here rather than when Accept
                // is tapped, so it stays registered until the next screen resumes.
                if (isAccepted()) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    return;
                }
                // A dialog still showing over an owner that is not finishing is kept, even when
                // another activity resumes, so at most one dialog exists at a time.
                if (dialog != null && dialog.isShowing() && !owner.isFinishing()) {
                    return;
                }
                // Otherwise the old dialog, left on a finishing owner or already closed by a
                // button, is dismissed before a new one is built on the resumed activity.
                if (dialog != null) {
                    dialog.dismiss();
                }
                owner = activity;
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.privacy_title)
                        .setMessage(R.string.privacy_content)
                        .setCancelable(false)
                        .setPositiveButton(R.string.privacy_accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only saves the answer; the button closes the dialog.
                                setAccepted(true);
                            }
                        })
                        .setNegativeButton(R.string.privacy_decline, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing is saved, so isAccepted stays false and the next
                                // activity to resume gets a new dialog.
                                activity.finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
