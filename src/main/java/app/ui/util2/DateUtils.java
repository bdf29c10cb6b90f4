/*
 * Static helpers that derive day boundaries, shift dates and render an hour:minute label from a
 * Calendar; each date method copies the input's instant into a fresh default-time-zone Calendar,
 * so the caller's object is left untouched.
 */
package app.ui.util2;

import android.content.Context;

import ir.dordanor.app.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Keeps the date of c's instant in the default time zone and zeroes the clock, e.g.
     * 14:35:20.500 becomes 00:00:00.000 of that day, returned as epoch milliseconds.
     */
    public static long startOfDay(Calendar c) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(c.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Calendar addDays(Calendar c, int DayOffset) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(c.getTimeInMillis());
        // Calendar.add rolls over months and years, so an offset of 3 from the 30th of a 30-day
        // month lands on the 3rd of the next month; negative offsets go back.
        calendar.add(Calendar.DATE, DayOffset);
        return calendar;
    }

    public static long endOfDay(Calendar c) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(c.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatTime(Calendar c, Context context) {
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        String sHours, sMinutes;
        // Values below 10 use the zero_label resource as the format pattern instead of plain %d;
        // HOUR_OF_DAY keeps hours in the 0 to 23 range.
        if (hours < 10)
            sHours = String.format(Locale.getDefault(), context.getString(R.string.zero_label), hours);
        else sHours = String.format(Locale.getDefault(), "%d", hours);
        if (minutes < 10)
            sMinutes = String.format(Locale.getDefault(), context.getString(R.string.zero_label), minutes);
        else sMinutes = String.format(Locale.getDefault(), "%d", minutes);
        return sHours + ":" + sMinutes;
    }
}
