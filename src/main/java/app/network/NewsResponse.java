/*
 * Gson model for a news reply that bundles news items, category and banner lists, an advertising
 * block, image strings, tags and podcasts. Every field is bound to its JSON key by
 * @SerializedName, and a missing key leaves that field null. isError and getError return the same
 * flag, while errorNews is a separate flag with its own getter.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.News;
import ir.dordanor.app.model.Podcast;

import java.util.List;

public class NewsResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("errorNews")
    @Expose
    private Boolean errorNews;
    @SerializedName("news")
    @Expose
    private List<News> news = null;
    /**
     * Holds News objects even though it comes from the categorys key.
     */
    @SerializedName("categorys")
    @Expose
    private List<News> categorys = null;
    @SerializedName("banners")
    @Expose
    private List<News> banners = null;
    @SerializedName("activeAdvertising")
    @Expose
    private String activeAdvertising;
    @SerializedName("urlAdvertising")
    @Expose
    private String urlAdvertising;
    @SerializedName("picAdvertising")
    @Expose
    private String picAdvertising;
    @SerializedName("Images")
    @Expose
    private List<String> images = null;
    /**
     * Tag texts and tag ids come as two separate arrays; nothing here ties their lengths together,
     * so pairing them by index needs a length check.
     */
    @SerializedName("tagsText")
    @Expose
    private String[] tagsText = null;
    @SerializedName("tagsID")
    @Expose
    private String[] tagsId = null;
    /**
     * The key is Podcast with a capital P, and Gson matches key names case-sensitively.
     */
    @SerializedName("Podcast")
    @Expose
    private List<Podcast> podcasts = null;

    public String getActiveAdvertising() {
        return activeAdvertising;
    }

    public List<News> getBanners() {
        return banners;
    }

    public List<News> getCategorys() {
        return categorys;
    }

    public Boolean getError() {
        return error;
    }

    public Boolean getErrorNews() {
        return errorNews;
    }

    public List<String> getImages() {
        return images;
    }

    public List<News> getNews() {
        return news;
    }

    public String getPicAdvertising() {
        return picAdvertising;
    }

    public String[] getTagsId() {
        return tagsId;
    }

    public String[] getTagsText() {
        return tagsText;
    }

    public String getUrlAdvertising() {
        return urlAdvertising;
    }

    public Boolean isError() {
        return error;
    }
}
