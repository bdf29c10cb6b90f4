package ir.dordanor.app;

import android.content.pm.ProviderInfo;

import com.google.firebase.provider.FirebaseInitProvider;

import ir.dordanor.app.app.G;

/**
 * G as Robolectric hosts it. On a device the system starts the manifest's content providers before
 * Application.onCreate; Robolectric does not, so this runs Firebase's init provider and Picasso's provider first, then G.
 */
public class HostApplication extends G {

    @Override
    public void onCreate() {
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".firebaseinitprovider";
        new FirebaseInitProvider().attachInfo(this, info);
        ProviderInfo picasso = new ProviderInfo();
        picasso.authority = getPackageName() + ".com.squareup.picasso";
        new com.squareup.picasso.PicassoProvider().attachInfo(this, picasso);
        // A device always has an ANDROID_ID (G.androidId, sent as AndroidId); Robolectric's settings start empty.
        android.provider.Settings.Secure.putString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e63");
        // One process per application on a device: drop what G cached for the previous test's application.
        for (String cached : new String[] {"prefManager", "adminDbHelper", "currentActivity", "lastClickTime"}) {
            try {
                java.lang.reflect.Field f = G.class.getDeclaredField(cached);
                f.setAccessible(true);
                f.set(null, f.getType() == long.class ? (Object) 0L : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
