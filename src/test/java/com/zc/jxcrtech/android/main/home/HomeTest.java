package com.zc.jxcrtech.android.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.main.home.ui.InviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start and home (H1–H5, AC6, BG3, BG4, MO11, IN1, ST1, ST4). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AccountTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void inviteIsReachedByItsIntentAndSharesTheAppLink() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        InviteActivity invite = open(InviteActivity.class,
                new Intent().setClassName(app, "com.zc.jxcrtech.android.main.home.ui.InviteActivity"));
        tap(invite, R.id.btnInvite);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wx));
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.str_share_url)));
    }
}
