/*
 * Top-level object Gson builds from the response, holding the location, current, forecast and
 * error parts.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@lombok.Getter
public class WeatherResponse {

@Expose
@SerializedName("location")
private Location2 location;
@Expose
@SerializedName("current")
private CurrentWeather current;
@Expose
@SerializedName("forecast")
private Forecast forecast;
/**
 * Without an error key, getError returns this empty ApiError, not null.
 */
@Expose
@SerializedName("error")
private ApiError error = new ApiError();

}
