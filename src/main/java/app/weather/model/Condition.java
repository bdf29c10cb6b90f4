/*
 * Weather condition as text, icon path and numeric code; icon and code have getters, text does
 * not.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Condition {

@Expose
@SerializedName("text")
private String text;
@lombok.Getter
@Expose
@SerializedName("icon")
private String icon;
@lombok.Getter
@Expose
@SerializedName("code")
private Integer code;

}
