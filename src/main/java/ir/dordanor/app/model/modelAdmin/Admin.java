/*
 * Plain holder for one admin's profile and counters, exposing each private field through a
 * matching getter and setter with no checks or conversion.
 */
package ir.dordanor.app.model.modelAdmin;

public class Admin {

    private String id;
    private String full_name;
    private String pic;
    private String email;
    private String unique_id;
    private String phone;
    /**
     * Post and comment counts are kept as strings, so any arithmetic or sorting on them needs
     * parsing first. A non-numeric value would fail at that parsing step rather than here.
     */
    private String numberPost;
    /**
     * This is a boxed Boolean, so it is null until set. Unboxing it in a condition while it is
     * null throws a NullPointerException.
     */
    private Boolean error;
    private String numberComment;

    public String getEmail() {
        return email;
    }

    public Boolean getError() {
        return error;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getId() {
        return id;
    }

    public String getNumberComment() {
        return numberComment;
    }

    public String getNumberPost() {
        return numberPost;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic() {
        return pic;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumberComment(String numberComment) {
        this.numberComment = numberComment;
    }

    public void setNumberPost(String numberPost) {
        this.numberPost = numberPost;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }
}
