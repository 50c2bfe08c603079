package com.elretra.manager.teachermodule.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The clock of the recorder and how its lengths are shown. */
public class TimeUtils {
    /** A recorded length as hours:minutes:seconds. */
    public static final String DURATION_FORMAT = "HH:mm:ss";
    /**
     * Same pattern as DURATION_FORMAT.
     */
    public static final String TIME_FORMAT = "HH:mm:ss";

    /** Now, in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** A length in milliseconds in the pattern, e.g. 120000 as "00:02:00". */
    public static String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // In UTC a length is not shifted by the device's zone: 120000 ms gives "00:02:00", not
        // "08:02:00" at UTC+8. HH wraps after a day, so 90000000 ms (25 h) shows "01:00:00".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
