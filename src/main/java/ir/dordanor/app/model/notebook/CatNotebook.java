/*
 * Holds one notebook category as Gson reads it, with its subcategories as SubCatNotebook objects
 * in a list that stays null when the key is missing.
 */
package ir.dordanor.app.model.notebook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One notebook category with its subcategories.
 */
public class CatNotebook {

    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("subCatNotebook")
    @Expose
    private List<SubCatNotebook> subCatNotebook = null;

    public String getCategoryName() {
        return categoryName;
    }

    public List<SubCatNotebook> getSubCatNotebook() {
        return subCatNotebook;
    }
}
