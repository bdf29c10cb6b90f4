/*
 * Holds one static Context set through initialize and hands out its application context, resources
 * and display metrics to the static helpers. initialize must run first; otherwise getContext
 * throws NullPointerException.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppContext {

    private static Context appContext;

    private AppContext() {
    }

    public static Context getContext() {
        synchronized (AppContext.class) {
            if (appContext == null) {
                throw new NullPointerException("Call Base.initialize(context) within your Application onCreate() method.");
            }

            return appContext.getApplicationContext();
        }
    }

    public static void initialize(Context appContext) {
        AppContext.appContext = appContext;
    }

    public static Resources getResources() {

        return getContext().getResources();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
