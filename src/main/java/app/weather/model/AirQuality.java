/*
 * Holds pollutant readings and two index values, each filled by Gson from the JSON key in its
 * @SerializedName.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AirQuality {
@Expose
@SerializedName("co")
private Double carbonMonoxide;
@Expose
@SerializedName("no2")
private Double nitrogenDioxide;
@Expose
@SerializedName("o3")
private Double ozone;
@Expose
@SerializedName("so2")
private Double sulphurDioxide;
@Expose
@SerializedName("pm2_5")
private Double particulateMatter25;
@Expose
@SerializedName("pm10")
private Double particulateMatter10;
/**
 * Only this index has a getter; the other readings are private with no accessor, so only
 * reflection, as Gson uses, reaches them.
 */
@lombok.Getter
@Expose
@SerializedName("us-epa-index")
private Integer usEpaIndex;
@Expose
@SerializedName("gb-defra-index")
private Integer gbDefraIndex;

}
