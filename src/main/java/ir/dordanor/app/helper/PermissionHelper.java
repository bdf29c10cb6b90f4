/*
 * Requests one runtime permission and reports the outcome through a two-method callback. When the
 * permission is already held, or the platform predates runtime permissions, onGranted is called at
 * once. Otherwise a receiver is registered and the system request is started. The result is
 * expected later as a PERMISSION_RECEIVER broadcast, which onRequestResult turns into onGranted or
 * onDenied.
 */
package ir.dordanor.app.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {
    private PermissionCallback callback;
    private Activity activity;

    private BroadcastReceiver receiver;

    public interface PermissionCallback {
        public void onGranted();
        public void onDenied();
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself on the first broadcast, so each request is answered
                // at most once. A broadcast without extras is consumed without any callback.
                activity.unregisterReceiver(receiver);
                Bundle bundle = intent.getExtras();
                int requestCode;
                String[] permissions;
                int[] grantResults;
                if (bundle != null) {
                    requestCode = bundle.getInt("requestCode");
                    permissions = intent.getStringArrayExtra("permissions");
                    grantResults = intent.getIntArrayExtra("grantResults");

                    onRequestResult(requestCode, permissions, grantResults);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PERMISSION_RECEIVER");

        // From Android 13, receivers must declare whether other apps may send to them; this one is
        // registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * The callback and activity fields are overwritten on every call, so one instance serves one
     * pending request at a time.
     */
    public void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        this.callback = callback;
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                registerReceiver();
                ActivityCompat.requestPermissions(this.activity,
                        new String[]{permission},
                        1);
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * Only the first grant result counts. A null or empty array, as when the request is cancelled,
     * is reported as denied.
     */
    public void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
