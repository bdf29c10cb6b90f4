/*
 * Holds one city with its state, read from JSON keys by Gson and carried across Android components
 * as a Parcelable. The Parcel constructor and writeToParcel handle its four fields in one fixed
 * order, which CREATOR relies on.
 */
package ir.dordanor.app.model.modelBazaar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationBaazar implements Parcelable {

    @SerializedName("ID")
    @Expose
    private int iD;

    @SerializedName("STATE_NAME")
    @Expose
    private String sTATENAME;

    /**
     * Defaults to 0 when the JSON key is missing.
     */
    @SerializedName("STATE_ID")
    @Expose
    private int sTATEID;

    @SerializedName("CITY_NAME")
    @Expose
    private String cITYNAME;

    /**
     * The order is int, String, int, String and must match writeToParcel exactly. Swapping the two
     * strings here would make the city and state names trade places without any error.
     */
    protected LocationBaazar(Parcel in) {
        iD = in.readInt();
        sTATENAME = in.readString();
        sTATEID = in.readInt();
        cITYNAME = in.readString();
    }

    public static final Creator<LocationBaazar> CREATOR = new Creator<LocationBaazar>() {
        @Override
        public LocationBaazar createFromParcel(Parcel in) {
            return new LocationBaazar(in);
        }

        @Override
        public LocationBaazar[] newArray(int size) {
            return new LocationBaazar[size];
        }
    };

    public String getCITYNAME() {
        return cITYNAME;
    }

    public int getID() {
        return iD;
    }

    public int getSTATEID() {
        return sTATEID;
    }

    public String getSTATENAME() {
        return sTATENAME;
    }

    public void setCITYNAME(String cITYNAME) {
        this.cITYNAME = cITYNAME;
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setSTATEID(int sTATEID) {
        this.sTATEID = sTATEID;
    }

    public void setSTATENAME(String sTATENAME) {
        this.sTATENAME = sTATENAME;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iD);
        dest.writeString(sTATENAME);
        dest.writeInt(sTATEID);
        dest.writeString(cITYNAME);
    }
}
