/*
 * Parses a messages reply into a list of PayamNotify items. The flag readable through
 * getErrorMessage comes from the errorMessage key; the general error key and error_msg are parsed
 * but have no getter here.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.PayamNotify;

import java.util.List;

public class MessagesResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("errorMessage")
    @Expose
    private Boolean errorMessage;
    @SerializedName("messages")
    @Expose
    private List<PayamNotify> messages = null;

    public Boolean getErrorMessage() {
        return errorMessage;
    }

    public List<PayamNotify> getMessages() {
        return messages;
    }
}
