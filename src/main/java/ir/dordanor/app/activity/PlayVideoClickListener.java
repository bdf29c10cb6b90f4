package ir.dordanor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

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
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(this.file)));
            intent.setDataAndType(Uri.parse(String.valueOf(this.file)), "video/mp4");
            this.listener.gallery.startActivity(intent);
        } catch (Exception e) {
            Log.e(ShowItemGallery.TAG, "Exception: " + e);
        }
        dialog.dismiss();
    }
}
