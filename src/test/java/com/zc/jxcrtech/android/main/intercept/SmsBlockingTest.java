/*
 * Checks how the keyword switch, the stranger switch, the whitelist, the blacklist and the master
 * SMS switch together decide whether a sender's message is blocked. Keywords entered on the
 * keyword screen are kept in InterceptSettings, and the SMS settings screen's switches act on
 * them. Each verdict comes from the base class's smsBlocked after a tap or an insert, so the order
 * of steps within a test decides every expected value.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptKeyWordActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptMsgSettingActivity;
import com.zc.jxcrtech.android.utils.InterceptSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SMS blocking configured on the SMS settings screen and the keyword screen. */
@RunWith(RobolectricTestRunner.class)
public class SmsBlockingTest extends InterceptTestBase {

    @Test
    public void keywordAndStrangerSwitchesDecide() {
        InterceptKeyWordActivity words = Robolectric.buildActivity(InterceptKeyWordActivity.class).setup().get();
        TextView action = (TextView) words.findViewById(R.id.tvAction);
        ((EditText) words.findViewById(R.id.etKeyWord)).setText("loan");
        // With text in the field the button reads as add. Tapping the same button again later
        // removes the word, as the empty keyword list at the end shows.
        assertEquals(words.getString(R.string.str_intercept_add), action.getText().toString());
        click(words.findViewById(R.id.btnAction));
        assertEquals(1, ((ViewGroup) words.findViewById(R.id.flowLayout)).getChildCount());

        InterceptMsgSettingActivity msg = fromSettings(R.id.layoutMsg, InterceptMsgSettingActivity.class);
        // Before the keyword switch is tapped, a matching word blocks nothing.
        assertFalse(smsBlocked(STRANGER, "cheap loan today"));
        click(msg.findViewById(R.id.sbKeyWord));
        // With the switch on, a keyword blocks even a contact's message, while a stranger's
        // message without one still passes.
        assertTrue(smsBlocked(CONTACT, "cheap loan today"));
        assertFalse(smsBlocked(STRANGER, "see you"));

        // The stranger switch blocks any unknown sender regardless of text, but contacts still
        // pass.
        click(msg.findViewById(R.id.sbStrange));
        assertTrue(smsBlocked(STRANGER, "see you"));
        assertFalse(smsBlocked(CONTACT, "see you"));
        // A whitelist entry outranks both the stranger rule and the keyword rule for this sender.
        WhiteListManager.getInstance().insert(new WhiteListRecord(STRANGER, 1L));
        assertFalse(smsBlocked(STRANGER, "cheap loan today"));

        click(words.findViewById(R.id.btnAction));
        assertTrue(InterceptSettings.getInstance(RuntimeEnvironment.getApplication()).getKeyWords().isEmpty());
        // The keyword switch is still on, but with no words left the contact's message passes.
        assertFalse(smsBlocked(CONTACT, "cheap loan today"));
    }

    @Test
    public void blacklistBlocksSmsUntilMasterSwitchOff() {
        // The two records differ only in the last boolean; the assertion message below calls the
        // false one calls-only, so only CONTACT is blacklisted for SMS.
        BlacklistDao.getInstance().insert(new BlacklistRecord(CONTACT, 1L, 2, true, true));
        BlacklistDao.getInstance().insert(new BlacklistRecord(STRANGER, 1L, 2, true, false));
        InterceptMsgSettingActivity msg = fromSettings(R.id.layoutMsg, InterceptMsgSettingActivity.class);
        assertTrue(smsBlocked(CONTACT, "hi"));
        assertFalse("calls-only blacklist entry", smsBlocked(STRANGER, "hi"));
        // Turning the master switch off stops blacklist blocking and also disables the keyword
        // switch.
        click(msg.findViewById(R.id.sbMsgNotify));
        assertFalse(smsBlocked(CONTACT, "hi"));
        assertFalse(msg.findViewById(R.id.sbKeyWord).isEnabled());
    }
}
