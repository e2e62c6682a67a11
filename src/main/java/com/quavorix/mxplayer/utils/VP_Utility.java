package com.quavorix.mxplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VP_Utility {

    // In the device's time zone; for example 1500000000000 gives "14 Jul 2017, 02:40" in UTC.
    public static String humanReadableDate(long millis) {
        // Locale.US keeps the English month names and ASCII digits on any device. A new format per
        // call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(new Date(millis));
    }

    // SI units step by 1000 (kB, MB), binary ones by 1024 (KiB, MiB); for example 1536 bytes give
    // "1.5 KiB" and 999 give "999 B".
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        String[] prefixes = si ? new String[]{"k", "M", "G", "T", "P", "E"}
                : new String[]{"Ki", "Mi", "Gi", "Ti", "Pi", "Ei"};
        double value = bytes;
        int steps = 0;
        // Negative sizes skip the loop and print as "-5 B". Long.MAX_VALUE stops at 6 steps, the
        // last prefix, as "8.0 EiB".
        while (value >= unit) {
            value /= unit;
            steps++;
        }
        if (steps == 0) {
            return bytes + " B";
        }
        // Rounding can reach the next unit's size: 999999 SI bytes give "1000.0 kB".
        return String.format(Locale.US, "%.1f %sB", value, prefixes[steps - 1]);
    }
}
