/*
 * Keeps notification settings in a private SharedPreferences file named FCMSharedPref, behind a
 * lazily created singleton: a tag token, a sound switch and a vibration switch. Every getter and
 * setter opens that file through the stored context. Setters write with apply, so the new value is
 * readable at once while the disk write happens later.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class FcmPreferences {

    /**
     * Static and set by the constructor, so the context passed on the first getInstance call is
     * the one used for every read and write afterwards.
     */
    private static Context appContext;
    private static FcmPreferences instance;

    private FcmPreferences(Context context) {
        appContext = context;
    }

    /**
     * Synchronized so that two threads calling first at once create one instance. Later calls
     * ignore their context argument.
     */
    public static synchronized FcmPreferences getInstance(Context context) {

        if (instance == null) {
            instance = new FcmPreferences(context);
        }

        return instance;

    }

    /**
     * Each getter returns a default when its key was never written: null for the tag token, true
     * for sound and false for vibration.
     */
    public String getTagToken() {
        SharedPreferences pref = appContext.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        return pref.getString("tagtoken", null);
    }

    public boolean isSoundEnabled() {
        SharedPreferences pref = appContext.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        return pref.getBoolean("soundNotification", true);
    }

    public boolean isVibrationEnabled() {
        SharedPreferences pref = appContext.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        return pref.getBoolean("vibrationNotification", false);
    }

    public void setTagToken(String tokenId) {
        SharedPreferences pref = appContext.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("tagtoken", tokenId);
        editor.apply();
    }

    public void setSoundEnabled(boolean enabled) {
        SharedPreferences pref = appContext.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("soundNotification", enabled);
        editor.apply();
    }

    public void setVibrationEnabled(boolean enabled) {
        SharedPreferences pref = appContext.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("vibrationNotification", enabled);
        editor.apply();
    }
}
