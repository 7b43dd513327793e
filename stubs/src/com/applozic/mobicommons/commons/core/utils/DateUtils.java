// Stand-in for the Applozic commons date helper (not served here): formats an epoch-millisecond
// time as a display date and time in the default time zone.
package com.applozic.mobicommons.commons.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Example: 1577878200000 (2020-01-01 11:30 UTC, device in UTC) gives "01 Jan 2020, 11:30 AM". */
    public static String getDate(long timeInMillis) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
