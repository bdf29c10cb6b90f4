// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which no registry serves: the ad service is not rebuilt;
// initialize only keeps the key, and no ad is ever shown.
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {
    private static String appKey;

    public static void initialize(Context context, String appKey) {
        Tapsell.appKey = appKey;
    }
}
