/*
 * Positive-button handler of the "already downloaded" dialog. It deletes the existing file and
 * then starts the download again, using the URL and label stored in the DownloadPermissionCallback
 * that built the dialog.
 */
package ir.dordanor.app.activity;

import android.content.DialogInterface;

import java.io.File;

class RedownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadPermissionCallback permissionCallback;
    final File file;
    final String fileName;

    RedownloadClickListener(DownloadPermissionCallback permissionCallback, File file, String filename) {
        this.permissionCallback = permissionCallback;
        this.file = file;
        fileName = filename;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        file.delete();
        permissionCallback.activity.downloadFile(fileName, permissionCallback.url, permissionCallback.label);
    }
}
