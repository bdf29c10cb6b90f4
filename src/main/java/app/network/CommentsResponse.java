/*
 * Gson target for a comments reply, holding the comment list and two separate error flags, one
 * from the general error key and one from errorComments. Both flags are boxed Booleans and read
 * null when their key is absent.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.Comments;

import java.util.List;

public class CommentsResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("errorComments")
    @Expose
    private Boolean errorComments;
    @SerializedName("comments")
    @Expose
    private List<Comments> comments = null;

    public List<Comments> getComments() {
        return comments;
    }

    public Boolean getError() {
        return error;
    }

    public Boolean getErrorComments() {
        return errorComments;
    }

}
