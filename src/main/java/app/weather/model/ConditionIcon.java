/*
 * Pairs a condition code with day and night strings and an integer icon; every field except the
 * icon has a getter.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConditionIcon {
@lombok.Getter
@Expose
@SerializedName("code")
private Integer code;
@lombok.Getter
@Expose
@SerializedName("day")
private String day;
@lombok.Getter
@Expose
@SerializedName("night")
private String night;
@Expose
@SerializedName("icon")
private Integer icon;

}
