/*
 * Holds the admin statistics reply that Gson maps from JSON: each counter arrives as a String
 * keyed by a server field name, alongside an error flag. Callers read values only through the
 * getters; there are no setters, so an instance is filled solely by deserialization.
 */
package app.admin.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdminStatsResponse {

    /**
     * Counts are kept as Strings, so a caller needing arithmetic must parse them and handle null
     * when a key is missing from the reply, since Gson then leaves the field unset.
     */
    @SerializedName("CountTelegram")
    @Expose
    private String telegramCount;
    /**
     * The SerializedName values must match the JSON keys exactly as written, including spellings
     * that differ from the Java names, such as CountVisibePeoplesTalk for visiblePeopleTalkCount;
     * changing them to follow the Java names would leave these fields null.
     */
    @SerializedName("CountVisibePeoplesTalk")
    @Expose
    private String visiblePeopleTalkCount;
    @SerializedName("CountInVisibePeoplesTalk")
    @Expose
    private String invisiblePeopleTalkCount;
    @SerializedName("CountVisibeImageUpload")
    @Expose
    private String visibleImageUploadCount;
    @SerializedName("CountInVisibeImageUpload")
    @Expose
    private String invisibleImageUploadCount;
    @SerializedName("CountVisibelNotebook")
    @Expose
    private String visibleNotebookCount;
    @SerializedName("CountInVisibelNotebook")
    @Expose
    private String invisibleNotebookCount;
    /**
     * News and comments get an overall count plus visible, invisible and reject counts, while
     * people talk, image upload and notebook get only the visible and invisible pair.
     */
    @SerializedName("CountAllNews")
    @Expose
    private String allNewsCount;
    @SerializedName("CountVisibelNews")
    @Expose
    private String visibleNewsCount;
    @SerializedName("CountInVisibelNews")
    @Expose
    private String invisibleNewsCount;
    @SerializedName("CountRejectNews")
    @Expose
    private String rejectNewsCount;
    @SerializedName("CountAllComments")
    @Expose
    private String allCommentsCount;
    @SerializedName("CountVisibelComments")
    @Expose
    private String visibleCommentsCount;
    @SerializedName("CountInVisibeComments")
    @Expose
    private String invisibleCommentsCount;
    @SerializedName("CountRejectComments")
    @Expose
    private String rejectCommentsCount;
    @SerializedName("CountUser")
    @Expose
    private String userCount;
    @SerializedName("CountDevices")
    @Expose
    private String deviceCount;
    @SerializedName("CountReports")
    @Expose
    private String reportsCount;
    /**
     * This is a boxed Boolean, so getError can return null when the key is absent; callers should
     * not auto-unbox it directly in a condition.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;

    public String getAllCommentsCount() {
        return allCommentsCount;
    }

    public String getAllNewsCount() {
        return allNewsCount;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public String getInvisibleCommentsCount() {
        return invisibleCommentsCount;
    }

    public String getInvisibleImageUploadCount() {
        return invisibleImageUploadCount;
    }

    public String getInvisiblePeopleTalkCount() {
        return invisiblePeopleTalkCount;
    }

    public String getInvisibleNewsCount() {
        return invisibleNewsCount;
    }

    public String getInvisibleNotebookCount() {
        return invisibleNotebookCount;
    }

    public String getRejectCommentsCount() {
        return rejectCommentsCount;
    }

    public String getRejectNewsCount() {
        return rejectNewsCount;
    }

    public String getReportsCount() {
        return reportsCount;
    }

    public String getTelegramCount() {
        return telegramCount;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getVisibleImageUploadCount() {
        return visibleImageUploadCount;
    }

    public String getVisiblePeopleTalkCount() {
        return visiblePeopleTalkCount;
    }

    public String getVisibleCommentsCount() {
        return visibleCommentsCount;
    }

    public String getVisibleNewsCount() {
        return visibleNewsCount;
    }

    public String getVisibleNotebookCount() {
        return visibleNotebookCount;
    }

    public Boolean getError() {
        return error;
    }
}
