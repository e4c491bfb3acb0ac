/*
 * Walks from the calls settings screen into the reply-tone screen, dismisses its warning for good,
 * picks the empty-number tone, and checks the dial intent and what a new settings screen shows.
 * The steps rely on state the app keeps between screens: the ticked "no more" box must stop a
 * later reply-tone screen from warning again, and a new settings instance must read the chosen
 * tone back.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptTelSettingActivity;
import com.zc.jxcrtech.android.main.intercept.ui.ReplyToneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a reply tone dials its call-forwarding code and shows on the calls settings. */
@RunWith(RobolectricTestRunner.class)
public class ReplyToneTest extends InterceptTestBase {

    @Test
    public void choosingToneDialsItsCode() {
        InterceptTelSettingActivity tel = Robolectric.buildActivity(InterceptTelSettingActivity.class).setup().get();
        click(tel.findViewById(R.id.layoutReplyTone));
        // The started intent is passed on unchanged, so the reply-tone screen opens with whatever
        // extras the settings screen put in it.
        Intent open = shadowOf(tel).getNextStartedActivity();
        ReplyToneActivity tone = Robolectric.buildActivity(ReplyToneActivity.class, open).setup().get();

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        ((CheckBox) warning.findViewById(R.id.cbWarningNoMore)).setChecked(true);
        // The confirm click happens with the box ticked, and the check after the second reply-tone
        // screen depends on that.
        click(warning.findViewById(R.id.tvWarningConfirm));
        assertFalse(warning.isShowing());

        click(tone.findViewById(R.id.layoutEmpty));
        Intent call = shadowOf(tone).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:**67*13800000000%23", call.getDataString());

        // This screen is built with no intent. If it showed a warning, the latest dialog would be
        // a new instance and assertSame would fail.
        Robolectric.buildActivity(ReplyToneActivity.class).setup();
        assertSame("no new warning", warning, ShadowDialog.getLatestDialog());
        tel = Robolectric.buildActivity(InterceptTelSettingActivity.class).setup().get();
        assertEquals(tel.getString(R.string.str_intercept_reply_empty),
                ((TextView) tel.findViewById(R.id.tvReplyTone)).getText().toString());
    }
}
