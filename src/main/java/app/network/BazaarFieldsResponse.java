/*
 * Holds a Gson-parsed reply with bazaar entries, their custom field definitions, locations,
 * categories and an error flag. Each field is bound to its JSON key by @SerializedName and is read
 * only through getters, so an instance does not change after parsing; some getters are aliases
 * that return the same field.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.customField.FieldBazaar;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.List;

public class BazaarFieldsResponse {

    /**
     * Boxed Boolean, so it stays null when the reply omits the key, and unboxing it directly would
     * throw.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("Bazaar")
    @Expose
    private List<Bazaar> bazaars = null;
    @SerializedName("CustomField")
    @Expose
    private List<FieldBazaar> customFields = null;
    @SerializedName("Locations")
    @Expose
    private List<LocationBaazar> locations = null;
    @SerializedName("Categories")
    @Expose
    private List<CategoryBaazar> categories = null;

    public List<Bazaar> getBazaars() {
        return bazaars;
    }

    public List<CategoryBaazar> getCategories() {
        return categories;
    }

    public List<FieldBazaar> getCustomFields() {
        return customFields;
    }

    public Boolean getError() {
        return error;
    }

    public List<LocationBaazar> getLocations() {
        return locations;
    }

    /**
     * Alias of getCustomFields; both return the same list reference.
     */
    public List<FieldBazaar> getFields() {
        return customFields;
    }

    public Boolean isError() {
        return error;
    }
}
