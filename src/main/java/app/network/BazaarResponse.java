/*
 * Models a Gson-parsed bazaar listing reply: the bazaar items plus an advertising block,
 * locations, categories and the user's bazaar id. Its error flag comes from the key errorBazaar
 * rather than error, and getErrorBazaar, isError and hasError all return it. getBazaars, getItems
 * and getBazaarList likewise all return the same list. A field keeps its initializer value when
 * its key is missing, so lists and flags may be null.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.List;

public class BazaarResponse {

    @SerializedName("errorBazaar")
    @Expose
    private Boolean errorBazaar;
    @SerializedName("Bazaar")
    @Expose
    private List<Bazaar> bazaars = null;
    /**
     * Arrives as text rather than a boolean, so any test of its value is left to callers.
     */
    @SerializedName("activeAdvertising")
    @Expose
    private String activeAdvertising;
    @SerializedName("urlAdvertising")
    @Expose
    private String urlAdvertising;
    @SerializedName("picAdvertising")
    @Expose
    private String picAdvertising;
    /**
     * Nested lists of strings, kept as raw rows with no structure imposed by this class.
     */
    @SerializedName("AdsInfo")
    @Expose
    private List<List<String>> adsInfo = null;
    @SerializedName("idUserBazaar")
    @Expose
    private String idUserBazaar;
    @SerializedName("Locations")
    @Expose
    private List<LocationBaazar> locations = null;
    @SerializedName("Categories")
    @Expose
    private List<CategoryBaazar> categories = null;

    public String getActiveAdvertising() {
        return activeAdvertising;
    }

    public List<List<String>> getAdsInfo() {
        return adsInfo;
    }

    public List<Bazaar> getBazaars() {
        return bazaars;
    }

    public List<CategoryBaazar> getCategories() {
        return categories;
    }

    public Boolean getErrorBazaar() {
        return errorBazaar;
    }

    public String getIdUserBazaar() {
        return idUserBazaar;
    }

    public List<LocationBaazar> getLocations() {
        return locations;
    }
    public String getPicAdvertising() {
        return picAdvertising;
    }
    public String getUrlAdvertising() {
        return urlAdvertising;
    }

    public Boolean isError() {
        return errorBazaar;
    }

    public Boolean hasError() {
        return errorBazaar;
    }

    public List<Bazaar> getItems() {
        return bazaars;
    }

    public List<Bazaar> getBazaarList() {
        return bazaars;
    }
}
