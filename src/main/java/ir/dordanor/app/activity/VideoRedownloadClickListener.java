/*
 * Dialog button handler that replaces a downloaded video: it removes the old file and asks the
 * videos screen held by the callback to download it again.
 */
package ir.dordanor.app.activity;

import android.content.DialogInterface;

import java.io.File;

class VideoRedownloadClickListener implements DialogInterface.OnClickListener {
    final VideoDownloadPermissionCallback callback;
    final File file;
    final String fileName;

    VideoRedownloadClickListener(VideoDownloadPermissionCallback downloadPermissionCallback, File file, String fileName) {
        this.callback = downloadPermissionCallback;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The old file is removed first, so the new download is written under the same name, using
        // the url and title kept in the callback.
        this.file.delete();
        VideoDownloadPermissionCallback downloadPermissionCallback = this.callback;
        downloadPermissionCallback.videos.startDownload(this.fileName, downloadPermissionCallback.url, downloadPermissionCallback.title);
    }
}
