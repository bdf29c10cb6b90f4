/*
 * Carries one listing as decoded from JSON by Gson. Every scalar value, including ids, price,
 * coordinates, view count and the IS_* and SHOW_MAP flags, arrives and is kept as a String, and
 * the image entries as a list of strings. The class only stores and returns values; it does no
 * parsing, validation or defaulting, so any numeric or flag interpretation happens in the code
 * that reads it. JSON keys are fixed by the @SerializedName values, not by the Java field or
 * accessor names.
 */
package ir.dordanor.app.model.modelBazaar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Bazaar {

    @SerializedName("ID")
    @Expose
    private String iD;

    @SerializedName("USER_ID")
    @Expose
    private String uSERID;

    @SerializedName("PLAN_STARS")
    @Expose
    private String pLANSTARS;

    @SerializedName("ADS_TITLE")
    @Expose
    private String aDSTITLE;

    @SerializedName("ADS_SLUG")
    @Expose
    private String aDSSLUG;

    @SerializedName("ADS_DESCRIPTION")
    @Expose
    private String aDSDESCRIPTION;

    /**
     * Price is a String, so comparing two prices with compareTo orders them as text, for example
     * "90" after "100". Parse the values before comparing them.
     */
    @SerializedName("ADS_PRICE")
    @Expose
    private String aDSPRICE;

    @SerializedName("ADS_LINK")
    @Expose
    private String aDSLINK;

    @SerializedName("ADS_OWNER_PHONE")
    @Expose
    private String aDSOWNERPHONE;

    @SerializedName("ADS_OWNER_EMAIL")
    @Expose
    private String aDSOWNEREMAIL;

    @SerializedName("CATEGORY_ID")
    @Expose
    private String cATEGORYID;

    /**
     * City and state ids are kept alongside their display names (CITY_NAME, STATE_NAME) as
     * separate strings. Nothing ties one to the other, so setting one does not update its partner.
     */
    @SerializedName("CITY_ID")
    @Expose
    private String CITYID;

    @SerializedName("STATE_ID")
    @Expose
    private String STATEID;

    /**
     * Coordinates are strings. Turning them into numbers with Double.parseDouble throws on null or
     * non-numeric text, so a listing without a position must be checked first.
     */
    @SerializedName("LATITUDE")
    @Expose
    private String lATITUDE;

    @SerializedName("LONGITUDE")
    @Expose
    private String lONGITUDE;

    @SerializedName("DATE")
    @Expose
    private String dATE;

    /**
     * The five IS_* flags and SHOW_MAP are plain strings with no boolean conversion here. Test
     * them by string comparison, guarding against null when a key is absent from the JSON.
     */
    @SerializedName("IS_ACTIVE")
    @Expose
    private String iSACTIVE;

    @SerializedName("SHOW_MAP")
    @Expose
    private String sHOWMAP;

    @SerializedName("IS_SHOWN")
    @Expose
    private String iSSHOWN;

    @SerializedName("IS_PAID")
    @Expose
    private String iSPAID;

    @SerializedName("IS_REJECTED")
    @Expose
    private String iSREJECTED;

    @SerializedName("IS_EXPIRED")
    @Expose
    private String iSEXPIRED;

    /**
     * Starts as null and stays null when the JSON has no "image" key, so callers must check before
     * iterating. getImage returns this very list and setImage stores the given reference, so
     * changes made through either are shared with the caller.
     */
    @SerializedName("image")
    @Expose
    private List<String> image = null;

    /**
     * The view count is held as text. Incrementing it means parsing, adding and writing a new
     * String back through setVIEWS.
     */
    @SerializedName("VIEWS")
    @Expose
    private String vIEWS;

    @SerializedName("CATEGORY_NAME")
    @Expose
    private String cATEGORYNAME;

    @SerializedName("PARENT_NAME")
    @Expose
    private String pARENTNAME;

    @SerializedName("CITY_NAME")
    @Expose
    private String cITYNAME;

    @SerializedName("STATE_NAME")
    @Expose
    private String sTATENAME;

    @SerializedName("SUBCATEGORY_NAME")
    @Expose
    private String sUBCATEGORYNAME;

    /**
     * Kept separate from DATE. Both strings are stored as received, and neither is derived from
     * the other in this class.
     */
    @SerializedName("human_date")
    @Expose
    private String humanDate;

    public String getADSLINK() {
        return aDSLINK;
    }

    public String getADSOWNEREMAIL() {
        return aDSOWNEREMAIL;
    }

    public String getADSOWNERPHONE() {
        return aDSOWNERPHONE;
    }

    public String getADSPRICE() {
        return aDSPRICE;
    }

    public String getADSTITLE() {
        return aDSTITLE;
    }

    public String getCATEGORYNAME() {
        return cATEGORYNAME;
    }

    public String getCITYID() {
        return CITYID;
    }

    public String getCITYNAME() {
        return cITYNAME;
    }

    public String getDATE() {
        return dATE;
    }

    public String getHumanDate() {
        return humanDate;
    }

    public String getID() {
        return iD;
    }

    public List<String> getImage() {
        return image;
    }

    public String getLATITUDE() {
        return lATITUDE;
    }

    public String getLONGITUDE() {
        return lONGITUDE;
    }

    public String getPARENTNAME() {
        return pARENTNAME;
    }

    public String getSHOWMAP() {
        return sHOWMAP;
    }

    public String getSTATEID() {
        return STATEID;
    }

    public String getSTATENAME() {
        return sTATENAME;
    }

    public String getSUBCATEGORYNAME() {
        return sUBCATEGORYNAME;
    }

    public String getUSERID() {
        return uSERID;
    }

    public String getVIEWS() {
        return vIEWS;
    }

    /**
     * Accessor names copy the fields' mixed casing, so some have a lowercase letter after get
     * (getaDSDESCRIPTION) and others an uppercase one (getADSTITLE). Call them by their exact
     * spelling.
     */
    public String getaDSDESCRIPTION() {
        return aDSDESCRIPTION;
    }

    public String getaDSSLUG() {
        return aDSSLUG;
    }

    public String getcATEGORYID() {
        return cATEGORYID;
    }

    public String getiSACTIVE() {
        return iSACTIVE;
    }

    public String getiSEXPIRED() {
        return iSEXPIRED;
    }

    public String getiSPAID() {
        return iSPAID;
    }

    public String getiSREJECTED() {
        return iSREJECTED;
    }

    public String getiSSHOWN() {
        return iSSHOWN;
    }

    public String getpLANSTARS() {
        return pLANSTARS;
    }

    public void setADSLINK(String aDSLINK) {
        this.aDSLINK = aDSLINK;
    }

    public void setADSOWNEREMAIL(String aDSOWNEREMAIL) {
        this.aDSOWNEREMAIL = aDSOWNEREMAIL;
    }

    public void setADSOWNERPHONE(String aDSOWNERPHONE) {
        this.aDSOWNERPHONE = aDSOWNERPHONE;
    }

    public void setADSPRICE(String aDSPRICE) {
        this.aDSPRICE = aDSPRICE;
    }

    public void setADSTITLE(String aDSTITLE) {
        this.aDSTITLE = aDSTITLE;
    }

    public void setCATEGORYNAME(String cATEGORYNAME) {
        this.cATEGORYNAME = cATEGORYNAME;
    }

    public void setCITYID(String cITYID) {
        this.CITYID = cITYID;
    }

    public void setCITYNAME(String cITYNAME) {
        this.cITYNAME = cITYNAME;
    }

    public void setDATE(String dATE) {
        this.dATE = dATE;
    }

    public void setHumanDate(String humanDate) {
        this.humanDate = humanDate;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setLATITUDE(String lATITUDE) {
        this.lATITUDE = lATITUDE;
    }

    public void setLONGITUDE(String lONGITUDE) {
        this.lONGITUDE = lONGITUDE;
    }

    public void setPARENTNAME(String pARENTNAME) {
        this.pARENTNAME = pARENTNAME;
    }

    public void setSHOWMAP(String sHOWMAP) {
        this.sHOWMAP = sHOWMAP;
    }

    public void setSTATEID(String sTATEID) {
        this.STATEID = sTATEID;
    }

    public void setSTATENAME(String sTATENAME) {
        this.sTATENAME = sTATENAME;
    }

    public void setSUBCATEGORYNAME(String sUBCATEGORYNAME) {
        this.sUBCATEGORYNAME = sUBCATEGORYNAME;
    }

    public void setUSERID(String uSERID) {
        this.uSERID = uSERID;
    }

    public void setVIEWS(String vIEWS) {
        this.vIEWS = vIEWS;
    }

    public void setaDSDESCRIPTION(String aDSDESCRIPTION) {
        this.aDSDESCRIPTION = aDSDESCRIPTION;
    }

    public void setaDSSLUG(String aDSSLUG) {
        this.aDSSLUG = aDSSLUG;
    }

    public void setcATEGORYID(String cATEGORYID) {
        this.cATEGORYID = cATEGORYID;
    }

    public void setiSACTIVE(String iSACTIVE) {
        this.iSACTIVE = iSACTIVE;
    }

    public void setiSEXPIRED(String iSEXPIRED) {
        this.iSEXPIRED = iSEXPIRED;
    }

    public void setiSPAID(String iSPAID) {
        this.iSPAID = iSPAID;
    }

    public void setiSREJECTED(String iSREJECTED) {
        this.iSREJECTED = iSREJECTED;
    }

    public void setiSSHOWN(String iSSHOWN) {
        this.iSSHOWN = iSSHOWN;
    }

    public void setpLANSTARS(String pLANSTARS) {
        this.pLANSTARS = pLANSTARS;
    }
}
