/*
 * Continues a video download once the permission is granted. It first makes sure the video folders
 * exist, then derives the file name from the link. If no file of that name is in the video folder,
 * the download starts at once. Otherwise a dialog asks whether to download again or play the
 * stored copy. A denial only shows a short toast.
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

class VideoDownloadPermissionCallback implements PermissionHelper.PermissionCallback {
    final ShowItemVideos videos;
    final String url;
    final String title;

    VideoDownloadPermissionCallback(ShowItemVideos showItemVideos, String url, String title) {
        this.videos = showItemVideos;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onGranted() {
        // Called first, so that both the existence check and the download find the folder in
        // place.
        G.createVideoDirectories();
        String fileUrl = this.url;
        // The name is the text after the last occurrence of char code 47. When that char is
        // absent, lastIndexOf returns -1, the start index becomes 0, and the whole link is used as
        // the name.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf(47) + 1, this.url.length());
        File file = new File(G.videoDir.toString() + "/", fileName);
        // A new file starts downloading at once, and the return skips the dialog.
        if (!file.exists()) {
            this.videos.startDownload(fileName, this.url, this.title);
            return;
        }
        // Already downloaded: offer to download again or to play the file
        AlertDialog.Builder builder = new AlertDialog.Builder(this.videos, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
        builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));
        // The positive button downloads again under the same name. The negative button plays the
        // file already on disk.
        builder.setPositiveButton("دانلود مجدد", new VideoRedownloadClickListener(this, file, fileName));
        builder.setNegativeButton("پخش فیلم", new OpenVideoClickListener(this, file));
        builder.create().show();
    }

    @Override
    public void onDenied() {
        Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
    }
}
