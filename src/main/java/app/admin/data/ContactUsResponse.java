/*
 * Gson model for a contact-us list reply, exposing the returned ContactUs entries and the
 * errorContactUs flag.
 */
package app.admin.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.ContactUs;

import java.util.List;

public class ContactUsResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("errorContactUs")
    @Expose
    private Boolean errorContactUs;
    @SerializedName("error_msg")
    @Expose
    private String errorMessage;
    /**
     * This stays null when the reply has no contactUsList key, so callers must null-check it
     * before iterating.
     */
    @SerializedName("contactUsList")
    @Expose
    private List<ContactUs> contactUsList = null;

    public List<ContactUs> getContactUsList() {
        return contactUsList;
    }

    public Boolean getErrorContactUs() {
        return errorContactUs;
    }
}
