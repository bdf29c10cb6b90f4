/*
 * Holds one city as Gson reads it; all three fields are text and read-only, and a missing key
 * leaves its field null.
 */
package ir.dordanor.app.model.notebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One city of a province.
 */
public class City {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("stateId")
    @Expose
    private String stateId;
    @SerializedName("cityName")
    @Expose
    private String cityName;

    public String getId() {
        return id;
    }

    public String getStateId() {
        return stateId;
    }

    public String getCityName() {
        return cityName;
    }
}
