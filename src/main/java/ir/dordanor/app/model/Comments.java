/*
 * Holds one comment as Gson reads it from the server, each field filled from the JSON key named in
 * its SerializedName. Ids, dates, flags and the comment count stay text, while the two vote
 * tallies are ints. Replies nest as further Comments in the reply list, and DataModalComment pairs
 * each object with a Level so a thread can be shown as flat rows. Setters let the author, email,
 * content, status, vote and tallies be changed on the object after it is read; the other fields
 * are read-only.
 */
package ir.dordanor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One comment on a news item or an uploaded image. "Reply" holds its replies as nested
 * instances of this class; comment_parent is "0" for a top-level comment.
 */
public class Comments {

    /**
     * Kept as text, so ids are compared with equals, not as numbers.
     */
    @SerializedName("comment_ID")
    @Expose
    private String comment_ID;
    @SerializedName("news_id")
    @Expose
    private String news_id;
    @SerializedName("comment_user_ID")
    @Expose
    private String comment_user_ID;
    @SerializedName("comment_author")
    @Expose
    private String comment_author;
    @SerializedName("comment_author_email")
    @Expose
    private String comment_author_email;
    @SerializedName("comment_author_IP")
    @Expose
    private String comment_author_IP;
    @SerializedName("comment_content")
    @Expose
    private String comment_content;
    @SerializedName("comment_date")
    @Expose
    private String comment_date;
    @SerializedName("comment_parent")
    @Expose
    private String comment_parent;
    /**
     * "1" published, "0" waiting for the admin.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This device's vote: "like", "disLike" or empty.
     */
    @SerializedName("like")
    @Expose
    private String like;
    /**
     * Both tallies are ints, so a missing key leaves them at 0, while a missing text field stays
     * null.
     */
    @SerializedName("count_like")
    @Expose
    private int count_like;
    @SerializedName("count_dis_like")
    @Expose
    private int count_dis_like;
    @SerializedName("picUser")
    @Expose
    private String picUser;
    @SerializedName("titelNews")
    @Expose
    private String titelNews;
    @SerializedName("typeComment")
    @Expose
    private String typeComment;
    @SerializedName("commentTypeName")
    @Expose
    private String commentTypeName;
    /**
     * Unlike the vote tallies this count is text, so it must be parsed before any arithmetic, and
     * it is null when the key is absent.
     */
    @SerializedName("commentCount")
    @Expose
    private String commentCount;
    @SerializedName("post_type")
    @Expose
    private String post_type;
    /**
     * "0" when the comment is on a news item rather than an uploaded image.
     */
    @SerializedName("idPostImageUpload")
    @Expose
    private String idPostImageUpload;
    /**
     * Stays null, not empty, when the comment has no replies.
     */
    @SerializedName("Reply")
    @Expose
    private List<Comments> reply = null;

    public String getComment_ID() {
        return comment_ID;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getComment_user_ID() {
        return comment_user_ID;
    }

    public String getComment_author() {
        return comment_author;
    }

    /**
     * Changes only this object; nothing in this class sends the new value anywhere.
     */
    public void setComment_author(String comment_author) {
        this.comment_author = comment_author;
    }

    public String getComment_author_email() {
        return comment_author_email;
    }

    public void setComment_author_email(String comment_author_email) {
        this.comment_author_email = comment_author_email;
    }

    public String getComment_author_IP() {
        return comment_author_IP;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getComment_date() {
        return comment_date;
    }

    public String getComment_parent() {
        return comment_parent;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Takes any text; nothing here checks that it is one of the two values the field expects.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getLike() {
        return like;
    }

    /**
     * No check is made that the value is one of the three the field expects.
     */
    public void setLike(String like) {
        this.like = like;
    }

    public int getCount_like() {
        return count_like;
    }

    /**
     * Changes only this object's tally; keeping it in step with getLike is left to the caller.
     */
    public void setCount_like(int count_like) {
        this.count_like = count_like;
    }

    public int getCount_dis_like() {
        return count_dis_like;
    }

    public void setCount_dis_like(int count_dis_like) {
        this.count_dis_like = count_dis_like;
    }

    public String getPicUser() {
        return picUser;
    }

    public String getTitelNews() {
        return titelNews;
    }

    public String getTypeComment() {
        return typeComment;
    }

    public String getCommentTypeName() {
        return commentTypeName;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getPost_type() {
        return post_type;
    }

    public String getIdPostImageUpload() {
        return idPostImageUpload;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this comment;
     * check for null before looping.
     */
    public List<Comments> getReply() {
        return reply;
    }
}
