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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The privacy policy over the first screen of each start until it is accepted; Decline closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private static AlertDialog policyOnNewScreen() {
        Robolectric.buildActivity(InterceptSettingNewActivity.class).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shownUntilAcceptedDeclineClosesTheScreen() {
        InterceptSettingNewActivity first = Robolectric.buildActivity(InterceptSettingNewActivity.class).setup().get();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        press(policy, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());

        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.initCore(); // the next start of the app
        AlertDialog again = policyOnNewScreen();
        assertTrue(again != policy && again.isShowing());
        press(again, DialogInterface.BUTTON_POSITIVE);

        app.initCore();
        assertSame(again, policyOnNewScreen());
    }
}
