/*
 * Handles the result of a permission request made before a video download. On grant it derives a
 * file name from the URL and starts a download through the gallery when no copy exists in the
 * video directory. When a copy exists, it shows a dialog whose two buttons hand the same file to
 * ReDownloadClickListener or PlayVideoClickListener. On denial it only shows a toast.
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

class DownloadPermissionListener implements PermissionHelper.PermissionCallback {
    final ShowItemGallery gallery;
    final String title;
    final String url;

    DownloadPermissionListener(ShowItemGallery gallery, String url, String title) {
        this.gallery = gallery;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onGranted() {
        // Makes sure the target directory exists before the file is checked or written.
        G.createVideoDirectories();
        // 47 is the char code of '/', so the name is everything after the last slash: a URL ending
        // in /media/clip.mp4 gives clip.mp4. With no slash, lastIndexOf returns -1 and the whole
        // URL becomes the name.
        final String fileName = this.url.substring(this.url.lastIndexOf(47) + 1, this.url.length());
        final File file = new File(G.videoDir.toString() + "/", fileName);
        if (!file.exists()) {
            this.gallery.downloadFile(fileName, this.url, this.title);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.gallery, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
        builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));
        builder.setPositiveButton("دانلود مجدد", new ReDownloadClickListener(this, file, fileName));
        builder.setNegativeButton("پخش فیلم", new PlayVideoClickListener(this, file));
        builder.create().show();
    }

    @Override
    public void onDenied() {
        Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
    }
}
