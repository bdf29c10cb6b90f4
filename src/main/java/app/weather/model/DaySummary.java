/*
 * Holds one forecast day's totals as Gson reads them from the "day" object, plus fields the JSON
 * doesn't supply: the hour list and the rain, snow and hourly counts, which have setters for other
 * code to fill. The float fields default to 0 when their key is absent, while the Integer fields
 * stay null, so only for the floats does a missing value look like a real zero.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DaySummary {
@lombok.Getter
@lombok.Setter
@Expose
@SerializedName("maxtemp_c")
private float maxTempC;
@lombok.Getter
@lombok.Setter
@Expose
@SerializedName("mintemp_c")
private float minTempC;
@lombok.Getter
@lombok.Setter
@Expose
@SerializedName("avgtemp_c")
private float avgTempC;
@Expose
@SerializedName("maxwind_kph")
private float maxWindKph;
@lombok.Getter
@Expose
@SerializedName("totalprecip_mm")
private float totalPrecipMm;
@lombok.Getter
@Expose
@SerializedName("avgvis_km")
private float avgVisKm;
@lombok.Getter
@Expose
@SerializedName("avghumidity")
private float avgHumidity;
@Expose
@SerializedName("daily_will_it_rain")
private Integer dailyWillItRain;
@lombok.Getter
@lombok.Setter
@Expose
@SerializedName("daily_chance_of_rain")
private String dailyChanceOfRain;
@Expose
@SerializedName("daily_will_it_snow")
private Integer dailyWillItSnow;
@Expose
@SerializedName("daily_chance_of_snow")
private String dailyChanceOfSnow;
@lombok.Getter
@lombok.Setter
@Expose
@SerializedName("condition")
private Condition condition;
@Expose
@SerializedName("uv")
private float uv;
    @lombok.Getter
    @lombok.Setter
    private List<HourWeather> hours; // hourly entries
    @lombok.Getter
    @lombok.Setter
    private int rainHours;
    @lombok.Getter
    @lombok.Setter
    private int snowHours;
    @lombok.Getter
    @lombok.Setter
    private int hourlyCount;

    // Value is ignored.
    public void setStartEpoch(long epoch) {}

    // Value is ignored.
    public void setEndEpoch(long epoch) {}

}
