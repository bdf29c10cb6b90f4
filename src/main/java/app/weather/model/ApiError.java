/*
 * Holds the code and message Gson reads from an error object; either stays null if its key is
 * missing.
 */
package app.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@lombok.Getter
public class ApiError {
@Expose
@SerializedName("code")
private Integer errorCode;
@Expose
@SerializedName("message")
private String message;

}
