/*
 * Holds static helpers for the traffic monitor. They check usage access, format byte counts and
 * day keys, and send the operator usage query by SMS. handleSms reads an operator's reply into
 * MonitorSettings, paired with the device's own counter. handleSignedSms forwards a verification
 * code to a waiting screen through a local broadcast. checkTraffic records the query time, which
 * the monitor settings then hold.
 */
package com.zc.jxcrtech.android.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.zc.jxcrtech.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traffic-monitor helpers.
 */
public class ByteSizeUtils {

    /**
     * The flow-check task counts as done once the traffic monitor can read per-app usage: always
     * below Android 6, else when usage access is granted.
     */
    public static boolean hasCheckedFlow(Context context) {
        // Below Android 6 the check passes without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns MODE_DEFAULT until the user decides, and that counts as not
        // granted, just like MODE_IGNORED.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return hasCheckedFlow(context);
    }

    /** Bytes in B, KB, MB or GB (1024 each), e.g. 1536 gives "1.50KB". */
    public static String formatSize(long bytes) {
        // Below 1024 the count is given whole here, for example 1000 gives "1000B"; larger counts
        // are left to FileHashUtils.
        if (bytes < 1024)
            return bytes + "B";
        return FileHashUtils.formatSize(bytes, true);
    }

    /** The day key of a time, "yyyy-MM-dd". */
    public static String formatDate(long time) {
        // Locale.US keeps the digits ASCII on every device, so day keys written and read later
        // compare as equal strings.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfMonth() {
        return getCurrentDay();
    }

    /** Day keys of the n days before today and of today, oldest first. */
    public static ArrayList<String> getDayList(int n) {
        // With n = 2 the list holds three keys: two days ago, yesterday and today. n = 0 gives
        // only today, and a negative n gives an empty list.
        ArrayList<String> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // Calendar.add carries over month and year boundaries, so a window that reaches back past
        // the first of the month is still correct.
        day.add(Calendar.DAY_OF_MONTH, -n);
        for (int i = 0; i <= n; i++) {
            days.add(formatDate(day.getTimeInMillis()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public static List<String> getDateList(int n) {
        return getDayList(n);
    }

    public static void sendSms(Context context, String to, String text) {
        try {
            SmsManager.getDefault().sendTextMessage(to, null, text, null, null);
        } catch (RuntimeException e) {
            // A failed send is only printed, so callers carry on as if it had been sent.
            e.printStackTrace();
        }
    }

    /** Sends the usage query to the SIM's operator (as the monitor's correct button does) and notes the time. */
    public static void checkTraffic(Context context) {
        // Any operator type other than 1, 2 or 3 returns without sending an SMS or recording a
        // time.
        switch (PhoneUtils.getOperatorType(context)) {
            case 1:
                sendSms(context, "10086", "CXLL");
                break;
            case 2:
                sendSms(context, "10010", "1071");
                break;
            case 3:
                sendSms(context, "10001", "108");
                break;
            default:
                return;
        }
        // The time is recorded even when sendSms swallowed an error.
        MonitorSettings.getInstance(context).setLastCheckTime(System.currentTimeMillis());
    }

    /**
     * Group 1 is the first number after one of the two keywords, with no digit or listed
     * punctuation between them. Group 2 is its unit, matched in any case.
     */
    private static final Pattern USED = Pattern.compile(
            "(?:已使用|已用)[^0-9，,。；;]*?(\\d+(?:\\.\\d+)?)\\s*(GB|MB|KB|G|M|K)", Pattern.CASE_INSENSITIVE);

    /**
     * Reads an operator's usage reply (e.g. "本月已使用流量1.5GB，剩余…") into the used amount of
     * the plan month; other messages change nothing.
     */
    public static void handleSms(Context context, String body) {
        // Messages without this keyword are ignored before the regex runs.
        if (body == null || !body.contains("流量"))
            return;
        Matcher matcher = USED.matcher(body);
        if (!matcher.find())
            return;
        double amount = Double.parseDouble(matcher.group(1));
        // Only the first letter matters, so GB and G, or mb and M, give the same unit.
        char unit = Character.toUpperCase(matcher.group(2).charAt(0));
        // For example, "1.5GB" gives 1.5 × 1073741824 = 1610612736 bytes and "300M" gives
        // 314572800 bytes.
        long bytes = (long) (amount * (unit == 'G' ? 1024 * 1024 * 1024L : unit == 'M' ? 1024 * 1024L : 1024L));
        MonitorSettings settings = MonitorSettings.getInstance(context);
        // The device's own mobile count from the package start time is read now, so it can be
        // stored beside the operator's figure.
        long device = UidTrafficStats.getInstance().getMobileTraffic(context, settings.getPackageStartTime());
        // Stores the operator figure, the device reading and the current time together.
        settings.setCorrectedTraffic(bytes, device, System.currentTimeMillis());
    }

    /**
     * Matches a run of 4 to 8 digits with no digit on either side, so a 9-digit run yields no
     * match at all.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    /**
     * The piece of a message signed by the app's own sender carries a verification code: it goes
     * to the screen waiting for it (com.android.action.validate.code, extra "code").
     */
    public static void handleSignedSms(Context context, String piece) {
        Matcher matcher = CODE.matcher(piece);
        // Only the first code in the piece is sent. A piece with no code sends nothing, and only
        // receivers in this process get the broadcast.
        if (matcher.find())
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.android.action.validate.code").putExtra("code", matcher.group()));
    }

    public static long getUidTraffic(int uid) {
        return UidTrafficStats.getInstance().getUidTraffic(uid);
    }

    /** The per-uid reader is set up once, before the first sample. */
    public static void initTrafficStats() {
        // Called only for its side effect; the returned reader is discarded.
        UidTrafficStats.getInstance();
    }

    public static void showTrafficNotification(Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1001 means each call replaces the previous traffic notification instead of
        // adding another, and a tap dismisses it.
        manager.notify(1001, new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_header_setting)
                .setContentTitle(context.getString(R.string.str_monitor))
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }
}
