/*
 * Handles the re-download choice in the download dialog: the existing copy is deleted first, then
 * the same name, URL and title go to the gallery's download so the new file takes its place.
 */
package ir.dordanor.app.activity;

import android.content.DialogInterface;

import java.io.File;

class ReDownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadPermissionListener listener;
    final File file;
    final String fileName;

    ReDownloadClickListener(DownloadPermissionListener listener, File file, String fileName) {
        this.listener = listener;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.file.delete();
        this.listener.gallery.downloadFile(this.fileName, this.listener.url, this.listener.title);
    }
}
