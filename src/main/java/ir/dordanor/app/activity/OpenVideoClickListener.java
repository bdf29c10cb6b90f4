package ir.dordanor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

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
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(this.file)));
            intent.setDataAndType(Uri.parse(String.valueOf(this.file)), "video/mp4");
            this.callback.videos.startActivity(intent);
        } catch (Exception e) {
            Log.e(ShowItemVideos.TAG, "Exception: " + e);
        }
        dialogInterface.dismiss();
    }
}
