/*
 * Gson model for one entry holding numeric readings, a nested Temp object and a list of Weather
 * objects. All fields are boxed, so any key missing from the JSON leaves its field null.
 */
package ir.dordanor.app.model.modelWeather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Inside this class the simple name List means this class itself, which is why the weather field
 * and its accessors spell out java.util.List.
 */
public class List {

    /**
     * The Integer fields are read with Gson's integer adapter, which rejects a fractional JSON
     * number such as 12.5. Pressure, rain and speed are Float and accept fractions.
     */
    @Expose
    @SerializedName("clouds")
    private Integer clouds;
    @Expose
    @SerializedName("deg")
    private Integer deg;
    @Expose
    @SerializedName("dt")
    private Integer dt;
    @Expose
    @SerializedName("humidity")
    private Integer humidity;
    @Expose
    @SerializedName("pressure")
    private Float pressure;
    @Expose
    @SerializedName("rain")
    private Float rain;
    @Expose
    @SerializedName("speed")
    private Float speed;
    @Expose
    @SerializedName("temp")
    private Temp temp;
    /**
     * Starts null. A JSON array of objects under "weather" becomes a list of Weather instances,
     * and an absent key leaves null.
     */
    @Expose
    @SerializedName("weather")
    private java.util.List<Weather> weather = null;

    public Integer getClouds() {
        return clouds;
    }

    public Integer getDeg() {
        return deg;
    }

    public Integer getDt() {
        return dt;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public Float getPressure() {
        return pressure;
    }

    public Float getRain() {
        return rain;
    }

    public Float getSpeed() {
        return speed;
    }

    public Temp getTemp() {
        return temp;
    }

    public java.util.List<Weather> getWeather() {
        return weather;
    }

    public void setClouds(Integer clouds) {
        this.clouds = clouds;
    }

    public void setDeg(Integer deg) {
        this.deg = deg;
    }

    public void setDt(Integer dt) {
        this.dt = dt;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public void setPressure(Float pressure) {
        this.pressure = pressure;
    }

    public void setRain(Float rain) {
        this.rain = rain;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public void setTemp(Temp temp) {
        this.temp = temp;
    }

    public void setWeather(java.util.List<Weather> weather) {
        this.weather = weather;
    }


}
