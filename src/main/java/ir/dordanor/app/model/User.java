/*
 * Plain holder for a user profile: an error flag plus id, idBazaar, email, name, phone, pic,
 * shahr, tavalod, numberComment and numberPost, each with its own getter and setter and no checks.
 * Every value except error is a string, so numbers and dates are stored and returned as text.
 */
package ir.dordanor.app.model;

public class User {

    public Boolean getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public String getIdBazaar() {
        return idBazaar;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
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

    public String getShahr() {
        return shahr;
    }

    public String getTavalod() {
        return tavalod;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdBazaar(String idBazaar) {
        this.idBazaar = idBazaar;
    }


    public void setName(String name) {
        this.name = name;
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

    public void setShahr(String shahr) {
        this.shahr = shahr;
    }

    public void setTavalod(String tavalod) {
        this.tavalod = tavalod;
    }

    /**
     * Boxed Boolean stays null until set, so unboxing it in a condition throws
     * NullPointerException if no value was ever assigned.
     */
    private Boolean error;
    private String id;
    private String idBazaar;
    private String email;
    private String name;
    /**
     * Kept as strings, so comparing or adding them needs parsing first; an empty or non-numeric
     * value makes Integer.parseInt throw NumberFormatException.
     */
    private String numberComment;
    private String numberPost;
    private String phone;
    private String pic;
    private String shahr;
    private String tavalod;
}
