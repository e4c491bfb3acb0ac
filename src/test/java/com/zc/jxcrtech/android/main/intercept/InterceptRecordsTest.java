/*
 * Checks the screens that list intercepted calls and SMS: records are saved through DialogUtils,
 * then read by the tabbed screen and by the older single-list screen. Permissions are granted
 * before the tabbed screen is built so it opens no permission request. Its title actions act on
 * the open tab, which starts on calls, and stay bound after the activity is recreated. The tab
 * fragments are found by class on the fragment manager, so the assertions do not depend on tab
 * order.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.permission.Permission;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecordDao;
import com.zc.jxcrtech.android.main.intercept.fragment.MsgInterceptFragment;
import com.zc.jxcrtech.android.main.intercept.fragment.TelInterceptFragment;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptNewActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptSettingNewActivity;
import com.zc.jxcrtech.android.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Intercepted calls and SMS, each on its tab (on the older screen too); the title action clears the open tab. */
@RunWith(RobolectricTestRunner.class)
public class InterceptRecordsTest extends ListScreensTestBase {

    /**
     * A RecyclerView creates its row views only during layout, so the list is measured and laid
     * out at 480 by 800 before the first row is read.
     */
    private static String firstRowText(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void interceptedCallsAndSmsShowOnTheirTabs() throws Exception {
        // All three are granted so the screen finds nothing missing and starts no request screen,
        // which is what the assertion after the looper idle checks.
        grant(Permission.PHONE);
        grant(Permission.SMS);
        grant(Permission.CONTACTS);
        Context app = RuntimeEnvironment.getApplication();
        // Type 1 is a call record holding the caller; type 2 is an SMS record whose text starts
        // with the sender and is followed by the body.
        DialogUtils.saveInterceptRecord(app, 1, STRANGER);
        DialogUtils.saveInterceptRecord(app, 2, "13900000003 win a prize");
        InterceptNewActivity screen = Robolectric.buildActivity(InterceptNewActivity.class).setup().get();
        // Lets the fragments attach and load their records before they are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull("asked again though all was granted", shadowOf(screen).getNextStartedActivity());
        View calls = null, sms = null;
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TelInterceptFragment) calls = f.getView();
            if (f instanceof MsgInterceptFragment) sms = f.getView();
        }
        // The SMS sender does not leak into the calls tab.
        assertTrue(texts(calls).contains(STRANGER));
        assertFalse(texts(calls).contains("13900000003"));
        // The SMS record shows the sender and the body on separate lines.
        assertTrue(texts(sms).contains("13900000003\nwin a prize"));

        // the older screen, reached by its intent, lists them by type too
        InterceptActivity older = Robolectric.buildActivity(InterceptActivity.class).setup().get();
        RecyclerView list = (RecyclerView) older.findViewById(R.id.recyclerView);
        // The older screen first lists only the one call record.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(STRANGER, firstRowText(list, R.id.tvNumber));
        // The tab with this name switches the same list to the SMS record, whose info field shows
        // only the body.
        click(older.findViewById(R.id.whitelistTab));
        assertEquals("win a prize", firstRowText(list, R.id.tvInfo));

        // The calls tab is open, so delete clears only type 1 records and leaves the SMS record.
        tap(screen.deleteImage);
        assertTrue(InterceptRecordDao.getInstance().getRecords(1).isEmpty());
        assertEquals(1, InterceptRecordDao.getInstance().getRecords(2).size());
        // The calls fragment shows its empty layout and no longer lists the caller.
        assertEquals(View.VISIBLE, calls.findViewById(R.id.layoutEmpty).getVisibility());
        assertFalse(texts(calls).contains(STRANGER));

        // The settings image in the title opens the intercept settings.
        tap(screen.settingImage);
        assertEquals(InterceptSettingNewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderScreensSettingsButtonOpensTheSettings() {
        // On the older screen the action button opens the settings.
        InterceptActivity older = Robolectric.buildActivity(InterceptActivity.class).setup().get();
        click(older.findViewById(R.id.actionButton));
        assertEquals(InterceptSettingNewActivity.class.getName(),
                shadowOf(older).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleActionClearsTheOpenTabAfterRecreation() throws Exception {
        grant(Permission.PHONE);
        grant(Permission.SMS);
        grant(Permission.CONTACTS);
        DialogUtils.saveInterceptRecord(RuntimeEnvironment.getApplication(), 1, STRANGER);
        // After recreate the controller holds the new activity instance, so the tap checks that
        // the new title's delete still reaches the recreated calls tab.
        ActivityController<InterceptNewActivity> c = Robolectric.buildActivity(InterceptNewActivity.class).setup();
        c.recreate();
        ShadowLooper.idleMainLooper();
        tap(c.get().deleteImage);
        assertTrue(InterceptRecordDao.getInstance().getRecords(1).isEmpty());
    }
}
