/*
 * Handles the result of a storage permission request for a video link. Once permission is granted,
 * it takes the file name from the last path segment of the URL and looks for that name in the
 * app's video directory. If the file is absent, the activity downloads it. If it exists, a dialog
 * lets the user either download it again or play the copy already saved. A denial only shows a
 * short toast.
 */
package ir.dordanor.app.activity;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;

import java.io.File;

class DownloadPermissionCallback implements PermissionHelper.PermissionCallback {
    final ShowItemNews activity;
    final String url;
    final String label;

    DownloadPermissionCallback(ShowItemNews activity, String url, String label) {
        this.activity = activity;
        this.url = url;
        this.label = label;
    }

    @Override
    public void onGranted() {
        G.createVideoDirectories();
        String filename = url.substring(url.lastIndexOf('/') + 1, url.length());
        File file = new File(G.videoDir.toString() + "/", filename);

        if (!file.exists()) {
            activity.downloadFile(filename, url, label);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
            builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));

            // Both buttons receive this callback and read url, label and activity back from its
            // fields, so these fields must stay set for as long as the dialog is open.
            builder.setPositiveButton("دانلود مجدد", new RedownloadClickListener(this, file, filename));

            builder.setNegativeButton("پخش فیلم", new NewsPlayVideoClickListener(this, file));

            builder.create().show();
        }
    }

    @Override
    public void onDenied() {
        Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
    }
}
