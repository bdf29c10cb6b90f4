/*
 * Holds one user-sent photo post as Gson reads it, each field filled from the JSON key in its
 * SerializedName. Every field is text, so a missing key leaves its field null. The name, title,
 * text and status have setters and can be changed on the object after it is read; the rest are
 * read-only.
 */
package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One photo a user sent in, with its title and text. Counts arrive as text.
 */
public class ImageUpload {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("idUser")
    @Expose
    private String idUser;
    @SerializedName("nameUser")
    @Expose
    private String nameUser;
    @SerializedName("picUser")
    @Expose
    private String picUser;
    @SerializedName("titel")
    @Expose
    private String titel;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * A missing key leaves this null rather than "0", so check it before calling Integer.parseInt,
     * which rejects null.
     */
    @SerializedName("visit_post")
    @Expose
    private String visit_post;
    @SerializedName("comment_count")
    @Expose
    private String comment_count;
    /**
     * "1" published, "0" waiting for the admin.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("ip_address")
    @Expose
    private String ip_address;

    public String getId() {
        return id;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getNameUser() {
        return nameUser;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public String getPicUser() {
        return picUser;
    }

    public String getTitel() {
        return titel;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPic() {
        return pic;
    }

    public String getDate() {
        return date;
    }

    public String getVisit_post() {
        return visit_post;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any text; nothing checks that it is "1" or "0".
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getIp_address() {
        return ip_address;
    }
}
