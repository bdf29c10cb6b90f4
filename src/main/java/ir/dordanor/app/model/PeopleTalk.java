/*
 * Holds one entry of a threaded discussion as Gson reads it from JSON. Each nested entry is kept
 * in the reply list as another PeopleTalk, so a whole thread deserializes as a tree in one pass.
 * Every field has a plain getter and setter and there is no logic, so callers can read or fill
 * fields in any order. Keys in SerializedName must match the JSON exactly, including case, or the
 * field keeps its default.
 */
package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PeopleTalk {


    /**
     * Boxed, so a response without an "error" key leaves it null rather than false; callers that
     * unbox it must handle null first.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("level_talk")
    @Expose
    private String level_talk;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("comment_parent")

    @Expose
    private String comment_parent;
    @SerializedName("idUser")
    @Expose
    private String idUser;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("like")
    @Expose
    private String like;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("picUser")
    @Expose
    private String picUser;
    @SerializedName("nameUser")
    @Expose
    private String nameUser;
    /**
     * Primitive int, so a missing "count_like" key leaves 0, unlike like and commentCount, which
     * are strings and stay null when absent.
     */
    @SerializedName("count_like")
    @Expose
    private int countLike;
    @SerializedName("count_dis_like")
    @Expose
    private int countDisLike;
    @SerializedName("comment_count")
    @Expose
    private String commentCount;
    @SerializedName("text_parent")
    @Expose
    private String text_parent;

    /**
     * Uses the capitalised "Reply" key, and each element is parsed recursively with this class's
     * own mappings. It stays null, not an empty list, when the key is absent, so check for null
     * before iterating.
     */
    @SerializedName("Reply")
    @Expose
    private List<PeopleTalk> reply = null;

    /**
     * This field and status carry no Expose mark. Gson skips them when built with
     * excludeFieldsWithoutExposeAnnotation; otherwise it maps them by field name, as "ip_address"
     * and "status".
     */
    private String ip_address;

    private String status;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getLevel_talk() {
        return level_talk;
    }

    public void setLevel_talk(String level_talk) {
        this.level_talk = level_talk;
    }

    public String getComment_parent() {
        return comment_parent;
    }

    public void setComment_parent(String comment_parent) {
        this.comment_parent = comment_parent;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPicUser() {
        return picUser;
    }

    public void setPicUser(String picUser) {
        this.picUser = picUser;
    }

    public String getNameUser() {
        return nameUser;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public int getCountLike() {
        return countLike;
    }

    public void setCountLike(int countLike) {
        this.countLike = countLike;
    }

    public int getCountDisLike() {
        return countDisLike;
    }

    public void setCountDisLike(int countDisLike) {
        this.countDisLike = countDisLike;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entry's replies.
     */
    public List<PeopleTalk> getReply() {
        return reply;
    }

    public void setReply(List<PeopleTalk> reply) {
        this.reply = reply;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText_parent() {
        return text_parent;
    }

    public void setText_parent(String text_parent) {
        this.text_parent = text_parent;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }
}
