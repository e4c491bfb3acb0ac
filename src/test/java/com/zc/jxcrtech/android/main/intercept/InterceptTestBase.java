/*
 * Shared setup for the intercept tests: a fake contacts provider holding one number, the
 * installed-apps registry, and helpers that open screens, press views and ask for blocking
 * verdicts. The Before method runs before each subclass test, so every test starts with the same
 * contacts. fromSettings opens a screen through its row on the intercept settings screen, so the
 * intent and its extras are the ones the app builds. click presses a view directly, while tap
 * sends a touch through the window, so views hidden or squeezed by layout miss the touch.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptSettingNewActivity;
import com.zc.jxcrtech.android.utils.DialogUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The device for the intercept tests: one contact, CONTACT, in the contacts provider. */
public abstract class InterceptTestBase {
    /**
     * CONTACT is the provider's number with the +86 prefix and spaces removed; STRANGER matches no
     * contact.
     */
    static final String CONTACT = "13800000001";
    static final String STRANGER = "13700000007";

    /**
     * Every query gets the same one-row cursor whatever the URI, projection or selection, so a
     * contact check has to compare the returned number with the caller's.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER});
            cursor.addRow(new Object[]{"+86 138 0000 0001"});
            return cursor;
        }
        /**
         * Writes change nothing; the provider only serves reads.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUpDevice() {
        // Each test registers the application with the installed-apps registry and puts the fake
        // provider under the contacts authority.
        InstalledAppsProvider.getInstance().register(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Opens a screen from its row on the intercept settings screen, as the user does. */
    static <T extends Activity> T fromSettings(int rowId, Class<T> screen) {
        // The row click only starts an intent; the target screen is then built from that same
        // intent, so any extras set by the settings screen reach it.
        InterceptSettingNewActivity settings = Robolectric.buildActivity(InterceptSettingNewActivity.class).setup().get();
        click(settings.findViewById(rowId));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Every verdict passes null as the third argument of the DialogUtils check.
     */
    static boolean callBlocked(String phone) {
        return DialogUtils.isBlockedCall(RuntimeEnvironment.getApplication(), phone, null);
    }

    static boolean smsBlocked(String phone, String body) {
        return DialogUtils.isBlockedSms(RuntimeEnvironment.getApplication(), phone, body, null);
    }

    static void click(View view) {
        // Clicks bypass layout and hit-testing; the looper idle runs whatever the handler posted.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger on the middle of the view as laid out: a view that is squeezed or covered gets nothing. */
    static void tap(View view) {
        // Idling first completes any pending work before the view's position is read.
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch point is the centre of the view in window coordinates; a view at (100, 40)
        // that is 60 wide and 20 high is touched at (130, 50).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up go to the root view, 50 ms apart, so normal hit-testing decides which view
        // gets the click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
