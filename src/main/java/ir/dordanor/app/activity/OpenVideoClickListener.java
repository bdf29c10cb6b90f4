/*
 * Dialog button handler that opens a downloaded video file in an external player and then closes
 * the dialog.
 */
package ir.dordanor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

class OpenVideoClickListener implements DialogInterface.OnClickListener {
    final VideoDownloadPermissionCallback callback;
    final File file;

    OpenVideoClickListener(VideoDownloadPermissionCallback downloadPermissionCallback, File file) {
        this.callback = downloadPermissionCallback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The file is shared as a content URI through the app's FileProvider authority, and
            // the read grant lets the receiving app open it. A file outside the provider's paths,
            // or no matching player, throws and is only logged.
            intent.setDataAndType(FileProvider.getUriForFile(this.callback.videos, "ir.dordanor.app.provider", this.file), "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.callback.videos.startActivity(intent);
        } catch (Exception e) {
            Log.e(ShowItemVideos.TAG, "Exception: " + e);
        }
        // The dialog is closed whether or not the player opened.
        dialogInterface.dismiss();
    }
}
