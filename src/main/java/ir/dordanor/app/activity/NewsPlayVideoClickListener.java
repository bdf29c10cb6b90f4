/*
 * Dialog button handler that opens a stored video file in an external player.
 */
package ir.dordanor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

class NewsPlayVideoClickListener implements DialogInterface.OnClickListener {
    final DownloadPermissionCallback permissionCallback;
    final File file;

    NewsPlayVideoClickListener(DownloadPermissionCallback permissionCallback, File file) {
        this.permissionCallback = permissionCallback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FileProvider turns the file into a content uri under this authority, and the
            // read-grant flag lets the player open it. Any failure, such as no player installed,
            // is only logged.
            intent.setDataAndType(FileProvider.getUriForFile(permissionCallback.activity, "ir.dordanor.app.provider", file), "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            permissionCallback.activity.startActivity(intent);

        } catch (Exception e) {
            Log.e(ShowItemNews.logTag, "Exception: " + e);
        }
        // Runs in both outcomes, so the dialog always closes.
        dialog.dismiss();
    }
}
