/*
 * Handles the redownload button: it deletes the existing file, then starts a fresh download with
 * the url and title held by the permission callback.
 */
package app.dialog2;

import android.content.DialogInterface;

import java.io.File;

class RedownloadListener implements DialogInterface.OnClickListener {
    final QualityPermissionCallback permissionCallback;
    final File file;
    final String fileName;

    RedownloadListener(QualityPermissionCallback permissionCallback, File file, String fileName) {
        this.permissionCallback = permissionCallback;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is reused, so the old file is removed before the new download writes it.
        file.delete();
        permissionCallback.dialog.downloadFile(fileName, permissionCallback.url, permissionCallback.title);
    }
}
