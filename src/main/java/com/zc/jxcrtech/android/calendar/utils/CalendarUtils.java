/*
 * Each getter builds a fresh Calendar, so separate calls around midnight can return parts of
 * different days.
 */
package com.zc.jxcrtech.android.calendar.utils;

import java.util.Calendar;

/**
 * Today's date parts and the blank cells before day 1 in a Sunday-first 7-column month grid.
 * Months are 1-based.
 */
public class CalendarUtils {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getFirstDayOffset(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // clear has reset every field, so only year and month count. DAY_OF_WEEK runs from SUNDAY
        // = 1 to SATURDAY = 7, so subtracting SUNDAY gives 0..6 blanks, and a month starting on a
        // Wednesday gives 4 - 1 = 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
