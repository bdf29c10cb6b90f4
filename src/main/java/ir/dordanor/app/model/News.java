/*
 * Holds one post as Gson reads it, each field filled from the JSON key in its SerializedName.
 * Every field is text or a list of text, so counts need parsing and any missing key leaves its
 * field null. Setters exist only for the title, date, excerpt, content, author, source, picture
 * and guid, so an object filled by hand carries just those and leaves every other field, id
 * included, null. post_author has a setter but no getter, so nothing in this class reads it back.
 */
package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One news article, gallery or video as returned by the server; post_type tells which.
 * Counts and the advertising flag arrive as text. RssListNewsActivity also fills one locally from a feed item.
 */
public class News {

    /**
     * No setter, so a News filled through the setters keeps this null.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("post_type")
    @Expose
    private String post_type;
    @SerializedName("post_title")
    @Expose
    private String post_title;
    @SerializedName("post_date")
    @Expose
    private String post_date;
    @SerializedName("post_excerpt")
    @Expose
    private String post_excerpt;
    @SerializedName("post_content")
    @Expose
    private String post_content;
    @SerializedName("post_author")
    @Expose
    private String post_author;
    @SerializedName("sarTitr")
    @Expose
    private String sarTitr;
    @SerializedName("nevisande")
    @Expose
    private String nevisande;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("pic")
    @Expose
    private String pic;
    /**
     * Picture URLs of a gallery; null when the item has none. Callers put the main pic first.
     */
    @SerializedName("images")
    @Expose
    private List<String> images = null;
    /**
     * Sent as its own text value, separate from images; nothing here keeps it in step with the
     * list's size.
     */
    @SerializedName("countImages")
    @Expose
    private String countImages;
    @SerializedName("visit_post")
    @Expose
    private String visit_post;
    @SerializedName("comment_count")
    @Expose
    private String comment_count;
    /**
     * Video links by quality, "" when that quality is missing.
     */
    @SerializedName("link_720")
    @Expose
    private String link_720;
    @SerializedName("link_480")
    @Expose
    private String link_480;
    @SerializedName("link_360")
    @Expose
    private String link_360;
    @SerializedName("link_240")
    @Expose
    private String link_240;
    /**
     * "1" shows the banner picAdvertising that opens urlAdvertising.
     */
    @SerializedName("activeAdvertising")
    @Expose
    private String activeAdvertising;
    @SerializedName("picAdvertising")
    @Expose
    private String picAdvertising;
    @SerializedName("urlAdvertising")
    @Expose
    private String urlAdvertising;
    /**
     * One of the few fields with a setter, so a hand-filled object can have a guid while its id
     * stays null.
     */
    @SerializedName("guid")
    @Expose
    private String guid;

    public String getId() {
        return id;
    }

    public String getPost_type() {
        return post_type;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getPost_excerpt() {
        return post_excerpt;
    }

    public void setPost_excerpt(String post_excerpt) {
        this.post_excerpt = post_excerpt;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    /**
     * No getter reads this back in this class.
     */
    public void setPost_author(String post_author) {
        this.post_author = post_author;
    }

    public String getSarTitr() {
        return sarTitr;
    }

    public String getNevisande() {
        return nevisande;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns the stored list itself, not a copy, so any insertion a caller makes changes this
     * object; check for null first.
     */
    public List<String> getImages() {
        return images;
    }

    public String getCountImages() {
        return countImages;
    }

    /**
     * Text from the server; parse it before comparing or adding, and expect null when the key is
     * absent.
     */
    public String getVisit_post() {
        return visit_post;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getLink_720() {
        return link_720;
    }

    public String getLink_480() {
        return link_480;
    }

    public String getLink_360() {
        return link_360;
    }

    public String getLink_240() {
        return link_240;
    }

    public String getActiveAdvertising() {
        return activeAdvertising;
    }

    public String getPicAdvertising() {
        return picAdvertising;
    }

    public String getUrlAdvertising() {
        return urlAdvertising;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
