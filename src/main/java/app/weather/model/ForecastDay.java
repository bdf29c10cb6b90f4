/*
 * One forecast day: its date and epoch, a DaySummary, an Astro and the HourWeather list from
 * "hour"; the hour list stays null if that key is missing.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ForecastDay {
@Expose
@SerializedName("date")
private String date;
@lombok.Getter
@Expose
@SerializedName("date_epoch")
private Integer dateEpoch;
@lombok.Getter
@Expose
@SerializedName("day")
private DaySummary day;
@Expose
@SerializedName("astro")
private Astro astro;
@lombok.Getter
@Expose
@SerializedName("hour")
private List<HourWeather> hours = null;

}
