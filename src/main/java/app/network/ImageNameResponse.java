/*
 * Parses an image reply carrying the stored image name, a status flag and an errors flag;
 * isSuccess returns status unchanged, so it is null when the key is absent.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageNameResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("errors")
    @Expose
    private Boolean errors;
    @SerializedName("image_name")
    @Expose
    private String imageName;

    public Boolean getErrors() {
        return errors;
    }

    public String getImageName() {
        return imageName;
    }

    public Boolean getStatus() {
        return status;
    }

    public Boolean isSuccess() {
        return status;
    }
}
