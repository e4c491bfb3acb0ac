/*
 * Decides whether an incoming call or SMS is blocked, stores blocked ones, rejects calls and shows
 * or clears the no-disturb notification. Numbers pass through normalize before every lookup in the
 * contacts, the whitelist, the blacklist and the repeat-call table, so all of them must hold
 * normalized numbers. The contacts list can be loaded once by the caller and passed to each check;
 * null makes the check query it itself. The rules read InterceptSettings on every call, so a
 * changed switch takes effect at the next check. The no-disturb icon is shown and cancelled under
 * one shared notification id.
 */
package com.zc.jxcrtech.android.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.NotificationCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.greenDao.DaoMaster;
import com.zc.jxcrtech.android.greenDao.RepeatBellRecordDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecord;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecordDao;
import com.zc.jxcrtech.android.main.intercept.entries.RepeatBellRecord;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The call and SMS blocking rules, the intercept records and the no-disturb status-bar icon.
 * Numbers are compared, and kept in the lists, without spaces, dashes and "+86". The whitelist always lets a number
 * through, except in the no-disturb mode that blocks all calls.
 */
public class DialogUtils {
    /**
     * Shared by show and cancel, so cancelStatusBarIcon removes exactly the notification
     * showStatusBarIcon posted.
     */
    private static final int NO_DISTURB_NOTIFICATION_ID = 0x1D15;
    /** A second call from one number within this time rings through no-disturb (repeat ringer). */
    private static final long REPEAT_CALL_MILLIS = 3 * 60 * 1000L;

    /**
     * Example: "+86 138-1234-5678" becomes "13812345678". A null phone throws here, so callers
     * must pass a number.
     */
    public static String normalize(String phone) {
        return phone.replace(" ", "").replace("-", "").replace("+86", "");
    }

    /** The numbers in the contacts; empty when they cannot be read. */
    public static List<String> loadNumberList(Context context) {
        List<String> numbers = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Any failure, such as a missing contacts permission, lands in the catch and returns
            // what was read so far, possibly nothing.
            cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Rows without a number are skipped; each number is normalized so that contains()
                // in the checks matches a normalized caller.
                if (cursor.getString(0) != null)
                    numbers.add(normalize(cursor.getString(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            if (cursor != null)
                cursor.close();
        }
        return numbers;
    }

    /**
     * No-disturb (inside its window, unless the repeat ringer lets a repeated caller through)
     * blocks by mode: 0 all but contacts and the whitelist, 1 all but the whitelist, 2 all. Then,
     * with call blocking on: the whitelist passes, the blacklist (calls) is blocked, and strangers
     * are blocked when that switch is on - only the marked ones (on the blacklist) when "marked
     * only" is on too.
     */
    public static boolean isBlockedCall(Context context, String phone, List<String> contacts) {
        InterceptSettings settings = InterceptSettings.getInstance(context);
        phone = normalize(phone);
        // Duplicates in the list do no harm, since only contains() is asked.
        boolean inContacts = (contacts != null ? contacts : loadNumberList(context)).contains(phone);
        boolean white = WhiteListManager.getInstance().queryByNumber(phone) != null;
        // isRepeatCall runs only inside the window because && stops early, so the last-call time
        // is written only for calls during no-disturb.
        if (isNoDisturbTime(settings) && !isRepeatCall(settings, phone)) {
            int mode = settings.getNoDisturbMode();
            // Reads as mode 2, or (not whitelisted and (mode 1 or not a contact)). Example: mode
            // 0, a contact not on the whitelist, passes this step; mode 1, the same contact, is
            // blocked.
            if (mode == 2 || !white && (mode == 1 || !inContacts))
                return true;
        }
        // The whitelist is checked only after no-disturb, which is why mode 2 blocks whitelisted
        // numbers too. With call blocking off, nothing past no-disturb is blocked.
        if (white || !settings.isTelInterceptOn())
            return false;
        BlacklistRecord black = BlacklistDao.getInstance().queryByNumber(phone);
        // A blacklist entry for SMS only falls through; it still counts as marked in the stranger
        // rule below.
        if (black != null && black.getSupportTel())
            return true;
        // Example: strangers on, "marked only" on, an unlisted stranger gives false; with "marked
        // only" off the same stranger gives true.
        return settings.isTelStrangeOn() && !inContacts && (!settings.isTelStrangeSignOn() || black != null);
    }

    /**
     * With SMS blocking on: the whitelist passes; the blacklist (SMS), strangers (when that switch
     * is on) and bodies containing a keyword (when that switch is on) are blocked.
     */
    public static boolean isBlockedSms(Context context, String phone, String body, List<String> contacts) {
        InterceptSettings settings = InterceptSettings.getInstance(context);
        phone = normalize(phone);
        // SMS has no no-disturb step; the master switch and the whitelist come first.
        if (!settings.isMsgInterceptOn() || WhiteListManager.getInstance().queryByNumber(phone) != null)
            return false;
        BlacklistRecord black = BlacklistDao.getInstance().queryByNumber(phone);
        if (black != null && black.getSupportMsg())
            return true;
        // The contacts are loaded only when the stranger switch is on, because && stops early.
        if (settings.isMsgStrangeOn() && !(contacts != null ? contacts : loadNumberList(context)).contains(phone))
            return true;
        if (settings.isMsgKeyWordOn()) {
            for (String keyWord : settings.getKeyWords()) {
                // A plain case-sensitive substring test, so an empty keyword matches every body
                // and a null body throws.
                if (body.contains(keyWord))
                    return true;
            }
        }
        return false;
    }

    /**
     * After a call that was not blocked, with "marked only" on: offer to mark (blacklist) a
     * stranger that is on neither list.
     */
    public static boolean shouldMarkCall(Context context, String phone, List<String> contacts) {
        // Returns before the contacts query when the switch is off.
        if (!InterceptSettings.getInstance(context).isTelStrangeSignOn())
            return false;
        phone = normalize(phone);
        return !(contacts != null ? contacts : loadNumberList(context)).contains(phone)
                && BlacklistDao.getInstance().queryByNumber(phone) == null
                && WhiteListManager.getInstance().queryByNumber(phone) == null;
    }

    /**
     * @param type    1 call, 2 SMS
     * @param content the number for a call; "number body" for an SMS
     */
    public static void saveInterceptRecord(Context context, int type, String content) {
        // Limit 2 keeps spaces inside the body: "123 hello world" gives number "123" and content
        // "hello world". A call with no space gives one part, so number and content are both the
        // number.
        String[] parts = content.split(" ", 2);
        InterceptRecord record = new InterceptRecord();
        record.setInterceptType(type);
        record.setPhoneNumber(parts[0]);
        record.setContent(parts[parts.length - 1]);
        record.setTime(System.currentTimeMillis());
        InterceptRecordDao.getInstance().insert(record);
    }

    /** Rejects the ringing call (TelecomManager.endCall from Android 9, ITelephony.endCall before). */
    public static void endCall() {
        Context context = InstalledAppsProvider.getAppContext();
        try {
            // The TelecomManager call is used from API 28 (P) on; below it the hidden ITelephony
            // endCall is reached by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } else {
                // Any reflection failure, such as a missing method, is printed and swallowed, so
                // the caller cannot tell whether the call was ended.
                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                Object telephony = getITelephony.invoke(context.getSystemService(Context.TELEPHONY_SERVICE));
                telephony.getClass().getMethod("endCall").invoke(telephony);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the ongoing no-disturb icon in the status bar. */
    public static void showStatusBarIcon(Context context, int drawableRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.str_intercept_no_disturb);
        // Posting again under the same id replaces the icon instead of adding a second one;
        // setOngoing keeps the user from swiping it away.
        manager.notify(NO_DISTURB_NOTIFICATION_ID, new NotificationCompat.Builder(context)
                .setSmallIcon(drawableRes).setContentTitle(title).setOngoing(true).build());
    }

    public static void cancelStatusBarIcon(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NO_DISTURB_NOTIFICATION_ID);
    }

    /** No progress dialog is shown through this class by the present callers; nothing to close. */
    public static void dismissProgress() {
    }

    private static boolean isNoDisturbTime(InterceptSettings settings) {
        if (!settings.isNoDisturbEnabled())
            return false;
        Calendar now = Calendar.getInstance();
        // Minute of the day, 0 to 1439.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = toMinutes(settings.getNoDisturbStartTime());
        int end = toMinutes(settings.getNoDisturbEndTime());
        // A window such as 22:00-07:00 runs over midnight.
        return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
    }

    private static int toMinutes(String time) {
        // Expects "HH:mm"; a value without a colon or with non-digits throws, which reaches the
        // caller of isBlockedCall.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Notes this call and tells whether the repeat ringer lets it through. */
    private static boolean isRepeatCall(InterceptSettings settings, String phone) {
        RepeatBellRecordDao dao = DaoMaster.getSession().getRepeatBellRecordDao();
        // The previous time must be read before insertOrReplace overwrites the row for this
        // number.
        RepeatBellRecord last = dao.load(phone);
        long now = System.currentTimeMillis();
        // The time is refreshed even when the repeat ringer is off or the call is blocked, so each
        // call is measured against the one before it.
        dao.insertOrReplace(new RepeatBellRecord(phone, now));
        // Example: calls at 0 and 2 minutes, the second rings; a third at 6 minutes is 4 minutes
        // after the second and is blocked.
        return settings.isNoDisturbBellEnabled() && last != null && now - last.getTime() < REPEAT_CALL_MILLIS;
    }
}
