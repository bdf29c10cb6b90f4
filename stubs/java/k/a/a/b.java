// Stand-in for an unidentified Jalali (Persian) date library, under the names the code calls (k.a.a.b):
// formats a k.a.a.a as "weekday day month year HH:mm:ss", e.g. "چهارشنبه 1 فروردین 1403 14:05:09".
package k.a.a;

import java.util.Locale;

public class b {
    private static final String[] WEEKDAYS = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنج‌شنبه", "جمعه", "شنبه"};
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    public String a(a date) {
        return String.format(Locale.US, "%s %d %s %d %02d:%02d:%02d", WEEKDAYS[date.dayOfWeek - 1], date.day,
                MONTHS[date.month - 1], date.year, date.hour, date.minute, date.second);
    }
}
