package ir.dordanor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

class PlayExistingListener implements DialogInterface.OnClickListener {
    final StoragePermissionCallback callback;
    final File file;

    PlayExistingListener(StoragePermissionCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The Uri is parsed from a bare path with no scheme, and the type is always video/mp4.
            // A failure to start a viewer is only logged, and the dialog is dismissed either way.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(file)));
            intent.setDataAndType(Uri.parse(String.valueOf(file)), "video/mp4");
            callback.activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(ShowTelegramVideosActivity.logTag, "Exception: " + e);
        }
        dialog.dismiss();
    }
}
