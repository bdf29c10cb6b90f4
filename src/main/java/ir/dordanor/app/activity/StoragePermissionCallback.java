/*
 * Handles the storage permission result for downloadVideo on SDK levels below R. When permission
 * is granted, it derives the file name from the URL and starts the download. If that file already
 * exists in the video directory, it asks whether to download it again (RedownloadListener) or to
 * play the existing copy (PlayExistingListener).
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

class StoragePermissionCallback implements PermissionHelper.PermissionCallback {
    final ShowTelegramVideosActivity activity;
    final String url;
    final String title;

    StoragePermissionCallback(ShowTelegramVideosActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onGranted() {
        G.createVideoDirectories();


        // The name is everything after the last slash. So a URL ending in /clip.mp4 gives
        // clip.mp4, and one ending in a slash gives an empty name.
        String nameFile = url.substring(url.lastIndexOf('/') + 1, url.length());
        File file = new File(G.videoDir.toString() + "/", nameFile);

        if (!file.exists()) {
            activity.startDownload(nameFile, url, title);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
            builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));
            builder.setPositiveButton("دانلود مجدد", new RedownloadListener(this, file, nameFile));
            builder.setNegativeButton("پخش فیلم", new PlayExistingListener(this, file));
            builder.create().show();

        }


    }

    @Override
    public void onDenied() {
        Toast.makeText(G.getContext(),
                " canceled permission", Toast.LENGTH_SHORT).show();
    }
}
