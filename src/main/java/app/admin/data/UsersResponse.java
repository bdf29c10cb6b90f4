/*
 * Gson model for the users reply, exposing a general error flag, a users-specific errorUsers flag
 * and the list of User records.
 */
package app.admin.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.User;

import java.util.List;

public class UsersResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("errorUsers")
    @Expose
    private Boolean errorUsers;
    @SerializedName("error_msg")
    @Expose
    private String errorMessage;
    /**
     * This stays null if the users key is missing; both flags are boxed and may be null too.
     */
    @SerializedName("users")
    @Expose
    private List<User> users = null;

    public Boolean getError() {
        return error;
    }

    public Boolean getErrorUsers() {
        return errorUsers;
    }

    public List<User> getUsers() {
        return users;
    }
}
