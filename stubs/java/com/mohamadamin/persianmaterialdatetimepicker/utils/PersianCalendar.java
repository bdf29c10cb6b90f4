// Stand-in for PersianMaterialDateTimePicker (com.mohamadamin.persianmaterialdatetimepicker), which no registry
// serves: a GregorianCalendar that also gives its date in the Jalali (Persian) calendar.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return jalali()[0];
    }

    /** Zero-based: 0 is Farvardin, 11 is Esfand. */
    public int getPersianMonth() {
        return jalali()[1] - 1;
    }

    public int getPersianDay() {
        return jalali()[2];
    }

    /** The usual arithmetic Gregorian-to-Jalali conversion; returns {year, month 1-12, day}. */
    private int[] jalali() {
        int gy = get(YEAR);
        int gm = get(MONTH) + 1;
        int gd = get(DAY_OF_MONTH);
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return new int[]{(int) jy, (int) jm, (int) jd};
    }
}
