/*
 * Gson model for a response envelope holding a Boolean "ok" flag, two text fields and a nested
 * ResultNerkh object parsed from "result".
 */
package ir.dordanor.app.model.modelNerkh;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HamyarNerkh {

    /**
     * This is a boxed Boolean, so a reply without "ok" leaves it null, and unboxing getOk() into a
     * boolean then throws NullPointerException.
     */
    @Expose
    @SerializedName("ok")
    private Boolean ok;
    /**
     * The JSON key contains a space, which no Java identifier can, so SerializedName is the only
     * link between "powered by" and this field.
     */
    @Expose
    @SerializedName("powered by")
    private String poweredBy;
    @Expose
    @SerializedName("result")
    private ResultNerkh result;
    @Expose
    @SerializedName("target")
    private String target;

    public Boolean getOk() {
        return ok;
    }

    public String getPoweredBy() {
        return poweredBy;
    }

    public ResultNerkh getResult() {
        return result;
    }

    public String getTarget() {
        return target;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

    public void setPoweredBy(String poweredBy) {
        this.poweredBy = poweredBy;
    }

    public void setResult(ResultNerkh result) {
        this.result = result;
    }

    public void setTarget(String target) {
        this.target = target;
    }


}
