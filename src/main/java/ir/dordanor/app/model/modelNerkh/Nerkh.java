/*
 * Gson model for a response that carries a list of ListNerkh items under "listCurrency", together
 * with an "error" flag and three text fields.
 */
package ir.dordanor.app.model.modelNerkh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Nerkh {

    @Expose
    @SerializedName("api")
    private String api;
    @Expose
    @SerializedName("currency")
    private String currency;
    /**
     * This is a boxed Boolean, so it stays null when "error" is absent, and code that unboxes
     * getError() must check for that first.
     */
    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Holds a plain string from the "hamyarNerkh" key, not a HamyarNerkh object. A nested JSON
     * object under this key would make the parse fail.
     */
    @Expose
    @SerializedName("hamyarNerkh")
    private String hamyarNerkh;
    /**
     * Stays null when the key is missing. The getter returns this same list, so changes made
     * through it alter this object.
     */
    @Expose
    @SerializedName("listCurrency")
    private List<ListNerkh> listCurrency;

    public String getApi() {
        return api;
    }

    public String getCurrency() {
        return currency;
    }

    public Boolean getError() {
        return error;
    }

    public String getHamyarNerkh() {
        return hamyarNerkh;
    }

    public List<ListNerkh> getListCurrency() {
        return listCurrency;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setHamyarNerkh(String hamyarNerkh) {
        this.hamyarNerkh = hamyarNerkh;
    }

    public void setListCurrency(List<ListNerkh> listCurrency) {
        this.listCurrency = listCurrency;
    }


}
