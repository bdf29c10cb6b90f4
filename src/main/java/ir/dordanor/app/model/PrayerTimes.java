/*
 * Maps one JSON day of prayer and sun times for a city onto fields through Gson, using capitalised
 * keys such as "Imsaak" and "Noon". Times and dates stay as the strings the source sends; nothing
 * here parses or checks them, so comparing or formatting them is left to callers. Besides the
 * plain setters, every field has a with method that assigns the value and returns this. That lets
 * a caller build an instance in one chained expression.
 */
package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrayerTimes {

    /**
     * Key names are case-sensitive: a JSON "cityName" would not fill this field, and it would stay
     * null.
     */
    @SerializedName("CityLName")
    @Expose
    private String cityLName;
    @SerializedName("CityName")
    @Expose
    private String cityName;
    @SerializedName("CountryLName")
    @Expose
    private String countryLName;
    @SerializedName("CountryName")
    @Expose
    private String countryName;
    /**
     * Typed Object, so Gson keeps whatever shape arrives: a JSON string becomes a String, a number
     * becomes a Double (7 reads back as 7.0), an object becomes a map and an array becomes a list.
     * Callers must check the runtime type before casting. The key spelling "DayLenght" has to
     * match the JSON.
     */
    @SerializedName("DayLenght")
    @Expose
    private Object dayLenght;
    @SerializedName("Imsaak")
    @Expose
    private String imsaak;
    @SerializedName("Maghreb")
    @Expose
    private String maghreb;
    @SerializedName("Midnight")
    @Expose
    private String midnight;
    @SerializedName("Noon")
    @Expose
    private String noon;
    /**
     * Handled the same way as dayLenght: any JSON shape is accepted, and a null or missing key
     * leaves null.
     */
    @SerializedName("SimultaneityOfKaaba")
    @Expose
    private Object simultaneityOfKaaba;
    @SerializedName("Sunrise")
    @Expose
    private String sunrise;
    @SerializedName("Sunset")
    @Expose
    private String sunset;
    @SerializedName("TimeZone")
    @Expose
    private String timeZone;
    /**
     * Today and TodayQamari are both kept as raw strings; no calendar conversion happens in this
     * class.
     */
    @SerializedName("Today")
    @Expose
    private String today;
    @SerializedName("TodayQamari")
    @Expose
    private String todayQamari;

    public String getCityLName() {
        return cityLName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryLName() {
        return countryLName;
    }

    public String getCountryName() {
        return countryName;
    }

    public Object getDayLenght() {
        return dayLenght;
    }

    public String getImsaak() {
        return imsaak;
    }

    public String getMaghreb() {
        return maghreb;
    }

    public String getMidnight() {
        return midnight;
    }

    public String getNoon() {
        return noon;
    }

    public Object getSimultaneityOfKaaba() {
        return simultaneityOfKaaba;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getToday() {
        return today;
    }

    public String getTodayQamari() {
        return todayQamari;
    }

    public void setCityLName(String cityLName) {
        this.cityLName = cityLName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryLName(String countryLName) {
        this.countryLName = countryLName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDayLenght(Object dayLenght) {
        this.dayLenght = dayLenght;
    }

    public void setImsaak(String imsaak) {
        this.imsaak = imsaak;
    }

    public void setMaghreb(String maghreb) {
        this.maghreb = maghreb;
    }

    public void setMidnight(String midnight) {
        this.midnight = midnight;
    }

    public void setNoon(String noon) {
        this.noon = noon;
    }

    public void setSimultaneityOfKaaba(Object simultaneityOfKaaba) {
        this.simultaneityOfKaaba = simultaneityOfKaaba;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public void setTodayQamari(String todayQamari) {
        this.todayQamari = todayQamari;
    }

    /**
     * Assigns and returns this same instance, not a copy. For example, new
     * PrayerTimes().withCityName(a).withNoon(b) fills two fields of one object, and chaining on a
     * shared instance changes it for every holder.
     */
    public PrayerTimes withCityLName(String cityLName) {
        this.cityLName = cityLName;
        return this;
    }

    public PrayerTimes withCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public PrayerTimes withCountryLName(String countryLName) {
        this.countryLName = countryLName;
        return this;
    }

    public PrayerTimes withCountryName(String countryName) {
        this.countryName = countryName;
        return this;
    }

    /**
     * Accepts any Object, so the stored value may differ in type from what Gson would produce for
     * the same field.
     */
    public PrayerTimes withDayLenght(Object dayLenght) {
        this.dayLenght = dayLenght;
        return this;
    }

    public PrayerTimes withImsaak(String imsaak) {
        this.imsaak = imsaak;
        return this;
    }

    public PrayerTimes withMaghreb(String maghreb) {
        this.maghreb = maghreb;
        return this;
    }

    public PrayerTimes withMidnight(String midnight) {
        this.midnight = midnight;
        return this;
    }

    public PrayerTimes withNoon(String noon) {
        this.noon = noon;
        return this;
    }

    public PrayerTimes withSimultaneityOfKaaba(Object simultaneityOfKaaba) {
        this.simultaneityOfKaaba = simultaneityOfKaaba;
        return this;
    }

    public PrayerTimes withSunrise(String sunrise) {
        this.sunrise = sunrise;
        return this;
    }

    public PrayerTimes withSunset(String sunset) {
        this.sunset = sunset;
        return this;
    }

    public PrayerTimes withTimeZone(String timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public PrayerTimes withToday(String today) {
        this.today = today;
        return this;
    }

    public PrayerTimes withTodayQamari(String todayQamari) {
        this.todayQamari = todayQamari;
        return this;
    }

}
