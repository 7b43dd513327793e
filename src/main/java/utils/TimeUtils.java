package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts the server's UTC timestamps for display.
 */
public class TimeUtils {

    /**
     * Reads an ISO 8601 UTC time such as "2020-05-01T10:20:30.123456Z" (fraction optional, a "Z"
     * or an offset like "+05:30" at the end, no zone read as UTC) and returns it in the device
     * time zone as "dd MMM yyyy, hh:mm a". Text that does not parse comes back unchanged.
     */
    public static String getLocalDateTimeFromUTU(String utcTime) {
        if (utcTime == null) {
            return "";
        }
        // Drops the fraction of a second and writes Z as an offset, so one pattern reads all forms.
        String normalized = utcTime.trim().replaceFirst("(T\\d{2}:\\d{2}:\\d{2})\\.\\d+", "$1");
        if (normalized.endsWith("Z")) {
            normalized = normalized.substring(0, normalized.length() - 1) + "+00:00";
        } else if (normalized.matches(".*T.*[+-]\\d{4}$")) {
            normalized = normalized.replaceFirst("([+-]\\d{2})(\\d{2})$", "$1:$2");
        } else if (!normalized.matches(".*T.*[+-]\\d{2}:\\d{2}$")) {
            normalized = normalized + "+00:00";
        }
        try {
            SimpleDateFormat utcFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(normalized);
            SimpleDateFormat localFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
            localFormat.setTimeZone(TimeZone.getDefault());
            return localFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcTime;
        }
    }
}
