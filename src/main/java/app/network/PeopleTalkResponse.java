/*
 * Gson model for a people-talk reply holding a list of PeopleTalk entries and two error flags,
 * error and errorPeopleTalk. getData and getPeopleTalks return the same list, and isError and
 * getError return the same general flag, so either member of each pair gives the same result.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.PeopleTalk;

import java.util.List;

public class PeopleTalkResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("errorPeopleTalk")
    @Expose
    private Boolean errorPeopleTalk;
    @SerializedName("peopleTalk")
    @Expose
    private List<PeopleTalk> peopleTalks = null;

    public Boolean getError() {
        return error;
    }

    public Boolean getErrorPeopleTalk() {
        return errorPeopleTalk;
    }

    public List<PeopleTalk> getPeopleTalks() {
        return peopleTalks;
    }

    public List<PeopleTalk> getData() {
        return peopleTalks;
    }

    public Boolean isError() {
        return error;
    }
}
