/*
 * Keeps one progress dialog in a static field shared across the app, so show, updateMessage and
 * dismiss act on the most recent dialog.
 */
package ir.dordanor.app.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class LoadingDialog {
    private static ProgressDialog progressDialog = null;
    public static void dismiss() {
        // The reference is cleared even when the dialog was already closed, so it is not kept
        // until the next show.
        if(progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
    public static void updateMessage(String message, String error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The error text comes first, two spaces before the message; nothing happens when no
            // dialog is showing.
            progressDialog.setMessage(error + "  " + message);
        }
    }
    public static void show(Context context, String message, boolean enableCancel) {
        // Closes any earlier dialog so that it is not left on screen behind the new one.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        // API 23 and later get the Material light dialog theme, and older versions get Holo light.
        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.R.style.Theme_Material_Light_Dialog : ProgressDialog.THEME_HOLO_LIGHT;
        progressDialog = new ProgressDialog(context, theme);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(enableCancel);
        progressDialog.show();
    }
}
