/*
 * Removes every non-digit and puts a space before the 4th and 8th digits.
 */
package com.zc.jxcrtech.android.utils;

/**
 * Phone numbers for display.
 */
public class PhoneFormatUtils {

    /** The digits grouped 3-4-4, e.g. "13812345678" gives "138 1234 5678". */
    public static String formatPhone(String phone) {
        String digits = phone.replaceAll("\\D", "");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Only these two spaces are added; longer input keeps going, so "138123456789" gives
            // "138 1234 56789".
            if (i == 3 || i == 7)
                text.append(' ');
            text.append(digits.charAt(i));
        }
        return text.toString();
    }
}
