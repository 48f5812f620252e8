package dev.ttx.common.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Patterns are the SimpleDateFormat ones, e.g. "dd/MM/yyyy" gives "05/03/1990".
 */
public class DateUtils {
    /**
     * Dates are formatted and parsed in the language the app started in, always in the Gregorian
     * calendar, so a Thai device does not count Buddhist-era years.
     */
    private static Locale locale = Locale.getDefault();

    public static void initial(Context context) {
        locale = new Locale.Builder()
                .setLocale(context.getResources().getConfiguration().locale)
                .setUnicodeLocaleKeyword("ca", "gregory")
                .build();
    }

    public static Date getNow() {
        return new Date();
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, locale).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Milliseconds from start to end; negative when end is earlier.
     */
    public static long diffMillisecond(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    /**
     * The same time of day, the given number of months earlier. A day that the earlier month
     * lacks becomes its last day, e.g. 31 March minus 1 month is 28 or 29 February.
     */
    public static Date subtractMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    /**
     * Midnight at the start of the first day of the date's month.
     */
    public static Date getStartDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
