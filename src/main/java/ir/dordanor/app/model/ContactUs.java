package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message sent to the admin through the contact form.
 */
public class ContactUs {

    /**
     * Set only on the placeholder entry the server sends with an empty page.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("nameUser")
    @Expose
    private String nameUser;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("date")
    @Expose
    private String date;

    public Boolean getError() {
        return error;
    }

    public String getNameUser() {
        return nameUser;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }
}
