/*
 * Gson model for one priced item, used as the list element type by both ResultNerkh and Nerkh.
 * Every value is text except the numeric id. The change figures, percent and price arrive as
 * strings, and no parsing happens here.
 */
package ir.dordanor.app.model.modelNerkh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListNerkh {

    @Expose
    @SerializedName("change")
    private String change;
    @Expose
    @SerializedName("changePercent")
    private String changePercent;
    @Expose
    @SerializedName("changePrice")
    private String changePrice;
    @Expose
    @SerializedName("changeStatus")
    private String changeStatus;
    /**
     * Because this is a primitive int, a missing "id" key leaves 0 rather than null, and a
     * fractional JSON value such as 3.5 makes the Gson parse fail.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("nameFa")
    private String nameFa;
    @Expose
    @SerializedName("percent")
    private String percent;
    @Expose
    @SerializedName("price")
    private String price;

    public String getChange() {
        return change;
    }

    public String getChangePercent() {
        return changePercent;
    }

    public String getChangePrice() {
        return changePrice;
    }

    public String getChangeStatus() {
        return changeStatus;
    }

    /**
     * Returns the int boxed as an Integer, so the result is never null.
     */
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameFa() {
        return nameFa;
    }

    public String getPercent() {
        return percent;
    }

    public String getPrice() {
        return price;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    public void setChangePrice(String changePrice) {
        this.changePrice = changePrice;
    }

    public void setChangeStatus(String changeStatus) {
        this.changeStatus = changeStatus;
    }

    /**
     * The Integer is unboxed on assignment, so passing null throws NullPointerException; callers
     * must supply a value.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameFa(String nameFa) {
        this.nameFa = nameFa;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setPrice(String price) {
        this.price = price;
    }


}
