package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tile of the home grid. activity names the screen a tap opens; more carries that
 * screen's extra value (a list link, an RSS level or a price source).
 */
public class Category {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("titel")
    @Expose
    private String titel;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("activity")
    @Expose
    private String activity;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("more")
    @Expose
    private String more;

    public String getId() {
        return id;
    }

    public String getTitel() {
        return titel;
    }

    public String getPic() {
        return pic;
    }

    public String getActivity() {
        return activity;
    }

    public String getUrl() {
        return url;
    }

    public String getMore() {
        return more;
    }
}
