/*
 * Checks which incoming numbers the call filter blocks, depending on the blacklist, the whitelist,
 * the contacts and the switches on the calls settings screen. Every verdict comes from
 * callBlocked, which reads the stored lists and settings each time, so a click on a switch is seen
 * by the next verdict with no other step. The marking screen is the way a number reaches the
 * blacklist here, and the settings screen is opened through its row in the intercept settings.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.main.intercept.ui.CallHangUpSignActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptTelSettingActivity;
import com.zc.jxcrtech.android.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Call blocking configured on the calls settings screen. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockingTest extends InterceptTestBase {
    /**
     * A number that is in no contact until a test puts it on the blacklist.
     */
    private static final String MARKED = "13900000009";

    @Test
    public void markedNumberIsBlacklistedAndBlocked() {
        // The number arrives in the "phone" extra and appears in the question text.
        CallHangUpSignActivity sign = Robolectric.buildActivity(CallHangUpSignActivity.class,
                new Intent().putExtra("phone", MARKED)).setup().get();
        assertTrue(((TextView) sign.findViewById(R.id.tcContent)).getText().toString().contains(MARKED));
        // Yes saves the number to the blacklist, blocking both calls and SMS, and then closes the
        // screen.
        click(sign.findViewById(R.id.tvYes));
        assertTrue(sign.isFinishing());
        BlacklistRecord record = BlacklistDao.getInstance().queryByNumber(MARKED);
        assertTrue(record.getSupportTel() && record.getSupportMsg());
        assertTrue(callBlocked(MARKED));
        // The +86 form matches the stored bare number, so country-code prefixes are ignored when
        // numbers are compared.
        assertTrue(callBlocked("+86" + MARKED));
        // With default settings an unlisted number is not blocked.
        assertFalse(callBlocked(STRANGER));

        // With no phone extra, yes still closes the screen but saves nothing, so the blacklist
        // keeps its one entry.
        CallHangUpSignActivity noNumber = Robolectric.buildActivity(CallHangUpSignActivity.class).setup().get();
        click(noNumber.findViewById(R.id.tvYes));
        assertTrue(noNumber.isFinishing());
        assertEquals(1, BlacklistDao.getInstance().getAll().size());
    }

    @Test
    public void strangersBlockedOnlyWithTheirSwitch() {
        // Calls flag false and SMS flag true, so this entry alone does not block calls.
        BlacklistDao.getInstance().insert(new BlacklistRecord(MARKED, 1L, 0, false, true));
        InterceptTelSettingActivity tel = fromSettings(R.id.layoutTel, InterceptTelSettingActivity.class);
        assertFalse(callBlocked(STRANGER));
        assertFalse("SMS-only blacklist entry", callBlocked(MARKED));

        // The strangers switch blocks any caller that is not a contact, so it also catches the
        // SMS-only entry; CONTACT passes because the contacts provider lists its number.
        click(tel.findViewById(R.id.sbStrange));
        assertTrue(callBlocked(STRANGER));
        assertTrue(callBlocked(MARKED));
        assertFalse(callBlocked(CONTACT));
        // A blocked caller is not offered for marking.
        assertFalse(DialogUtils.shouldMarkCall(RuntimeEnvironment.getApplication(), STRANGER, null));

        // "marked only": unmarked strangers ring through and are offered for marking afterwards
        click(tel.findViewById(R.id.sbStrangeSign));
        // STRANGER is not on the blacklist, so it now rings through; MARKED is still blocked.
        assertFalse(callBlocked(STRANGER));
        assertTrue(callBlocked(MARKED));
        // Contacts are never offered for marking, only unmarked strangers.
        assertTrue(DialogUtils.shouldMarkCall(RuntimeEnvironment.getApplication(), STRANGER, null));
        assertFalse(DialogUtils.shouldMarkCall(RuntimeEnvironment.getApplication(), CONTACT, null));
    }

    @Test
    public void whitelistAndMasterSwitchLetCallsThrough() {
        // This entry blocks both calls and SMS.
        BlacklistDao.getInstance().insert(new BlacklistRecord(MARKED, 1L, 0, true, true));
        InterceptTelSettingActivity tel = fromSettings(R.id.layoutTel, InterceptTelSettingActivity.class);
        click(tel.findViewById(R.id.sbStrange));
        // The whitelist wins over the strangers switch, while the blacklisted number stays
        // blocked.
        WhiteListManager.getInstance().insert(new WhiteListRecord(STRANGER, 1L));
        assertFalse(callBlocked(STRANGER));
        assertTrue(callBlocked(MARKED));

        // This switch starts on; clicking it turns call interception off, which lets even the
        // blacklisted number through and disables the strangers switch.
        click(tel.findViewById(R.id.sbTelNotify));
        assertFalse(callBlocked(MARKED));
        assertFalse(tel.findViewById(R.id.sbStrange).isEnabled());
        // A number that is in no list and no contact passes as well.
        assertFalse(callBlocked("13600000006"));
    }
}
