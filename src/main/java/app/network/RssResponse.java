/*
 * Parses an RSS reply into a list of ModelRss items with an errorRss flag; the general error and
 * error_msg keys are parsed but have no getter here.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.ModelRss;

import java.util.List;

public class RssResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("errorRss")
    @Expose
    private Boolean errorRss;
    @SerializedName("rss")
    @Expose
    private List<ModelRss> rss = null;

    public Boolean getErrorRss() {
        return errorRss;
    }
    public List<ModelRss> getRss() {
        return rss;
    }
}
