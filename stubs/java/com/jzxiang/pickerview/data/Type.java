// Stand-in for TimePickerDialog 1.0.1's data.Type (not served): which fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type { ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR }
