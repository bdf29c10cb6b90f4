/*
 * Gson model for one coin entry. SerializedName binds the capitalised keys "Buy", "Coin" and
 * "Sell" to lower-case fields, because key matching is case-sensitive. Values stay as strings, and
 * absent keys leave null.
 */
package ir.dordanor.app.model.modelNerkh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gold {

    @Expose
    @SerializedName("Buy")
    private String buy;
    @Expose
    @SerializedName("Coin")
    private String coin;
    @Expose
    @SerializedName("Sell")
    private String sell;

    public String getBuy() {
        return buy;
    }

    public String getCoin() {
        return coin;
    }

    public String getSell() {
        return sell;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }


}
