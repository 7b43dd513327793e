/*
 * Part of the stand-in for the app's REST server (see BackendServer): small helpers for building
 * JSON replies and for the date formats the app's screens parse.
 */
package backend;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class J {

    private J() {
    }

    static final ZoneId ZONE = ZoneId.systemDefault();
    /** ISO time in UTC, as the screens parse it ("yyyy-MM-dd'T'HH:mm:ss'Z'"). */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
    /** Event start/end as EventDetailViewActivity parses them ("dd MMM yyyy hh:mm a"). */
    static final DateTimeFormatter EVENT_TIME = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH);
    /** RSVP deadline as EventDetailViewActivity.comparedates parses it ("dd MMM yyyy"). */
    static final DateTimeFormatter EVENT_DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** DRF's paginated list shape. */
    static Map<String, Object> page(List<?> all, int page, int size, String pageUrl) {
        int from = Math.max(0, (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        List<Object> results = new ArrayList<>(from < to ? all.subList(from, to) : new ArrayList<>());
        String next = to < all.size() ? withPage(pageUrl, page + 1) : null;
        String previous = page > 1 ? withPage(pageUrl, page - 1) : null;
        return map("count", all.size(), "next", next, "previous", previous, "results", results);
    }

    private static String withPage(String url, int page) {
        String base = url.replaceAll("([?&])page=\\d*&?", "$1").replaceAll("[?&]$", "");
        return base + (base.contains("?") ? "&" : "?") + "page=" + page;
    }

    static String iso(Instant t) {
        return t == null ? null : ISO.format(t);
    }

    static String iso(LocalDateTime t) {
        return t == null ? null : ISO.format(t.atZone(ZONE).toInstant());
    }

    static Instant instant(LocalDateTime t) {
        return t.atZone(ZONE).toInstant();
    }

    static LocalDateTime local(Instant t) {
        return LocalDateTime.ofInstant(t, ZONE);
    }

    /** The day of a date or date-time text the app sends: its leading yyyy-MM-dd. */
    static LocalDate day(String text) {
        if (text == null) return null;
        String t = text.trim();
        if (t.length() < 10) return null;
        try {
            return LocalDate.parse(t.substring(0, 10), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * A moment from the forms the app sends: "yyyy-MM-dd HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssZ",
     * "...'Z'", "yyyy-MM-dd'T'HH:mm'Z'" or a bare day (its local midnight).
     */
    static Instant moment(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String t = text.trim().replace(' ', 'T');
        DateTimeFormatter[] offsets = {
                new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm[:ss][.SSS]").appendOffset("+HHMM", "Z").toFormatter(),
                new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm[:ss][.SSS]").appendOffset("+HH:MM", "Z").toFormatter()};
        for (DateTimeFormatter f : offsets) {
            try {
                return OffsetDateTime.parse(t, f).toInstant();
            } catch (DateTimeParseException ignored) {
                // try the next form
            }
        }
        try {
            return LocalDateTime.parse(t).atZone(ZONE).toInstant();
        } catch (DateTimeParseException ignored) {
            // a bare day below
        }
        LocalDate d = day(text);
        return d == null ? null : d.atStartOfDay(ZONE).toInstant();
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
