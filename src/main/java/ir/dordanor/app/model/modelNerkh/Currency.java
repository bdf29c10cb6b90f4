/*
 * Gson model for one currency entry, binding the capitalised JSON keys "Buy", "Code", "Currency"
 * and "Sell" to lower-case fields through SerializedName. Prices stay as text, so callers parse
 * them, and keys missing from the JSON leave their fields null.
 */
package ir.dordanor.app.model.modelNerkh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Currency {

    @Expose
    @SerializedName("Buy")
    private String buy;
    @Expose
    @SerializedName("Code")
    private String code;
    /**
     * Holds only the text read from the "Currency" key, even though it shares the class name.
     */
    @Expose
    @SerializedName("Currency")
    private String currency;
    @Expose
    @SerializedName("Sell")
    private String sell;

    public String getBuy() {
        return buy;
    }

    public String getCode() {
        return code;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSell() {
        return sell;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }


}
