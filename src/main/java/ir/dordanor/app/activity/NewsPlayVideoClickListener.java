package ir.dordanor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

class NewsPlayVideoClickListener implements DialogInterface.OnClickListener {
    final DownloadPermissionCallback permissionCallback;
    final File file;

    NewsPlayVideoClickListener(DownloadPermissionCallback permissionCallback, File file) {
        this.permissionCallback = permissionCallback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(file)));
            intent.setDataAndType(Uri.parse(String.valueOf(file)), "video/mp4");
            permissionCallback.activity.startActivity(intent);

        } catch (Exception e) {
            Log.e(ShowItemNews.logTag, "Exception: " + e);
        }
        dialog.dismiss();
    }
}
