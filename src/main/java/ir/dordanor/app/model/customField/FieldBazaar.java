package ir.dordanor.app.model.customField;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One custom field of the ad form. type is "S", "R", "C", "T", "L" or "price-popup";
 * infoValue holds the current answer when an ad is edited.
 */
public class FieldBazaar {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * "1" when the field must be filled.
     */
    @SerializedName("isRequired")
    @Expose
    private String isRequired;
    @SerializedName("isNumber")
    @Expose
    private int isNumber;
    @SerializedName("infoValue")
    @Expose
    private String infoValue;
    @SerializedName("options")
    @Expose
    private List<OptionBazaar> options = null;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public int getIsNumber() {
        return isNumber;
    }

    public String getInfoValue() {
        return infoValue;
    }

    public void setInfoValue(String infoValue) {
        this.infoValue = infoValue;
    }

    public List<OptionBazaar> getOptions() {
        return options;
    }
}
