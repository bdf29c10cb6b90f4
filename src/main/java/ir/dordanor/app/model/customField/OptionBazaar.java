/*
 * Holds one selectable option of a custom field as mapped from JSON by Gson, with plain getters
 * and setters and no logic of its own. Each field's JSON key comes from its @SerializedName, so
 * renaming a Java field leaves the wire format unchanged.
 */
package ir.dordanor.app.model.customField;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionBazaar {

    @SerializedName("option_id")
    @Expose
    private String optionId;
    @SerializedName("option_key")
    @Expose
    private String optionKey;
    @SerializedName("option_value")
    @Expose
    private String optionValue;
    /**
     * This is a boxed Boolean, so an option whose JSON lacks "selected" reads back as null rather
     * than false. Callers that unbox it must check for null first.
     */
    @SerializedName("selected")
    @Expose
    private Boolean selected;

    @SerializedName("custom_field_id")
    @Expose
    private String customFieldId;

    public String getCustomFieldId() {
        return customFieldId;
    }

    public void setCustomFieldId(String customFieldId) {
        this.customFieldId = customFieldId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionKey() {
        return optionKey;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

}
