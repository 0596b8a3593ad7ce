package com.evdarex.core.utils;

import java.util.Calendar;

public class TimeUtil {

    public static boolean isSameDay(long millis1, long millis2) {
        return isSameDay(millis1, millis2, 0);
    }

    /**
     * Whether both times fall on the same local day, when a day starts at dayStartHour o'clock
     * (6 puts 05:59 on the day before).
     */
    public static boolean isSameDay(long millis1, long millis2, int dayStartHour) {
        final long offset = dayStartHour * 3600_000L;
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1 - offset);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2 - offset);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
