/*
 * Holds one notebook subcategory as Gson reads it; its id and categoryId are text, none of the
 * three fields can change after reading, and a missing key leaves null.
 */
package ir.dordanor.app.model.notebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notebook subcategory.
 */
public class SubCatNotebook {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("categoryId")
    @Expose
    private String categoryId;
    @SerializedName("subcategoryName")
    @Expose
    private String subcategoryName;

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }
}
