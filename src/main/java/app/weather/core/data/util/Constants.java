package app.weather.core.data.util;

/**
 * Values shared by the weather screens.
 */
public class Constants {

    /**
     * Persian day names indexed by Calendar.DAY_OF_WEEK - 1, so the array starts at Sunday.
     */
    public static final String[] DAYS_OF_WEEK = {
            "یکشنبه",
            "دوشنبه",
            "سه‌شنبه",
            "چهارشنبه",
            "پنجشنبه",
            "جمعه",
            "شنبه"
    };
}
