/*
 * Runs on a worker thread started by ImageLoadTarget. It first checks the source image size
 * through getFileSizeKb, and above 3072 KiB it posts SizeLimitTask. Otherwise it writes the
 * decoded bitmap as a JPEG at quality 90 to temp.jpg in G.tempDir, then posts ShowUploadDialogTask
 * with that file. Every view change is posted to the main handler, because this thread must not
 * touch views.
 */
package ir.dordanor.app.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class CompressTask implements Runnable {
    final ImageLoadTarget target;
    final Bitmap bitmap;

    CompressTask(ImageLoadTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        int sizeImage = target.activity.getFileSizeKb(target.uri, target.activity);

        // The limit is strict: exactly 3072 KiB still passes.
        if (sizeImage > 3072) {
            G.getMainHandler().post(new SizeLimitTask(this));
            return; // دیگر کامل نکن، فقط UI برای محدودیت هست
        }

        // فشرده‌سازی و ذخیره فایل (خارج از UI thread)
        File root = G.tempDir;
        // The name is fixed, so every compression replaces the previous temp file.
        String fName = "temp.jpg";
        File file = new File(root.toString(), fName);
        if (file.exists()) file.delete();

        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false result from compress is turned into an IOException, so it follows the same
            // path as a failed write: the bar is hidden and an error toast is shown.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG compress failed");
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            G.getMainHandler().post(() -> {
                target.progressBar.setVisibility(View.GONE);
                Toast.makeText(G.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            });
            return;
        }

        // UI: ProgressDialog و شروع آپلود، باید روی main thread باشد
        G.getMainHandler().post(new ShowUploadDialogTask(this, file));
    }
}
