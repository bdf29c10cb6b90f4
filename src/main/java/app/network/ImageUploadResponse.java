/*
 * Gson model for an image upload reply with a general error flag, an errorImageUpload flag and two
 * lists of ImageUpload. getImages and getImageUploads return the same list.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.dordanor.app.model.ImageUpload;

import java.util.List;

public class ImageUploadResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("errorImageUpload")
    @Expose
    private Boolean errorImageUpload;
    /**
     * Read from the JSON key categorys but typed as ImageUpload items, the same element type as
     * the ImageUpload list.
     */
    @SerializedName("categorys")
    @Expose
    private List<ImageUpload> categories = null;
    @SerializedName("ImageUpload")
    @Expose
    private List<ImageUpload> imageUploads = null;

    public List<ImageUpload> getCategories() {
        return categories;
    }

    public Boolean getError() {
        return error;
    }

    public Boolean getErrorImageUpload() {
        return errorImageUpload;
    }

    public List<ImageUpload> getImageUploads() {
        return imageUploads;
    }

    public List<ImageUpload> getImages() {
        return imageUploads;
    }
}
