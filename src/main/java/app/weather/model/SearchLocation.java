/*
 * A place record with id, name, region, country, coordinates and url, filled by Gson; as in
 * Location2, only name and region have getters.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchLocation {
@Expose
@SerializedName("id")
private Integer id;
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
@SerializedName("url")
private String url;

}
