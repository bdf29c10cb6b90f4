/*
 * Holds the day's sun and moon times, moon phase and illumination, all kept as the raw JSON
 * strings; with no getters, only reflection reads them.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Astro {

@Expose
@SerializedName("sunrise")
private String sunrise;
@Expose
@SerializedName("sunset")
private String sunset;
@Expose
@SerializedName("moonrise")
private String moonrise;
@Expose
@SerializedName("moonset")
private String moonset;
@Expose
@SerializedName("moon_phase")
private String moonPhase;
@Expose
@SerializedName("moon_illumination")
private String moonIllumination;

}
