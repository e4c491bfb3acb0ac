/*
 * Reads SIM and device identifiers from the telephony service, checks typed phone numbers, e-mail
 * addresses and passwords against fixed patterns, and puts text on the clipboard. Every telephony
 * getter goes through telephony(context), and each one that needs a permission catches
 * SecurityException and falls back in its own way: getDeviceId to the ANDROID_ID setting, getImsi
 * to "", and getLine1Number to null. The three mobile-number checks all end in isPhoneNumber, so
 * changing MOBILE changes all of them together.
 */
package com.zc.jxcrtech.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Telephony facts about the SIM and device; input checks for phone numbers, e-mail addresses and
 * passwords; clipboard copy.
 */
public class PhoneUtils {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or no SIM (from the SIM's MCC+MNC). */
    public static int getOperatorType(Context context) {
        // A switch on a String throws NullPointerException for null, so the null check must come
        // first; any code missing from the three lists falls to the default 0.
        String operator = telephony(context).getSimOperator();
        if (operator == null)
            return 0;
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** A code that must not be dialled directly: empty, or an emergency number. */
    public static boolean isSpecialCode(String code) {
        // A null or empty code counts as special before any decoding is tried; otherwise
        // Uri.decode turns percent-escapes back into characters, so an encoded form is checked as
        // plain digits.
        return TextUtils.isEmpty(code) || PhoneNumberUtils.isEmergencyNumber(Uri.decode(code));
    }

    /** The IMEI where the system still gives it, else the Android id. */
    public static String getDeviceId(Context context) {
        try {
            // Without the phone permission the SecurityException is printed and, like a null or
            // empty id, control falls through to the ANDROID_ID lookup.
            String id = telephony(context).getDeviceId();
            if (!TextUtils.isEmpty(id))
                return id;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The SIM's IMSI, "" when unavailable. */
    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's phone number, null when unavailable. */
    public static String getLine1Number(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
    /** Letters and digits only; the callers check the length. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean isPhoneNumber(CharSequence phone) {
        // matches() needs the whole input to fit: "13800000000" passes, while "1380000000" (10
        // digits) and "12800000000" (second digit 2) fail; null fails without a matcher being
        // built.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isMobile(CharSequence phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null, and this replaces whatever was on the primary clip before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
