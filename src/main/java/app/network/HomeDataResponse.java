/*
 * Carries the home screen reply: category and banner lists, per-section error flags and update
 * info made of a version code, a force flag and a link. Several getters duplicate others under a
 * second name, such as getVersion_code for getVersionCode and getSpecialNews for getBanners, and
 * each pair returns the same field.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.Category;
import ir.dordanor.app.model.News;

import java.util.List;

public class HomeDataResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("errorUpdate")
    @Expose
    private Boolean errorUpdate;
    @SerializedName("errorCategory")
    @Expose
    private Boolean errorCategory;
    /**
     * Primitive ints read 0 when the key is missing, unlike the boxed error flags, which read
     * null.
     */
    @SerializedName("version_code")
    @Expose
    private int versionCode;
    @SerializedName("force_update")
    @Expose
    private int forceUpdate;
    @SerializedName("link_update")
    @Expose
    private String linkUpdate;
    @SerializedName("category")
    @Expose
    private List<Category> category = null;
    @SerializedName("banners")
    @Expose
    private List<News> banners = null;
    /**
     * Initialised to true; Gson keeps this value when the reply has no Tapsell key, because the
     * class's default constructor runs before fields are filled.
     */
    @SerializedName("Tapsell")
    @Expose
    private boolean tapsell = true;

    public List<News> getBanners() {
        return banners;
    }

    public List<Category> getCategory() {
        return category;
    }

    public Boolean getErrorCategory() {
        return errorCategory;
    }

    public Boolean getErrorUpdate() {
        return errorUpdate;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getLinkUpdate() {
        return linkUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean getTapsell() {
        return tapsell;
    }

    public List<Category> getCategorys() {
        return category;
    }

    public List<News> getSpecialNews() {
        return banners;
    }

    public int getVersion_code() {
        return versionCode;
    }

    public int getForce_update() {
        return forceUpdate;
    }

    public String getLink_update() {
        return linkUpdate;
    }
}
