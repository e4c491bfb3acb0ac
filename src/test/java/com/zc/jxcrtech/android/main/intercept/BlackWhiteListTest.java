/*
 * Checks that numbers typed on the add screen land in the blacklist or whitelist store, and that
 * the list screens show, filter and delete them. The input screen is built directly with a "type"
 * extra, 1 for the blacklist and 2 for the whitelist, while the list screens are reached through
 * the settings rows. Each test follows data through the same path: the add screen saves to
 * BlacklistDao or WhiteListManager, and the list screen loads from that store on a worker thread,
 * so reads of the list wait with await. Deletes and title actions use tap because those views must
 * be laid out and reachable.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.main.intercept.ui.AddInputActivity;
import com.zc.jxcrtech.android.main.intercept.ui.BlackListActivity;
import com.zc.jxcrtech.android.main.intercept.ui.WhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The black and white lists, and typing a number into them. */
@RunWith(RobolectricTestRunner.class)
public class BlackWhiteListTest extends ListScreensTestBase {
    /**
     * Three distinct numbers, so a query by one number finds only the record it was stored under.
     */
    private static final String A = "13900000001", B = "13900000002", C = "13900000003";

    /**
     * setup drives the screen through create, start and resume, so its views and click handlers
     * exist on return.
     */
    private static AddInputActivity openInput(int type) {
        return Robolectric.buildActivity(AddInputActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * Fills the number field and presses add; click idles the main looper afterwards, so a toast
     * or a finish is visible to the next assertion.
     */
    private static void type(AddInputActivity input, String number) {
        ((EditText) input.findViewById(R.id.editPhone)).setText(number);
        click(input.findViewById(R.id.btnAdd));
    }

    @Test
    public void typedNumberLandsOnTheBlacklistWithItsModeAndType() throws Exception {
        // Type 1 sends the saved number to the blacklist store.
        AddInputActivity input = openInput(1);
        RecyclerView types = input.findViewById(R.id.recyclerHarassType);
        // The third child of the harass-type list is position 2, and the saved record reports
        // harass type 2, so positions map straight onto stored types.
        click(types.getChildAt(2));
        // Both modes start on: one click on the SMS row turns it off, which leaves calls on and
        // SMS off in the saved record.
        click(input.findViewById(R.id.layoutMsg));
        type(input, A);
        // Finishing is the sign that the number was accepted and saved.
        assertTrue(input.isFinishing());
        BlacklistRecord record = BlacklistDao.getInstance().queryByNumber(A);
        assertEquals(2, record.getHarassType());
        assertTrue(record.getSupportTel());
        assertFalse(record.getSupportMsg());

        // A fresh list screen loads its rows in the background, so wait for the number to appear
        // before checking the exact row text.
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        await(() -> texts(list.findViewById(R.id.recyclerView)).contains(A));
        // The row shows the number and, on the next line, the label for harass type 2.
        assertTrue(texts(list.findViewById(R.id.recyclerView)).contains(A + "\n" + list.getString(R.string.str_intercept_intermediary)));
    }

    @Test
    public void emptyOrModelessNumberIsRefused() {
        // Two refusal paths: an empty number, and a number with both modes turned off.
        AddInputActivity input = openInput(1);
        // An empty field is rejected before any mode check and raises the enter-a-phone toast.
        type(input, "");
        assertEquals(input.getString(R.string.str_login_input_phone), ShadowToast.getTextOfLatestToast());
        // Each click turns a mode off, so after these two clicks neither calls nor SMS are
        // selected.
        click(input.findViewById(R.id.layoutTel));
        click(input.findViewById(R.id.layoutMsg));
        type(input, A);
        assertEquals(input.getString(R.string.str_intercept_no_support), ShadowToast.getTextOfLatestToast());
        // Refusal keeps the screen open and writes nothing to the store.
        assertFalse(input.isFinishing());
        assertNull(BlacklistDao.getInstance().queryByNumber(A));
    }

    @Test
    public void blacklistFiltersByModeAndHarassTypeAndDeletesTheChecked() throws Exception {
        // Arguments as the other tests use them: number, a long value, harass type, calls flag,
        // SMS flag. A blocks calls only, B blocks SMS only, C blocks both.
        BlacklistDao.getInstance().insert(new BlacklistRecord(A, 1L, 0, true, false));
        BlacklistDao.getInstance().insert(new BlacklistRecord(B, 2L, 1, false, true));
        BlacklistDao.getInstance().insert(new BlacklistRecord(C, 3L, 1, true, true));
        BlackListActivity screen = fromSettings(R.id.layoutBlackList, BlackListActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // All three entries show before any filter is applied.
        await(() -> rows.getChildCount() == 3);

        ((android.widget.Spinner) screen.findViewById(R.id.spinnerMode)).setSelection(1);
        await(() -> rows.getChildCount() == 2);
        assertFalse(texts(rows).contains(B));
        ((android.widget.Spinner) screen.findViewById(R.id.spinnerHarass)).setSelection(2);
        await(() -> rows.getChildCount() == 1);
        assertTrue(texts(rows).contains(C));

        // Checking the one remaining row and tapping delete removes only C from the store.
        click(rows.getChildAt(0).findViewById(R.id.cbSelect));
        tap(screen.deleteImage);
        assertNull(BlacklistDao.getInstance().queryByNumber(C));
        // A and B stay stored although the filters hid them, and the filtered view is now empty,
        // so the empty layout shows.
        assertEquals(2, BlacklistDao.getInstance().getAll().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutEmpty).getVisibility());

        // The settings image opens a popup; its input entry starts the add screen with type 1
        // because it was opened from the blacklist.
        tap(screen.settingImage);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layoutInput));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void typedNumberLandsOnTheWhitelistAndCheckedOnesAreDeleted() throws Exception {
        // B is in the whitelist before the input screen saves A.
        WhiteListManager.getInstance().insert(new WhiteListRecord(B, 1L));
        AddInputActivity input = openInput(2);
        // A whitelist entry has no harass type, so that picker is hidden.
        assertEquals(View.GONE, input.findViewById(R.id.layoutHarassType).getVisibility());
        type(input, A);
        assertTrue(input.isFinishing());

        WhiteListActivity screen = fromSettings(R.id.layoutWhiteList, WhiteListActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Two rows: the stored B and the typed A, with A as the first row.
        await(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows.getChildAt(0)).contains(A));
        // The second row is B; checking it and tapping delete removes it from both the store and
        // the adapter.
        click(rows.getChildAt(1).findViewById(R.id.cbSelect));
        tap(screen.deleteImage);
        assertNull(WhiteListManager.getInstance().queryByNumber(B));
        assertEquals(1, rows.getAdapter().getItemCount());

        tap(screen.settingImage);
        // The mail-list entry of the whitelist popup also starts a screen with type 2.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layoutMailList));
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
    }
}
