/*
 * Holds one notebook entry as Gson reads it, each field filled from the JSON key in its
 * SerializedName. Place and category arrive twice, as ids and as names (idCity and city,
 * idSubCategory and subCategory), all kept as text. The bookmark tally and the two point fields
 * are ints and myBookMark is a boolean, so a missing key gives 0 or false rather than null.
 * Setters exist for the title, description, pictures, bookmark tally, own-bookmark flag and
 * status, so those can change on the object after it is read.
 */
package ir.dordanor.app.model.notebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One notebook (directory) entry. Ids, coordinates and contacts arrive as text.
 */
public class Notebook {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("titel")
    @Expose
    private String titel;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("phone2")
    @Expose
    private String phone2;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("whatsapp")
    @Expose
    private String whatsapp;
    @SerializedName("telegram")
    @Expose
    private String telegram;
    @SerializedName("instagram")
    @Expose
    private String instagram;
    @SerializedName("twitter")
    @Expose
    private String twitter;
    @SerializedName("site")
    @Expose
    private String site;
    /**
     * Up to three picture URLs.
     */
    @SerializedName("image")
    @Expose
    private List<String> image = null;
    @SerializedName("idCategory")
    @Expose
    private String idCategory;
    @SerializedName("idSubCategory")
    @Expose
    private String idSubCategory;
    @SerializedName("idCity")
    @Expose
    private String idCity;
    @SerializedName("idState")
    @Expose
    private String idState;
    @SerializedName("subCategory")
    @Expose
    private String subCategory;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * Both coordinates are text; parse them with Double.parseDouble before using them as numbers,
     * and note that a missing key leaves null, which parseDouble rejects with an exception.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * "1" when the entry is shown on the map.
     */
    @SerializedName("showMap")
    @Expose
    private String showMap;
    @SerializedName("views")
    @Expose
    private String views;
    /**
     * An int, unlike views, so it can be changed by plain arithmetic; setBookMark and
     * setMyBookMark are independent, and nothing in this class keeps the tally and the flag in
     * step.
     */
    @SerializedName("bookMark")
    @Expose
    private int bookMark;
    /**
     * Whether this device bookmarked the entry.
     */
    @SerializedName("myBookMark")
    @Expose
    private boolean myBookMark;
    /**
     * Both point fields are ints and are 0 when their key is missing.
     */
    @SerializedName("countPoints")
    @Expose
    private int countPoints;
    @SerializedName("totalPoints")
    @Expose
    private int totalPoints;
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitel() {
        return titel;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getEmail() {
        return email;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getSite() {
        return site;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the key was missing.
     */
    public List<String> getImage() {
        return image;
    }

    /**
     * Stores the list passed in as it is, so later changes to that list show up in this entry.
     */
    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getIdCategory() {
        return idCategory;
    }

    public String getIdSubCategory() {
        return idSubCategory;
    }

    public String getIdCity() {
        return idCity;
    }

    public String getIdState() {
        return idState;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Text, so compare it with "1" through equals rather than ==.
     */
    public String getShowMap() {
        return showMap;
    }

    /**
     * Text, unlike the bookmark and point counts, so it needs parsing before any arithmetic.
     */
    public String getViews() {
        return views;
    }

    public int getBookMark() {
        return bookMark;
    }

    public void setBookMark(int bookMark) {
        this.bookMark = bookMark;
    }

    public boolean isMyBookMark() {
        return myBookMark;
    }

    public void setMyBookMark(boolean myBookMark) {
        this.myBookMark = myBookMark;
    }

    public int getCountPoints() {
        return countPoints;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
