/*
 * Hourly condition text, icon and code; only icon has a getter, unlike Condition, where code has
 * one too.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HourCondition {
@Expose
@SerializedName("text")
private String text;
@lombok.Getter
@Expose
@SerializedName("icon")
private String icon;
@Expose
@SerializedName("code")
private Integer code;

}
