package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.yanzhenjie.permission.Permission;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecordDao;
import com.zc.jxcrtech.android.main.intercept.fragment.MsgInterceptFragment;
import com.zc.jxcrtech.android.main.intercept.fragment.TelInterceptFragment;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptNewActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptSettingNewActivity;
import com.zc.jxcrtech.android.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IC1: the intercepted calls and SMS, each on its tab; the title action clears the open tab. */
@RunWith(RobolectricTestRunner.class)
public class InterceptRecordsTest extends ListScreensTestBase {

    @Test
    public void interceptedCallsAndSmsShowOnTheirTabs() throws Exception {
        grant(Permission.PHONE);
        grant(Permission.SMS);
        grant(Permission.CONTACTS);
        Context app = RuntimeEnvironment.getApplication();
        DialogUtils.saveInterceptRecord(app, 1, STRANGER);
        DialogUtils.saveInterceptRecord(app, 2, "13900000003 win a prize");
        InterceptNewActivity screen = Robolectric.buildActivity(InterceptNewActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull("asked again though all was granted", shadowOf(screen).getNextStartedActivity());
        View calls = null, sms = null;
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TelInterceptFragment) calls = f.getView();
            if (f instanceof MsgInterceptFragment) sms = f.getView();
        }
        assertTrue(texts(calls).contains(STRANGER));
        assertFalse(texts(calls).contains("13900000003"));
        assertTrue(texts(sms).contains("13900000003\nwin a prize"));

        tap(screen.deleteImage);
        assertTrue(InterceptRecordDao.getInstance().getRecords(1).isEmpty());
        assertEquals(1, InterceptRecordDao.getInstance().getRecords(2).size());
        assertEquals(View.VISIBLE, calls.findViewById(R.id.layoutEmpty).getVisibility());
        assertFalse(texts(calls).contains(STRANGER));

        tap(screen.settingImage);
        assertEquals(InterceptSettingNewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
