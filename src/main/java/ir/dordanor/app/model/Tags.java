/*
 * Pairs a tag's id with its name, read from the JSON keys "idTag" and "NameTag" through Gson; both
 * are strings with plain accessors.
 */
package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tags {
    @SerializedName("idTag")
    @Expose
    private String idTag;

    public String getIdTag() {
        return idTag;
    }

    public String getNameTag() {
        return NameTag;
    }

    public void setIdTag(String idTag) {
        this.idTag = idTag;
    }

    /**
     * Parameter nameTag differs from field NameTag only by case, so the bare assignment targets
     * the field.
     */
    public void setNameTag(String nameTag) {
        NameTag = nameTag;
    }

    @SerializedName("NameTag")
    @Expose
    private String NameTag;
}
