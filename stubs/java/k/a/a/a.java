// Stand-in for an unidentified Jalali (Persian) date library, under the names the code calls (k.a.a.a):
// a moment in time seen as a Jalali date and a time of day in the default time zone.
package k.a.a;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Calendar;
import java.util.Date;

public class a {
    final int year;
    /** 1 to 12. */
    final int month;
    final int day;
    final int hour;
    final int minute;
    final int second;
    /** Calendar.SUNDAY to Calendar.SATURDAY. */
    final int dayOfWeek;

    public a(Date date) {
        this(date.getTime());
    }

    public a(long millis) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(millis);
        year = calendar.getPersianYear();
        month = calendar.getPersianMonth() + 1;
        day = calendar.getPersianDay();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }
}
