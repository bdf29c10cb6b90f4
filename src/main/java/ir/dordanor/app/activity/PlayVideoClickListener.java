/*
 * Opens an already downloaded video in an outside player from the download dialog, then closes the
 * dialog.
 */
package ir.dordanor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

class PlayVideoClickListener implements DialogInterface.OnClickListener {
    final DownloadPermissionListener listener;
    final File file;

    PlayVideoClickListener(DownloadPermissionListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The file is shared as a FileProvider content URI; the authority must match the
            // provider the app declares, and the read grant lets the receiving app open it.
            // Failures are only logged.
            intent.setDataAndType(FileProvider.getUriForFile(this.listener.gallery, "ir.dordanor.app.provider", this.file), "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.listener.gallery.startActivity(intent);
        } catch (Exception e) {
            Log.e(ShowItemGallery.TAG, "Exception: " + e);
        }
        dialog.dismiss();
    }
}
