package ir.dordanor.app.activity;

import android.content.DialogInterface;

import java.io.File;

class RedownloadClickListener implements DialogInterface.OnClickListener {
    final DownloadPermissionCallback callback;
    final File file;
    final String fileName;

    RedownloadClickListener(DownloadPermissionCallback downloadPermissionCallback, File file, String fileName) {
        this.callback = downloadPermissionCallback;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.file.delete();
        DownloadPermissionCallback downloadPermissionCallback = this.callback;
        downloadPermissionCallback.videos.startDownload(this.fileName, downloadPermissionCallback.url, downloadPermissionCallback.title);
    }
}
