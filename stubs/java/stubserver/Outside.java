// Stand-in for the outside services the app calls, which can't be had here: prayer times per city
// (prayer.aviny.com/api/prayertimes/<cityId>), weather city search and forecast (weatherapi.com
// v1 search.json / forecast.json / current.json) and RSS feeds (the press feed pishkhaan.xml and the
// feeds named in the data). Answers are computed from the stored cities/feeds, today's date and a
// plain solar-position calculation.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Date;
import java.util.Locale;

import static stubserver.Backend.row;
import static stubserver.Store.num;
import static stubserver.Store.s;

/**
 * Answers the app's outside-service requests from the Store's data: prayer times come from a
 * solar-position calculation for today, weather search and forecasts are built from each stored
 * city's fixed readings, and RSS 2.0 text is written for stored feeds, with item links and images
 * given on the server's address.
 */
final class Outside {

    final Store db;

    Outside(Store db) { this.db = db; }

    // ---------------------------------------------------------------- sun and calendars

    /** Clock times (hours, local) of the sun at the given depression angles for one place and day. */
    static final class Sun {
        final double noon, lat, decl;

        Sun(double lat, double lon, double tz, LocalDate day) {
            double b = 2 * Math.PI / 365 * (day.getDayOfYear() - 81);
            double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
            this.lat = Math.toRadians(lat);
            this.decl = Math.toRadians(23.44 * Math.sin(b));
            this.noon = 12 + tz - lon / 15 - eot / 60;
        }

        /** Half the time (hours) the sun spends above -angle degrees. */
        double half(double angle) {
            double c = (Math.sin(Math.toRadians(-angle)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
            return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c)))) / 15;
        }

        double rise() { return noon - half(0.833); }

        double set() { return noon + half(0.833); }
    }

    static String hms(double h) {
        long sec = Math.round(((h % 24) + 24) % 24 * 3600);
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600 % 24, sec / 60 % 60, sec % 60);
    }

    static String ampm(double h) {
        long min = Math.round(((h % 24) + 24) % 24 * 60);
        long hh = min / 60 % 24;
        return String.format(Locale.US, "%02d:%02d %s", hh % 12 == 0 ? 12 : hh % 12, min % 60, hh < 12 ? "AM" : "PM");
    }

    /** Solar Hijri (Jalali) date yyyy/MM/dd of a Gregorian date (arithmetic 33-year-cycle method). */
    static String jalali(LocalDate d) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue(), gd = d.getDayOfMonth();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format(Locale.US, "%d/%02d/%02d", jy, jm, jd);
    }

    static String qamari(LocalDate d) {
        HijrahDate h = HijrahDate.from(d);
        return String.format(Locale.US, "%d/%02d/%02d", h.get(ChronoField.YEAR), h.get(ChronoField.MONTH_OF_YEAR), h.get(ChronoField.DAY_OF_MONTH));
    }

    // ---------------------------------------------------------------- prayer times

    /** PrayerTimes of today for a city id of the data's prayerCities (Tehran-institute angles). */
    JsonObject prayer(String cityId) {
        JsonObject c = db.get("prayerCities", "id", cityId);
        double tz = Double.parseDouble(db.setting("TimeZone").isEmpty() ? "3.5" : db.setting("TimeZone"));
        double lat = Double.parseDouble(s(c, "lat")), lon = Double.parseDouble(s(c, "lon"));
        LocalDate today = LocalDate.now();
        Sun sun = new Sun(lat, lon, tz, today);
        Sun next = new Sun(lat, lon, tz, today.plusDays(1));
        double fajr = sun.noon - sun.half(17.7), fajrNext = next.noon - next.half(17.7);
        double kaaba = new Sun(21.4225, 39.8262, tz, today).noon;
        return row("CityName", s(c, "CityName"), "CityLName", s(c, "CityLName"), "CountryName", db.setting("CountryName"),
                "CountryLName", db.setting("CountryLName"), "TimeZone", db.setting("TimeZone"),
                "Today", jalali(today), "TodayQamari", qamari(today), "Imsaak", hms(fajr), "Sunrise", hms(sun.rise()),
                "Noon", hms(sun.noon), "Sunset", hms(sun.set()), "Maghreb", hms(sun.noon + sun.half(4.5)),
                "Midnight", hms((sun.set() + fajrNext + 24) / 2), "DayLenght", hms(sun.set() - sun.rise()),
                "SimultaneityOfKaaba", hms(kaaba));
    }

    // ---------------------------------------------------------------- weather

    /** The stored city nearest to "lat,lon", or the first whose name/region holds the text. */
    JsonObject city(String q) {
        String[] ll = q.split(",");
        if (ll.length == 2 && ll[0].trim().matches("-?[0-9.]+") && ll[1].trim().matches("-?[0-9.]+")) {
            double lat = Double.parseDouble(ll[0].trim()), lon = Double.parseDouble(ll[1].trim()), best = Double.MAX_VALUE;
            JsonObject found = null;
            for (JsonObject c : db.table("weatherCities")) {
                double d = Math.pow(lat - Double.parseDouble(s(c, "lat")), 2) + Math.pow(lon - Double.parseDouble(s(c, "lon")), 2);
                if (d < best) { best = d; found = c; }
            }
            return found;
        }
        String name = ll[0].trim().toLowerCase();
        if (name.isEmpty()) return null;
        for (JsonObject c : db.table("weatherCities")) if (s(c, "name").equalsIgnoreCase(name)) return c;
        for (JsonObject c : db.table("weatherCities"))
            if (s(c, "name").toLowerCase().contains(name) || s(c, "region").toLowerCase().contains(name)) return c;
        return null;
    }

    static JsonObject searchEntry(JsonObject c) {
        return row("id", num(s(c, "id")), "name", s(c, "name"), "region", s(c, "region"), "country", s(c, "country"),
                "lat", Double.parseDouble(s(c, "lat")), "lon", Double.parseDouble(s(c, "lon")),
                "url", (s(c, "name") + "-" + s(c, "region") + "-" + s(c, "country")).toLowerCase().replace(' ', '-'));
    }

    JsonArray weatherSearch(String q) {
        JsonArray out = new JsonArray();
        String text = q.trim().toLowerCase();
        JsonObject near = city(q);
        for (JsonObject c : db.table("weatherCities"))
            if (c == near || (!text.isEmpty() && (s(c, "name").toLowerCase().contains(text) || s(c, "region").toLowerCase().contains(text))))
                out.add(searchEntry(c));
        return out;
    }

    JsonObject condition(JsonObject c, boolean day) {
        return row("text", s(c, "text"), "icon", db.base + "/images/weather/" + (day ? "day" : "night") + "/" + s(c, "code") + ".png",
                "code", num(s(c, "code")));
    }

    /** weatherapi.com-shaped answer: location, current and (days > 0) a forecast of that many days. */
    JsonObject forecast(String q, int days) {
        JsonObject c = city(q);
        if (c == null) return null;
        double lat = Double.parseDouble(s(c, "lat")), lon = Double.parseDouble(s(c, "lon")), base = Double.parseDouble(s(c, "temp_c"));
        double tz = Double.parseDouble(db.setting("TimeZone").isEmpty() ? "3.5" : db.setting("TimeZone"));
        int humidity = (int) num(s(c, "humidity"));
        double wind = Double.parseDouble(s(c, "wind_kph"));
        long now = System.currentTimeMillis() / 1000;
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LocalDate today = LocalDate.now();
        double hourNow = java.time.LocalTime.now().getHour() + java.time.LocalTime.now().getMinute() / 60.0;
        Sun sunToday = new Sun(lat, lon, tz, today);
        JsonObject r = new JsonObject();
        r.add("location", row("name", s(c, "name"), "region", s(c, "region"), "country", s(c, "country"), "lat", lat, "lon", lon,
                "tz_id", s(c, "tz_id"), "localtime_epoch", now, "localtime", local.format(new Date())));
        r.add("current", hour(c, base, humidity, wind, hourNow, sunToday, now, local.format(new Date()), true));
        if (days <= 0) return r;
        JsonArray list = new JsonArray();
        for (int i = 0; i < days; i++) {
            LocalDate d = today.plusDays(i);
            Sun sun = new Sun(lat, lon, tz, d);
            // Each day's average is the city's stored temp_c plus a rounded 2·sin offset of the
            // day index and city id, so a city gets the same figures for the same day offset on
            // every call, unlike weatherapi.com, whose forecast follows the weather.
            double avg = base + Math.round(2 * Math.sin(i + num(s(c, "id"))));
            long epoch = d.toEpochDay() * 86400;
            JsonArray hours = new JsonArray();
            for (int h = 0; h < 24; h++)
                hours.add(hour(c, avg, humidity, wind, h, sun, epoch + h * 3600L, d + String.format(Locale.US, " %02d:00", h), false));
            double age = ((d.toEpochDay() - 10962.76) % 29.530588 + 29.530588) % 29.530588;
            String[] phases = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
            // Precipitation, rain and snow chances, visibility and UV are fixed here for every day
            // and city, while weatherapi.com reports forecast values for each of them.
            JsonObject day = row("maxtemp_c", avg + 5, "mintemp_c", avg - 5, "avgtemp_c", avg, "maxwind_kph", wind + 6,
                    "totalprecip_mm", 0.0, "avgvis_km", 10.0, "avghumidity", humidity, "daily_will_it_rain", 0, "daily_chance_of_rain", "0",
                    "daily_will_it_snow", 0, "daily_chance_of_snow", "0", "condition", condition(c, true), "uv", 7.0);
            // Moonrise and moonset are the sun's times shifted by the moon's age as a fraction of
            // a day, not computed moon positions as weatherapi.com gives them.
            JsonObject astro = row("sunrise", ampm(sun.rise()), "sunset", ampm(sun.set()), "moonrise", ampm(sun.rise() + age / 29.53 * 24),
                    "moonset", ampm(sun.set() + age / 29.53 * 24), "moon_phase", phases[(int) Math.round(age / 29.53 * 8) % 8],
                    "moon_illumination", String.valueOf(Math.round((1 - Math.cos(2 * Math.PI * age / 29.53)) / 2 * 100)));
            list.add(row("date", d.toString(), "date_epoch", epoch, "day", day, "astro", astro, "hour", hours));
        }
        r.add("forecast", row("forecastday", list));
        return r;
    }

    /** Weather of one hour: temperature follows a daily curve around avg, peaking mid-afternoon. */
    JsonObject hour(JsonObject c, double avg, int humidity, double wind, double h, Sun sun, long epoch, String time, boolean current) {
        double t = Math.round((avg + 5 * Math.sin(2 * Math.PI * (h - 9) / 24)) * 10) / 10.0;
        boolean day = h > sun.rise() && h < sun.set();
        // Wind direction, pressure, cloud and precipitation are fixed for every hour and city in
        // this stub, unlike weatherapi.com, where they vary with the weather.
        JsonObject o = row("temp_c", t, "is_day", day ? 1 : 0, "condition", condition(c, day), "wind_kph", wind,
                "wind_degree", 200, "wind_dir", "SSW", "pressure_mb", 1012.0, "precip_mm", 0.0, "humidity", humidity, "cloud", 10,
                "feelslike_c", t + (humidity > 60 ? 2 : 0), "vis_km", 10.0, "uv", day ? 7.0 : 0.0, "gust_kph", wind * 1.5);
        if (current) {
            o.addProperty("last_updated_epoch", epoch);
            o.addProperty("last_updated", time);
            // Air-quality readings are constants here, whereas weatherapi.com returns measured
            // values for the place.
            o.add("air_quality", row("co", 300.0, "no2", 10.0, "o3", 60.0, "so2", 5.0, "pm2_5", 15.0, "pm10", 30.0,
                    "us-epa-index", 1, "gb-defra-index", 2));
        } else {
            o.addProperty("time_epoch", epoch);
            o.addProperty("time", time);
            for (String k : new String[]{"windchill_c", "heatindex_c"}) o.addProperty(k, t);
            o.addProperty("dewpoint_c", Math.round((t - (100 - humidity) / 5.0) * 10) / 10.0);
            o.addProperty("will_it_rain", 0);
            o.addProperty("chance_of_rain", "0");
            o.addProperty("will_it_snow", 0);
            o.addProperty("chance_of_snow", "0");
        }
        return o;
    }

    // ---------------------------------------------------------------- RSS

    static String xml(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** RSS 2.0 of a stored feed; items are dated an hour apart, the newest now. */
    String rss(JsonObject feed, String base) {
        SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
                + "xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n");
        b.append("<title>").append(xml(s(feed, "title"))).append("</title>\n<link>").append(base).append("/page/")
                .append(xml(s(feed, "id").replace(".xml", ""))).append(".html</link>\n<description>").append(xml(s(feed, "title"))).append("</description>\n");
        int i = 0;
        for (JsonElement e : feed.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            String link = base + "/page/" + s(feed, "id").replace(".xml", "") + "-" + (++i) + ".html";
            String img = s(it, "image");
            b.append("<item>\n<title>").append(xml(s(it, "title"))).append("</title>\n<link>").append(link).append("</link>\n<guid>")
                    .append(link).append("</guid>\n<pubDate>").append(rfc.format(new Date(System.currentTimeMillis() - (i - 1) * 3600000L)))
                    .append("</pubDate>\n<author>").append(xml(s(it, "author"))).append("</author>\n<description>")
                    .append(xml(s(it, "description"))).append("</description>\n<content:encoded>")
                    .append(xml("<p>" + s(it, "description") + "</p><img src=\"" + img + "\"/>")).append("</content:encoded>\n")
                    .append("<enclosure url=\"").append(xml(img)).append("\" type=\"image/jpeg\" length=\"0\"/>\n<media:content url=\"")
                    .append(xml(img)).append("\" medium=\"image\"/>\n<image>").append(xml(img)).append("</image>\n</item>\n");
        }
        return b.append("</channel>\n</rss>\n").toString();
    }
}
