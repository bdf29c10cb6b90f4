/*
 * Wraps the forecast days read from the "forecastday" array; the list is null when that key is
 * missing.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@lombok.Getter
public class Forecast {

@Expose
@SerializedName("forecastday")
private List<ForecastDay> forecastDays = null;

}
