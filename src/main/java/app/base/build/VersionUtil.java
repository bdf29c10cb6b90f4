/*
 * Reports whether the device's API level is at least the given level.
 */
package app.base.build;

import android.os.Build;

public class VersionUtil {

    public static boolean isApiAtLeast(int version) {

        return Build.VERSION.SDK_INT >= version;
    }
}
