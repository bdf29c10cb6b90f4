package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message the admin sent to the user.
 */
public class PayamNotify {

    /**
     * Set only on the placeholder entry the server sends with an empty page.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("titel")
    @Expose
    private String titel;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("date_message")
    @Expose
    private String date_message;

    public Boolean getError() {
        return error;
    }

    public String getTitel() {
        return titel;
    }

    public String getText() {
        return text;
    }

    public String getDate_message() {
        return date_message;
    }
}
