/*
 * Positive button of the already-downloaded dialog shown after storage permission is granted. It
 * deletes the existing file, then starts a new download under the same name with the callback's
 * URL and title.
 */
package ir.dordanor.app.activity;

import android.content.DialogInterface;

import java.io.File;

class RedownloadListener implements DialogInterface.OnClickListener {
    final StoragePermissionCallback callback;
    final File file;
    final String fileName;

    RedownloadListener(StoragePermissionCallback callback, File file, String fileName) {
        this.callback = callback;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        file.delete();
        callback.activity.startDownload(fileName, callback.url, callback.title);
    }
}
