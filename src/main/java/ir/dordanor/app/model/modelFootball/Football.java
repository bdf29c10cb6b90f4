/*
 * Gson model whose single field receives the JSON "result" array as a list of ResultFootball rows;
 * the setter and the chaining with-method both replace that same list reference.
 */
package ir.dordanor.app.model.modelFootball;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Football {

    @Expose
    @SerializedName("result")
    private List<ResultFootball> result = null;

    public List<ResultFootball> getResult() {
        return result;
    }

    public void setResult(List<ResultFootball> result) {
        this.result = result;
    }

    public Football withResult(List<ResultFootball> result) {
        this.result = result;
        return this;
    }

}
