/*
 * Gson model for the "result" object inside HamyarNerkh. It holds two lists of strings, from
 * "timeUpdate" and "timeCurrent", and a list of ListNerkh items from "list".
 */
package ir.dordanor.app.model.modelNerkh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultNerkh {

    /**
     * Each list starts null and stays null when its key is missing, so callers check before
     * iterating. An empty JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("timeUpdate")
    private List<String> timeUpdate = null;
    @Expose
    @SerializedName("timeCurrent")
    private List<String> timeCurrent = null;
    @Expose
    @SerializedName("list")
    private List<ListNerkh> list = null;

    public List<ListNerkh> getList() {
        return list;
    }

    public List<String> getTimeCurrent() {
        return timeCurrent;
    }

    public List<String> getTimeUpdate() {
        return timeUpdate;
    }

    public void setList(List<ListNerkh> list) {
        this.list = list;
    }

    public void setTimeCurrent(List<String> timeCurrent) {
        this.timeCurrent = timeCurrent;
    }

    public void setTimeUpdate(List<String> timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

}
