package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One RSS site or RSS category; link is its feed or sub-list address.
 */
public class ModelRss {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("titel")
    @Expose
    private String titel;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("link")
    @Expose
    private String link;

    public String getId() {
        return id;
    }

    public String getTitel() {
        return titel;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
