/*
 * Holds one category, filled by Gson from JSON keys and made Parcelable so it can be passed
 * between Android components. A Parcel has no field names, so writeToParcel and the Parcel
 * constructor must handle the seven fields in the same order and with the same types. CREATOR
 * rebuilds instances through that constructor.
 */
package ir.dordanor.app.model.modelBazaar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryBaazar implements Parcelable {

    /**
     * The int fields default to 0 when their JSON key is absent. As a result, an id, parent or
     * category id of 0 cannot be told apart from a missing value.
     */
    @SerializedName("ID")
    @Expose
    private int iD;
    @SerializedName("CATEGORY_NAME")
    @Expose
    private String cATEGORYNAME;
    @SerializedName("PARENT")
    @Expose
    private int pARENT;
    @SerializedName("COLOR")
    @Expose
    private String cOLOR;
    @SerializedName("ICON")
    @Expose
    private String iCON;
    @SerializedName("SUBCATEGORY_NAME")
    @Expose
    private String sUBCATEGORYNAME;

    @SerializedName("CATEGORY_ID")
    @Expose
    private int cATEGORYID;

    /**
     * Reads int, String, int, String, String, String, int, mirroring writeToParcel. Adding a field
     * means inserting the matching read and write at the same position; otherwise every later
     * value shifts, for example an int is read where a String was written.
     */
    protected CategoryBaazar(Parcel in) {
        iD = in.readInt();
        cATEGORYNAME = in.readString();
        pARENT = in.readInt();
        cOLOR = in.readString();
        iCON = in.readString();
        sUBCATEGORYNAME = in.readString();
        cATEGORYID = in.readInt();
    }

    /**
     * Android finds this by its exact name CREATOR. newArray only allocates an array of nulls of
     * the given size.
     */
    public static final Creator<CategoryBaazar> CREATOR = new Creator<CategoryBaazar>() {
        @Override
        public CategoryBaazar createFromParcel(Parcel in) {
            return new CategoryBaazar(in);
        }

        @Override
        public CategoryBaazar[] newArray(int size) {
            return new CategoryBaazar[size];
        }
    };

    public int getCATEGORYID() {
        return cATEGORYID;
    }

    public String getCATEGORYNAME() {
        return cATEGORYNAME;
    }

    public String getCOLOR() {
        return cOLOR;
    }

    public String getICON() {
        return iCON;
    }

    public int getID() {
        return iD;
    }

    public int getPARENT() {
        return pARENT;
    }

    public String getSUBCATEGORYNAME() {
        return sUBCATEGORYNAME;
    }

    public void setCATEGORYID(int cATEGORYID) {
        this.cATEGORYID = cATEGORYID;
    }

    public void setCATEGORYNAME(String cATEGORYNAME) {
        this.cATEGORYNAME = cATEGORYNAME;
    }

    public void setCOLOR(String cOLOR) {
        this.cOLOR = cOLOR;
    }

    public void setICON(String iCON) {
        this.iCON = iCON;
    }

    public void setID(int iD) {
        this.iD = iD;
    }

    public void setPARENT(int pARENT) {
        this.pARENT = pARENT;
    }

    public void setSUBCATEGORYNAME(String sUBCATEGORYNAME) {
        this.sUBCATEGORYNAME = sUBCATEGORYNAME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iD);
        dest.writeString(cATEGORYNAME);
        dest.writeInt(pARENT);
        dest.writeString(cOLOR);
        dest.writeString(iCON);
        dest.writeString(sUBCATEGORYNAME);
        dest.writeInt(cATEGORYID);
    }
}
