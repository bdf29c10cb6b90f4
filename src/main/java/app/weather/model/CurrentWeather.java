/*
 * Holds the current observation Gson parses from the "current" object, with a nested Condition and
 * a nested AirQuality. The boxed Integer and Double fields stay null when a key is missing, so
 * callers of the getters handle null before unboxing. Several fields, such as wind direction and
 * gusts, have no getter.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentWeather {

@lombok.Getter
@Expose
@SerializedName("last_updated_epoch")
private Integer lastUpdatedEpoch;
@Expose
@SerializedName("last_updated")
private String lastUpdated;
@lombok.Getter
@Expose
@SerializedName("temp_c")
private Double tempC;
/**
 * isDay comes as an Integer, not a boolean, so tests compare its numeric value.
 */
@lombok.Getter
@Expose
@SerializedName("is_day")
private Integer isDay;
@lombok.Getter
@Expose
@SerializedName("condition")
private Condition condition;
@lombok.Getter
@Expose
@SerializedName("wind_kph")
private Double windKph;
@Expose
@SerializedName("wind_degree")
private Integer windDegree;
@Expose
@SerializedName("wind_dir")
private String windDir;
@lombok.Getter
@Expose
@SerializedName("pressure_mb")
private Double pressureMb;
@Expose
@SerializedName("precip_mm")
private Double precipMm;
@lombok.Getter
@Expose
@SerializedName("humidity")
private Integer humidity;
@lombok.Getter
@Expose
@SerializedName("cloud")
private Integer cloud;
@lombok.Getter
@Expose
@SerializedName("feelslike_c")
private Double feelsLikeC;
@lombok.Getter
@Expose
@SerializedName("vis_km")
private Double visKm;
@lombok.Getter
@Expose
@SerializedName("uv")
private Double uv;
@Expose
@SerializedName("gust_kph")
private Double gustKph;
@lombok.Getter
@Expose
@SerializedName("air_quality")
private AirQuality airQuality;

}
