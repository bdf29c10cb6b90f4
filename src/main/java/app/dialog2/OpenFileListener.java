package app.dialog2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Opens the already downloaded file as video/mp4. If no viewer can be started, the exception is
 * only logged and the alert still closes.
 */
class OpenFileListener implements DialogInterface.OnClickListener {
    final QualityPermissionCallback permissionCallback;
    final File file;

    OpenFileListener(QualityPermissionCallback qualityPermissionCallback, File file) {
        this.permissionCallback = qualityPermissionCallback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(file + ""));
            videoIntent.setDataAndType(Uri.parse(file + ""), "video/mp4");
            permissionCallback.dialog.activity.startActivity(videoIntent);
        } catch (Exception e) {
            Log.e(QualityDialog.TAG, "Exception: " + e);
        }
        dialog.dismiss();
    }
}
