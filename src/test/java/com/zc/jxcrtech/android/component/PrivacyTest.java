/*
 * Checks that the privacy dialog appears over each newly set-up InterceptSettingNewActivity until
 * the user accepts it. A decline finishes that screen, and the next screen shows a new dialog.
 * After an accept, the next screen shows none. That is detected because
 * ShadowDialog.getLatestDialog still returns the dialog that was accepted.
 */
package com.zc.jxcrtech.android.component;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zc.jxcrtech.android.main.intercept.ui.InterceptSettingNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The privacy policy over each new screen until it is accepted; Decline closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * Sets up a new screen and returns the latest dialog. If this screen showed none, that is the
     * previous screen's dialog.
     */
    private static AlertDialog policyOnNewScreen() {
        Robolectric.buildActivity(InterceptSettingNewActivity.class).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted, such as finishing or recording the choice, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void askedUntilAcceptedDeclineClosesTheScreen() {
        InterceptSettingNewActivity first = Robolectric.buildActivity(InterceptSettingNewActivity.class).setup().get();
        AlertDialog declined = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(declined.isShowing());
        press(declined, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());

        AlertDialog again = policyOnNewScreen();
        assertTrue(again != declined && again.isShowing());
        press(again, DialogInterface.BUTTON_POSITIVE);
        // Same object: the third screen opened no dialog of its own.
        assertSame(again, policyOnNewScreen());
    }
}
