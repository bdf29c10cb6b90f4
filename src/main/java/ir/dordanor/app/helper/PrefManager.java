/*
 * Keeps the app's settings, login state, the logged-in user's profile and several draft forms in
 * one private preferences file under fixed string keys. The drafts are a request draft, a "_note"
 * draft and an upload draft. Each setter writes a key that its getter reads, save* methods write
 * several related keys in one edit, and each clear* method removes one draft group. getUser
 * rebuilds a User from the profile keys on every call, and logout empties the file apart from the
 * login flag.
 */
package ir.dordanor.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import ir.dordanor.app.model.User;

/**
 * Wraps the private "PrefDordaNor" preferences. Methods using the shared editor field commit
 * synchronously; the others open a fresh editor and apply asynchronously. Anything staged on the
 * shared editor is written by the next commit or apply made through it.
 */
public class PrefManager {
    int counter = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    private String tag = PrefManager.class.getSimpleName();

    public PrefManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("PrefDordaNor", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getListNameImageNote() {
        return prefs.getString("listNameImage_note", null);
    }



    public void setShowTapsell(boolean isShow) {

        editor.putBoolean("isShowTapsell", isShow);
        editor.commit();
    }



    public String getListNameImageUpload() {
        return prefs.getString("listNameImage_upload", null);
    }


    public void setSiteNote(String site) {
        prefs.edit().putString("site_note", site).apply();

    }


    /**
     * Returns a fixed default coordinate string until saveLatLon stores "Lon". The stored value is
     * whatever string the caller passed and is not parsed.
     */
    public String getLongitude() {
        return prefs.getString("Lon", "57.07703903317452");
    }

    public void setTelegramNote(String telegram) {
        prefs.edit().putString("telegram_note", telegram).apply();

    }

    /**
     * The "_note" getters default to "", while the request-draft getters such as getNameCategory
     * default to null. An unset note field therefore reads as "" and an unset request field as
     * null.
     */
    public String getNameCategoryNote() {
        return prefs.getString("nameCategory_note", "");
    }

    public void setTextImageUpload(String textImageUpload) {
        prefs.edit().putString("text_ImageUpload", textImageUpload).apply();

    }




    public String getNameCategory() {
        return prefs.getString("nameCategory", null);
    }

    public void setTextNote(String text) {
        prefs.edit().putString("text_note", text).apply();
    }


    public String getNameLocationNote() {
        return prefs.getString("nameLocation_note", "");
    }

    public void setTitleNote(String tilte) {
        prefs.edit().putString("titel_note", tilte).apply();
    }




    public String getNameLocation() {
        return prefs.getString("nameLocation", null);
    }

    public void setTitleAndText(String title,String text) {
        // The title is stored under the key "titel", which getTitle reads and clearRequestData
        // removes. The draft title likewise uses "titel_note".
        prefs.edit().putString("titel", title).putString("text", text).apply();
    }


    public String getParentCategory() {
        return prefs.getString("parentCategory", null);
    }


    public void setTwitterNote(String twitter) {
        prefs.edit().putString("twitter_note", twitter).apply();

    }

    public String getPhone2Note() {
        return prefs.getString("phone2_note", "");
    }

    public void setWhatsappNote(String whatsap) {
        prefs.edit().putString("whatsapp_note", whatsap).apply();

    }

    public String getPhone1Note() {
        return prefs.getString("phone1_note", "");
    }

    public String getPrice() {
        return prefs.getString("price", null);
    }


    /**
     * Region and city default to "Hormozgan" and "Minab" until saveCityAndRegion writes both
     * together.
     */
    public String getRegion() {
        return prefs.getString("region", "Hormozgan");
    }


    public String getSiteNote() {
        return prefs.getString("site_note", "");
    }

    public String getTelegramNote() {
        return prefs.getString("telegram_note", "");
    }

    public String getText() {
        return prefs.getString("text", null);
    }

    public String getTextImageUpload() {
        return prefs.getString("text_ImageUpload", null);
    }



    public String getTextNote() {
        return prefs.getString("text_note", "");
    }

    public String getTitleNote() {
        return prefs.getString("titel_note", "");
    }

    public String getTwitterNote() {
        return prefs.getString("twitter_note", "");
    }

    public String getTypeLocation() {
        return prefs.getString("typeLocation", null);
    }



    /**
     * Builds a new User from separate keys on each call, so changes made after the call are not
     * reflected in it. The phone is read from "mobile". idBazaar is written only by setIdBazaar,
     * not saveUser, so after a new login it can still hold an earlier value.
     */
    public User getUser() {
        User user = new User();
        user.setName(prefs.getString("name", null));
        user.setPhone(prefs.getString("mobile", null));
        user.setPic(prefs.getString("pic", null));
        user.setTavalod(prefs.getString("tavalod", null));
        user.setShahr(prefs.getString("shahr", null));
        user.setEmail(prefs.getString("email", null));
        user.setId(prefs.getString("id", null));
        user.setIdBazaar(prefs.getString("idBazaar", null));
        return user;
    }
    /**
     * Returns the same value as getUser().getId() without building a User.
     */
    public String  getId() {
         return prefs.getString("id", null);
    }
    public String getWhatsappNote() {
        return prefs.getString("whatsapp_note", "");
    }

    public boolean isLoggedIn() {
        return this.prefs.getBoolean("isLoggedIn", false);
    }

    public boolean isLoggedInAdmin() {
        return this.prefs.getBoolean("isLoggedInAdmin", false);
    }

    public boolean isMode() {

        return this.prefs.getBoolean("mode", false);

    }

    public boolean isShow() {

        return this.prefs.getBoolean("isShow", false);

    }


    /**
     * Removes every key written by setTitleAndText, saveCategory, saveLocation, setCustomFields,
     * setListNameImage, setPrice and setJsonObject. "Lat" and "Lon" from saveLatLon are not among
     * the removed keys, so saved coordinates persist.
     */
    public void clearRequestData() {
        editor.remove("titel");
        editor.remove("text");
        editor.remove("idCategory");
        editor.remove("idLocation");
        editor.remove("idSubCategory");
        editor.remove("parentCategory");
        editor.remove("typeLocation");
        editor.remove("nameCategory");
        editor.remove("nameLocation");
        editor.remove("isSetCat");
        editor.remove("isSetLocation");
        editor.remove("customFields");
        editor.remove("listNameImage");
        editor.remove("price");
        editor.remove("latitude");
        editor.remove("longitude");
        editor.remove("JSONObject");
        editor.apply();


    }

    /**
     * Removes both keys written by setListNameImageUpload and setTextImageUpload.
     */
    public void clearUploadData(){

        editor.remove("listNameImage_upload");
        editor.remove("text_ImageUpload");


        editor.apply();


    }


    /**
     * Removes every key written by the "_note" setters, saveCategoryNote and saveLocationNote,
     * including idState_note, so the note getters return "" or false afterwards.
     */
    public void clearNoteData() {
        editor.remove("titel_note");
        editor.remove("text_note");
        editor.remove("idCategory_note");
        editor.remove("idLocation_note");
        editor.remove("idSubCategory_note");
        editor.remove("nameCategory_note");
        editor.remove("nameLocation_note");
        editor.remove("isSetCat_note");
        editor.remove("isSetLocation_note");
        editor.remove("listNameImage_note");
        editor.remove("address_note");

        editor.remove("email_note");
        editor.remove("phone1_note");
        editor.remove("phone2_note");
        editor.remove("site_note");
        editor.remove("whatsapp_note");
        editor.remove("instagram_note");
        editor.remove("telegram_note");
        editor.remove("twitter_note");
        editor.remove("idState_note");


        editor.apply();


    }

    /**
     * Defaults to true, unlike the other flags, so after a fresh install or a logout this reads as
     * true.
     */
    public boolean isShowTapsell() {

        return this.prefs.getBoolean("isShowTapsell", true);

    }


    /**
     * Editor.clear() is applied before the puts at commit time, whatever the call order. Every key
     * is removed and then isLoggedIn is written as false. Afterwards every getter returns its
     * default, for example isShowTapsell true, getRegion "Hormozgan" and getPrayerTimes 0.
     */
    public void logout() {
        editor.clear();
        editor.putBoolean("isLoggedIn", false);
        editor.commit();
    }

    public boolean isWaitingForSms() {
        return this.prefs.getBoolean("IsWaitingForSms", false);
    }


    /**
     * Writes the profile and isLoggedIn true in one synchronous commit. idBazaar is not touched,
     * and null arguments are written as null.
     */
    public void saveUser(String ID, String name, String email, String phone, String pic, String tavalod, String shahr) {
        editor.putString("id", ID);
        editor.putString("name", name);
        editor.putString("mobile", phone);
        editor.putString("email", email);
        editor.putString("pic", pic);
        editor.putString("tavalod", tavalod);
        editor.putString("shahr", shahr);

        editor.putBoolean("isLoggedIn", true);
        editor.commit();
    }

    public void setAddressNote(String address) {
        prefs.edit().putString("address_note", address).apply();
    }

    public String getAddressNote() {

        return prefs.getString("address_note", "");
    }

    /**
     * isSetSubCat is stored under "isSetCat", which isSetCat() reads.
     */
    public void saveCategory(String ID, String subCat, String parentCat, String name, boolean isSetSubCat) {
        prefs.edit().putString("idCategory", ID)
                .putString("idSubCategory", subCat)
                .putString("parentCategory", parentCat)
                .putString("nameCategory", name)
                .putBoolean("isSetCat", isSetSubCat).apply();


    }

    /**
     * Returns 0 when setPrayerTimes has never run or after logout.
     */
    public int getPrayerTimes() {
        return prefs.getInt("PrayerTimes", 0);
    }

    public void saveCategoryNote(String ID, String subCat, String name, boolean isSetSubCat) {
        prefs.edit().putString("idCategory_note", ID)
                .putString("idSubCategory_note", subCat)
                .putString("nameCategory_note", name)
                .putBoolean("isSetCat_note", isSetSubCat).apply();


    }

    public String getCityName() {
        return prefs.getString("CityName", "Minab");
    }

    /**
     * The argument order is name, ID, idState, unlike saveLocation's order of type, name, ID.
     */
    public void saveLocationNote(String name, String ID, String idState, boolean isSetLocation) {
        prefs.edit().putString("idLocation_note", ID)
                .putString("nameLocation_note", name)
                .putString("idState_note", idState)
                .putBoolean("isSetLocation_note", isSetLocation).apply();


    }


    public String getCustomFields() {
        return prefs.getString("customFields", null);
    }



    public void setPrayerTimes(int PrayerTimes) {

        editor.putInt("PrayerTimes", PrayerTimes);
        editor.commit();

    }


    public String getEmailNote() {
        return prefs.getString("email_note", "");
    }

    public void saveCityAndRegion(String name, String region) {
        prefs.edit().putString("CityName", name)
                .putString("region", region).apply();

    }


    public String getIdBazaar() {
        return prefs.getString("idBazaar", null);
    }


    public void setCustomFields(String customFields) {
        prefs.edit().putString("customFields", customFields).apply();

    }



    public String getIdCategory() {
        return prefs.getString("idCategory", null);
    }


    public void setEmailNote(String email) {
        prefs.edit().putString("email_note", email).apply();

    }



    public String getIdCategoryNote() {
        return prefs.getString("idCategory_note", "");
    }

    /**
     * This is the only writer of "idBazaar". logout removes it, while clearSession leaves it in
     * place.
     */
    public void setIdBazaar(String id) {

        editor.putString("idBazaar", id);
        editor.commit();

    }

    public String getIdLocationNote() {
        return prefs.getString("idLocation_note", "");
    }

    public void setInstagramNote(String instagram) {
        prefs.edit().putString("instagram_note", instagram).apply();

    }

    public String getIdLocation() {
        return prefs.getString("idLocation", null);
    }

    public void setWaitingForSms(boolean isWaiting) {
        editor.putBoolean("IsWaitingForSms", isWaiting);
        editor.commit();
    }

    public String getIdStateNote() {
        return prefs.getString("idState_note", "");
    }

    public void setJsonObject(String jsonObj) {
        prefs.edit().putString("JSONObject", jsonObj).apply();

    }




    public String getIdSubCategory() {
        return prefs.getString("idSubCategory", null);
    }

    /**
     * Written as "Lat" and "Lon", the keys that getLatitude and getLongitude read.
     */
    public void saveLatLon(String lati, String longi) {
        prefs.edit().putString("Lat", lati)
                .putString("Lon", longi).apply();

    }

    public String getIdSubCategoryNote() {
        return prefs.getString("idSubCategory_note", "");
    }



    public void setListNameImage(String listNameImage) {
        prefs.edit().putString("listNameImage", listNameImage).apply();
    }


    public void setListNameImageNote(String listNameImage) {
        prefs.edit().putString("listNameImage_note", listNameImage).apply();
    }


    public String getInstagramNote() {
        return prefs.getString("instagram_note", "");
    }


    public void setListNameImageUpload(String listNameImage) {
        prefs.edit().putString("listNameImage_upload", listNameImage).apply();
    }







    public String getJsonObject() {
        return prefs.getString("JSONObject", null);
    }

    /**
     * The argument order is type, name, ID; the ID goes to "idLocation".
     */
    public void saveLocation(String type, String name, String ID, boolean isSetLocation) {
        prefs.edit().putString("idLocation", ID)
                .putString("typeLocation", type)
                .putString("nameLocation", name)
                .putBoolean("isSetLocation", isSetLocation).apply();

    }

    public boolean isSetCat() {
        return this.prefs.getBoolean("isSetCat", false);
    }

    public boolean isSetCatNote() {
        return this.prefs.getBoolean("isSetCat_note", false);
    }

    public void setLoggedInAdmin(boolean isLoggedInAdmin) {
        editor.putBoolean("isLoggedInAdmin", isLoggedInAdmin);
        editor.commit();
    }

    public boolean isSetLocationNote() {
        return this.prefs.getBoolean("isSetLocation_note", false);
    }

    public void setMode(boolean mode) {

        editor.putBoolean("mode", mode);
        editor.commit();

    }


    public boolean isSetLocation() {
        return this.prefs.getBoolean("isSetLocation", false);
    }

    public void setPhone2Note(String phone2) {
        prefs.edit().putString("phone2_note", phone2).apply();

    }


    public String getLatitude() {
        return prefs.getString("Lat", "27.15049336886089");
    }

    public void setPhone1Note(String phone1) {
        prefs.edit().putString("phone1_note", phone1).apply();
    }

    public String getListNameImage() {
        return prefs.getString("listNameImage", null);
    }

    public void setPrice(String price) {
        prefs.edit().putString("price", price).apply();
    }

    public String getTitle() {
        return prefs.getString("titel", null);
    }

    /**
     * Writes only the flag and leaves the profile keys untouched, so setLoggedIn(false) still
     * leaves getUser returning the previous profile.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        editor.putBoolean("isLoggedIn", isLoggedIn);
        editor.commit();
    }

    /**
     * Removes only the keys written by saveUser, so the settings, drafts and idBazaar are kept.
     */
    public void clearSession() {
        editor.remove("id");
        editor.remove("name");
        editor.remove("mobile");
        editor.remove("email");
        editor.remove("pic");
        editor.remove("tavalod");
        editor.remove("shahr");
        editor.putBoolean("isLoggedIn", false);
        editor.commit();
    }

}
