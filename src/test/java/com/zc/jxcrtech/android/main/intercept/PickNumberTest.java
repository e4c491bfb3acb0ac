/*
 * Adds numbers to the blacklist from the contacts, call log and SMS inbox picker screens, fed by
 * one fake provider registered under all three authorities. Each picker gets type 1 for the
 * blacklist, loads rows in the background and marks a number as added once it is saved. Numbers
 * arrive with +86 prefixes, spaces and dashes, and the tests check that they are matched when
 * blocking and that repeated senders collapse into a single row with a count.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yanzhenjie.permission.Permission;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.ui.CallRecordActivity;
import com.zc.jxcrtech.android.main.intercept.ui.ContactsListActivity;
import com.zc.jxcrtech.android.main.intercept.ui.MsgListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a number to the black or white list from the contacts, the call log and the SMS inbox. */
@RunWith(RobolectricTestRunner.class)
public class PickNumberTest extends ListScreensTestBase {

    /** The phone's contacts (two, one with two numbers), call log and inbox. */
    public static class Device extends ContentProvider {
        /**
         * Chooses its answer by the URI authority, so one class serves contacts, the call log and
         * SMS.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            switch (uri.getAuthority()) {
                case ContactsContract.AUTHORITY:
                    // The contacts list holds ids 1 and 2.
                    if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                        c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                        c.addRow(new Object[]{"1"});
                        c.addRow(new Object[]{"2"});
                        return c;
                    }
                    // Phone rows depend on the contact id at the end of the selection: id 1 is
                    // Alice with one number, any other id is Bob with two.
                    c = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
                    if (selection.endsWith("=1"))
                        c.addRow(new Object[]{"+86 139-0000-0004", "Alice"});
                    else {
                        c.addRow(new Object[]{"139 0000 0005", "Bob"});
                        c.addRow(new Object[]{"13900000006", "Bob"});
                    }
                    return c;
                case CallLog.AUTHORITY:
                    // Call-log rows follow the caller's projection; +8613900000007 appears twice,
                    // so the screen groups it with a count.
                    c = new MatrixCursor(projection);
                    c.addRow(new Object[]{"+8613900000007", 2L, 1, null});
                    c.addRow(new Object[]{"13900000008", 1L, 1, null});
                    c.addRow(new Object[]{"+8613900000007", 1L, 1, null});
                    return c;
                default:
                    // Any other authority, here sms, gets three messages in the caller's
                    // projection; two of them come from 13900000009, with and without +86.
                    c = new MatrixCursor(projection);
                    c.addRow(new Object[]{3, "10086", 0, "balance", "3", 1, 1});
                    c.addRow(new Object[]{2, "+8613900000009", 0, "newest", "2", 1, 2});
                    c.addRow(new Object[]{1, "13900000009", 0, "older", "1", 1, 2});
                    return c;
            }
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUpPhone() {
        // The same provider class is registered under all three authorities.
        Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Device.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Device.class, "sms");
    }

    /**
     * await does not fail on timeout, so the count is asserted again here.
     */
    private static RecyclerView rowsOf(android.app.Activity screen, int count) throws InterruptedException {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() == count);
        assertEquals(count, rows.getChildCount());
        return rows;
    }

    @Test
    public void contactIsAddedToTheBlacklist() throws Exception {
        // Contacts permission is needed for the picker to read the provider.
        grant(Permission.CONTACTS);
        ContactsListActivity screen = Robolectric.buildActivity(ContactsListActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // Two rows for three numbers, so each contact gets one row; Alice's number is shown
        // without +86 but keeps its dashes.
        RecyclerView rows = rowsOf(screen, 2);
        assertTrue(texts(rows.getChildAt(0)).startsWith("Alice\n139-0000-0004\n"));
        click(rows.getChildAt(0).findViewById(R.id.btnAdd));
        // The number is saved as bare digits, and the spaced +86 form still matches it.
        BlacklistRecord record = BlacklistDao.getInstance().queryByNumber("13900000004");
        assertTrue(callBlocked("+86 139 0000 0004"));
        assertTrue(record.getSupportTel() && record.getSupportMsg());
        // After saving, the row shows the blacklist label and its add button is disabled.
        assertTrue(texts(rows.getChildAt(0)).contains(screen.getString(R.string.str_intercept_black_list)));
        assertFalse(rows.getChildAt(0).findViewById(R.id.btnAdd).isEnabled());
    }

    @Test
    public void callerFromTheLogIsAddedToTheBlacklistAndBlocked() throws Exception {
        // The call log needs the phone permission.
        grant(Permission.PHONE);
        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // Three log entries collapse into two rows, with the repeated caller first and its count
        // in brackets.
        RecyclerView rows = rowsOf(screen, 2);
        assertTrue(texts(rows.getChildAt(0)).startsWith("+8613900000007 (2)"));
        click(rows.getChildAt(0).findViewById(R.id.btnAdd));
        // The +86 form and the bare form are both blocked.
        assertTrue(callBlocked("+8613900000007") && callBlocked("13900000007"));
        // Type 1 writes only to the blacklist.
        assertTrue(WhiteListManager.getInstance().getAll().isEmpty());
    }

    @Test
    public void smsSenderIsAddedToTheBlacklistAndOperatorsAreLeftOut() throws Exception {
        // Only one row is listed: the two 13900000009 messages merge with a count of 2 and the
        // newest body, and the 10086 message does not appear.
        grant(Permission.SMS);
        MsgListActivity screen = Robolectric.buildActivity(MsgListActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        RecyclerView rows = rowsOf(screen, 1);
        assertTrue(texts(rows).contains("13900000009 (2)"));
        assertTrue(texts(rows).contains("newest"));
        click(rows.getChildAt(0).findViewById(R.id.btnAdd));
        // One blacklist record is saved, and since the list still has its row, the empty layout
        // stays hidden.
        assertEquals(1, BlacklistDao.getInstance().getAll().size());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutEmpty).getVisibility());
    }
}
