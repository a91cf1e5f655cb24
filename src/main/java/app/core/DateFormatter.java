package app.core;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the servers write them (ISO-8601 in UTC with milliseconds, e.g.
 * 2018-01-01T05:09:21.369Z) and as the app shows them.
 */
public class DateFormatter {

    public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static String format(Date date) {
        return timestampFormat().format(date);
    }

    /** Null when the text is not a timestamp. */
    public static Date parse(String timestamp) {
        try {
            return timestampFormat().parse(timestamp);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String formatForDisplay(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** The timestamp of now for 0 days, else of the start (local midnight) of the day so many days on. */
    public static String formatDaysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        if (days != 0) {
            calendar.add(Calendar.DATE, days);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return format(calendar.getTime());
    }

    private static SimpleDateFormat timestampFormat() {
        SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The date in the given format, read in the given zone. */
    /** A span from start to end in one format ("start - end"), or start alone without an end. */
    public static String formatDate(DateFormat format, Date start, Date end) {
        return end == null ? format.format(start) : format.format(start) + " - " + format.format(end);
    }

    public static String format(DateFormat format, TimeZone timeZone, Date date) {
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
