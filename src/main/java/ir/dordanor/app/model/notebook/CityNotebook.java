package ir.dordanor.app.model.notebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One province with its cities, for the notebook city filter.
 */
public class CityNotebook {

    @SerializedName("stateName")
    @Expose
    private String stateName;
    @SerializedName("cities")
    @Expose
    private List<City> cities = null;

    public String getStateName() {
        return stateName;
    }

    public List<City> getCities() {
        return cities;
    }
}
