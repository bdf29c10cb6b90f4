/*
 * Resumes a download once the storage permission requested below Android 11 is granted. It builds
 * the same target path as QualityDialog and starts the download when no file exists there.
 * Otherwise it offers redownload or playback through RedownloadListener and OpenFileListener,
 * which read its fields. Denial only shows a toast.
 */
package app.dialog2;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;

import java.io.File;

class QualityPermissionCallback implements PermissionHelper.PermissionCallback {
    final QualityDialog dialog;
    final String url;
    final String title;

    QualityPermissionCallback(QualityDialog dialog, String url, String title) {
        this.dialog = dialog;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onGranted() {
        G.createVideoDirectories();
        String fileName;
        // The name is the URL's last path segment, e.g. .../v/a.mp4 gives a.mp4; a URL without '/'
        // is used whole.
        fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        File file = new File(G.videoDir.toString() + "/", fileName);
        // An existing file is never replaced silently; the user must choose to redownload, which
        // deletes it first, or to play it.
        if (!file.exists())
            dialog.downloadFile(fileName, url, title);
        else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialog.activity, R.style.AppCompatAlertDialogStyle);
            dialogBuilder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
            dialogBuilder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));
            dialogBuilder.setPositiveButton("دانلود مجدد", new RedownloadListener(this, file, fileName));
            dialogBuilder.setNegativeButton("پخش فیلم", new OpenFileListener(this, file));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onDenied() {
        Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
    }
}
