/*
 * Holds the result of an insert request: an error flag and message, an isSet flag, the insert
 * value, a bazaar user id, and text and pic strings. isError and getError return the same field,
 * and text and pic have no getters in this class.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsertResultResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("isSet")
    @Expose
    private Boolean isSet;
    /**
     * The insert outcome arrives as a String, not as a number or a flag.
     */
    @SerializedName("insert")
    @Expose
    private String insert;
    @SerializedName("idUserBazaar")
    @Expose
    private String idUserBazaar;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("pic")
    @Expose
    private String pic;

    public Boolean getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getIdUserBazaar() {
        return idUserBazaar;
    }

    public String getInsert() {
        return insert;
    }

    public Boolean getIsSet() {
        return isSet;
    }

    public Boolean isError() {
        return error;
    }
}
