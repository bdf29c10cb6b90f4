/*
 * Gson model for one row of the "result" array held by Football, with nine text fields each bound
 * to its JSON key by SerializedName. The plain setters and the with-methods write the same fields.
 * The with-methods return this, so several values can be set on one instance in a single chained
 * expression.
 */
package ir.dordanor.app.model.modelFootball;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultFootball {

    /**
     * All nine values are kept as strings. A JSON number under one of these keys is also accepted
     * and stored as its text, and a key absent from the JSON leaves its field null.
     */
    @Expose
    @SerializedName("bakht")
    private String bakht;
    @Expose
    @SerializedName("baziha")
    private String baziha;
    @Expose
    @SerializedName("bord")
    private String bord;
    @Expose
    @SerializedName("emtiyaz")
    private String emtiyaz;
    /**
     * The Java name differs from the JSON key, so "gol_khorde" is matched only through
     * SerializedName. Renaming the field keeps parsing intact, while editing the annotation string
     * changes which key is read.
     */
    @Expose
    @SerializedName("gol_khorde")
    private String golKhorde;
    /**
     * The same mapping applies here, from the key "gol_zade" to golZade.
     */
    @Expose
    @SerializedName("gol_zade")
    private String golZade;
    @Expose
    @SerializedName("tafazol")
    private String tafazol;
    @Expose
    @SerializedName("tasavi")
    private String tasavi;
    @Expose
    @SerializedName("team")
    private String team;

    public String getBakht() {
        return bakht;
    }

    public String getBaziha() {
        return baziha;
    }

    public String getBord() {
        return bord;
    }

    public String getEmtiyaz() {
        return emtiyaz;
    }

    public String getGolKhorde() {
        return golKhorde;
    }

    public String getGolZade() {
        return golZade;
    }

    public String getTafazol() {
        return tafazol;
    }

    public String getTasavi() {
        return tasavi;
    }

    public String getTeam() {
        return team;
    }

    public void setBakht(String bakht) {
        this.bakht = bakht;
    }

    public void setBaziha(String baziha) {
        this.baziha = baziha;
    }

    public void setBord(String bord) {
        this.bord = bord;
    }

    public void setEmtiyaz(String emtiyaz) {
        this.emtiyaz = emtiyaz;
    }

    public void setGolKhorde(String golKhorde) {
        this.golKhorde = golKhorde;
    }

    public void setGolZade(String golZade) {
        this.golZade = golZade;
    }

    public void setTafazol(String tafazol) {
        this.tafazol = tafazol;
    }

    public void setTasavi(String tasavi) {
        this.tasavi = tasavi;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    /**
     * Each with-method assigns the field and returns this rather than a copy, so a chain such as
     * new ResultFootball().withTeam(t).withBord(b) fills one object.
     */
    public ResultFootball withBakht(String bakht) {
        this.bakht = bakht;
        return this;
    }

    public ResultFootball withBaziha(String baziha) {
        this.baziha = baziha;
        return this;
    }

    public ResultFootball withBord(String bord) {
        this.bord = bord;
        return this;
    }

    public ResultFootball withEmtiyaz(String emtiyaz) {
        this.emtiyaz = emtiyaz;
        return this;
    }

    public ResultFootball withGolKhorde(String golKhorde) {
        this.golKhorde = golKhorde;
        return this;
    }

    public ResultFootball withGolZade(String golZade) {
        this.golZade = golZade;
        return this;
    }

    public ResultFootball withTafazol(String tafazol) {
        this.tafazol = tafazol;
        return this;
    }

    public ResultFootball withTasavi(String tasavi) {
        this.tasavi = tasavi;
        return this;
    }

    public ResultFootball withTeam(String team) {
        this.team = team;
        return this;
    }

}
