/*
 * Place details Gson reads from the "location" object, including coordinates, time zone and local
 * time. Only name and region have getters; the boxed lat and lon stay null when missing.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location2 {

@lombok.Getter
@Expose
@SerializedName("name")
private String name;
@lombok.Getter
@Expose
@SerializedName("region")
private String region;
@Expose
@SerializedName("country")
private String country;
@Expose
@SerializedName("lat")
private Double lat;
@Expose
@SerializedName("lon")
private Double lon;
@Expose
@SerializedName("tz_id")
private String tzId;
@Expose
@SerializedName("localtime_epoch")
private Integer localtimeEpoch;
@Expose
@SerializedName("localtime")
private String localtime;

}
