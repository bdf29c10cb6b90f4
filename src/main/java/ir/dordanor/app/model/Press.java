/*
 * Maps one press item from the JSON keys "ID", "Title", "Nashrie", "Link", "nimtaapp" and "Date"
 * onto string fields with plain accessors; no value is parsed or checked, and a missing key leaves
 * null.
 */
package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Press {

    /**
     * Field iD is read and written through getID and setID; the JSON key is upper-case "ID", so a
     * lower-case "id" would not match.
     */
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Nashrie")
    @Expose
    private String nashrie;
    @SerializedName("Link")
    @Expose
    private String link;
    @SerializedName("nimtaapp")
    @Expose
    private String nimtaapp;
    /**
     * The date stays a string in whatever format the JSON carries.
     */
    @SerializedName("Date")
    @Expose
    private String date;

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNashrie() {
        return nashrie;
    }

    public void setNashrie(String nashrie) {
        this.nashrie = nashrie;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNimtaapp() {
        return nimtaapp;
    }

    public void setNimtaapp(String nimtaapp) {
        this.nimtaapp = nimtaapp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
