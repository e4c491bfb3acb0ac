/*
 * Drives the settings screen and the feedback screen the way a user would, using the
 * AccountTestBase helpers against the StubServer that the base class starts before each test. The
 * first test flips the wifi-update preference by tapping its switch image. It checks both the
 * stored preference and the drawable the switch now shows, then checks that the feedback entry
 * starts ReqFeedBack. The feedback tests type content and an email and submit. They then read
 * either what the server received or the toast shown when the content is empty.
 */
package com.zc.jxcrtech.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** The older version's settings centre and feedback (OL: SetActivity, ReqFeedBack). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {
    /**
     * Robolectric gives each test a fresh application, so the preference read through this context
     * starts out true, as the first assertion expects.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theWifiUpdateToggleSwitchesTheSettingAndFeedbackOpens() {
        SetActivity settings = open(SetActivity.class);
        assertTrue(SharedPreferencesUtil.getWifiUpdate(app));
        // The switch shows its state only through its image, so the test compares the resource id
        // the current drawable was created from.
        assertEquals(R.drawable.kk_remind_sb_on, switchImage(settings));
        tap(settings, R.id.iv_setting_wifiupdate);
        assertFalse(SharedPreferencesUtil.getWifiUpdate(app));
        assertEquals(R.drawable.kk_remind_sb_off, switchImage(settings));
        tap(settings, R.id.req_feedback);
        // started waits for the next activity the settings screen launched and checks that its
        // class is ReqFeedBack.
        started(settings, ReqFeedBack.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackReachesTheServer() throws Exception {
        ReqFeedBack feedback = open(ReqFeedBack.class);
        type(feedback, R.id.pips_refeed_content, "Scanning is slow");
        type(feedback, R.id.pips_feedback_mail, "me@example.com");
        tap(feedback, R.id.pips_refeed_button);
        // A successful submit leads back to SetActivity; started fails with a timeout if no
        // activity is launched within 10 s.
        started(feedback, SetActivity.class);
        // The received feedback is read through the declared field with access forced. The list
        // belongs to this test's server instance, so entry 0 is this submission.
        Field sent = StubServer.class.getDeclaredField("feedback");
        sent.setAccessible(true);
        assertEquals("Scanning is slow", ((List<JsonObject>) sent.get(server)).get(0).get("content").getAsString());
        assertEquals("me@example.com", ((List<JsonObject>) sent.get(server)).get(0).get("email").getAsString());
    }

    @Test
    public void anEmptyFeedbackIsRefused() {
        ReqFeedBack feedback = open(ReqFeedBack.class);
        type(feedback, R.id.pips_feedback_mail, "me@example.com");
        // Only the email is filled in. tap idles the main looper, so the refusal toast can be read
        // at once without waiting for the server.
        tap(feedback, R.id.pips_refeed_button);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    private static int switchImage(SetActivity settings) {
        // Looks up the switch ImageView, takes its current drawable, and asks Robolectric's shadow
        // for the resource id it was built from.
        return shadowOf(((ImageView) settings.findViewById(R.id.iv_setting_wifiupdate)).getDrawable()).getCreatedFromResId();
    }
}
