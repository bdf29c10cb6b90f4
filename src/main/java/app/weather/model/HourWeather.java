/*
 * Holds one hour of forecast data parsed by Gson from an entry of the "hour" array, with a nested
 * HourCondition. Only the time epoch, temperature, condition and rain chance have getters, and the
 * rain and snow chances come as strings. Primitive float fields read 0 when a key is missing,
 * while Integer fields stay null.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HourWeather {

@lombok.Getter
@Expose
@SerializedName("time_epoch")
private Integer timeEpoch;
@Expose
@SerializedName("time")
private String time;
@lombok.Getter
@Expose
@SerializedName("temp_c")
private float tempC;
@Expose
@SerializedName("is_day")
private Integer isDay;
@lombok.Getter
@Expose
@SerializedName("condition")
private HourCondition condition;
@Expose
@SerializedName("wind_kph")
private float windKph;
@Expose
@SerializedName("wind_degree")
private Integer windDegree;
@Expose
@SerializedName("wind_dir")
private String windDir;
@Expose
@SerializedName("pressure_mb")
private float pressureMb;
@Expose
@SerializedName("precip_mm")
private float precipMm;
@Expose
@SerializedName("humidity")
private Integer humidity;
@Expose
@SerializedName("cloud")
private Integer cloud;
@Expose
@SerializedName("feelslike_c")
private float feelsLikeC;
@Expose
@SerializedName("windchill_c")
private float windChillC;
@Expose
@SerializedName("heatindex_c")
private float heatIndexC;
@Expose
@SerializedName("dewpoint_c")
private float dewPointC;
@Expose
@SerializedName("will_it_rain")
private Integer willItRain;
@lombok.Getter
@Expose
@SerializedName("chance_of_rain")
private String chanceOfRain;
@Expose
@SerializedName("will_it_snow")
private Integer willItSnow;
@Expose
@SerializedName("chance_of_snow")
private String chanceOfSnow;
@Expose
@SerializedName("vis_km")
private float visKm;
@Expose
@SerializedName("gust_kph")
private float gustKph;
@Expose
@SerializedName("uv")
private float uv;

    /**
     * The only setter in the class; it replaces the parsed temperature, so later getTempC calls
     * return the new value rather than the one from the JSON.
     */
    public void setTempC(float tempC) {
        this.tempC = tempC;
    }
}
