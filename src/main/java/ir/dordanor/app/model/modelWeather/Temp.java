/*
 * Gson model for the nested "temp" object of the weather List class, with six Float readings bound
 * to keys of the same names.
 */
package ir.dordanor.app.model.modelWeather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Temp {

    /**
     * Each field is a boxed Float, so a missing key gives null rather than 0, and unboxing a
     * getter result into a float without a check throws NullPointerException. JSON numbers are
     * narrowed to float precision. Values are stored as read, and no ordering between min and max
     * is enforced here.
     */
    @Expose
    @SerializedName("day")
    private Float day;
    @Expose
    @SerializedName("eve")
    private Float eve;
    @Expose
    @SerializedName("max")
    private Float max;
    @Expose
    @SerializedName("min")
    private Float min;
    @Expose
    @SerializedName("morn")
    private Float morn;
    @Expose
    @SerializedName("night")
    private Float night;

    public Float getDay() {
        return day;
    }

    public Float getEve() {
        return eve;
    }

    public Float getMax() {
        return max;
    }

    public Float getMin() {
        return min;
    }

    public Float getMorn() {
        return morn;
    }

    public Float getNight() {
        return night;
    }

    public void setDay(Float day) {
        this.day = day;
    }

    public void setEve(Float eve) {
        this.eve = eve;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public void setMin(Float min) {
        this.min = min;
    }

    public void setMorn(Float morn) {
        this.morn = morn;
    }

    public void setNight(Float night) {
        this.night = night;
    }


}
