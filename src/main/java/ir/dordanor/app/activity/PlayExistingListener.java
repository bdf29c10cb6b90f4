package ir.dordanor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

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
            // The file is shared through the FileProvider content Uri, and the type is always
            // video/mp4. A failure to start a viewer is only logged, and the dialog is dismissed
            // either way.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(callback.activity, "ir.dordanor.app.provider", file), "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            callback.activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(ShowTelegramVideosActivity.logTag, "Exception: " + e);
        }
        dialog.dismiss();
    }
}
