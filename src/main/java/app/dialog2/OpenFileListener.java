/*
 * Dialog button handler that asks another app to play an already-downloaded file as MP4 video,
 * then closes the dialog. It reaches the hosting activity through the permission callback's
 * dialog.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

class OpenFileListener implements DialogInterface.OnClickListener {
    final QualityPermissionCallback permissionCallback;
    final File file;

    OpenFileListener(QualityPermissionCallback qualityPermissionCallback, File file) {
        this.permissionCallback = qualityPermissionCallback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            // The file is passed as a FileProvider content URI with temporary read access. If the
            // authority does not match a configured provider, getUriForFile throws, and the catch
            // below only logs it.
            videoIntent.setDataAndType(FileProvider.getUriForFile(permissionCallback.dialog.activity, "ir.dordanor.app.provider", file), "video/mp4");
            videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            permissionCallback.dialog.activity.startActivity(videoIntent);
        } catch (Exception e) {
            Log.e(QualityDialog.TAG, "Exception: " + e);
        }
        dialog.dismiss();
    }
}
