/*
 * Parses a Telegram reply into a list of Telegram entries. Success is read from errorTelegram, a
 * boxed Boolean that is null when the key is missing, so unboxing it directly can throw.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.Telegram;

import java.util.List;

public class TelegramResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("errorTelegram")
    @Expose
    private Boolean errorTelegram;
    @SerializedName("telegram")
    @Expose
    private List<Telegram> telegrams = null;

    public Boolean getErrorTelegram() {
        return errorTelegram;
    }

    public List<Telegram> getTelegrams() {
        return telegrams;
    }

}
