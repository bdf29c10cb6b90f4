package ir.dordanor.app.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Saves the bitmap to temp storage and triggers upload. */
class BitmapSaveTask implements Runnable {
    final BitmapImageTarget target;
    final Bitmap bitmap;

    BitmapSaveTask(BitmapImageTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Size comes from the cropped source uri, not from the JPEG written below. Anything over 3
        // * 1024 = 3072 KB stops here with no file written.
        int sizeImage = target.activity.getImageSizeKb(target.uri, target.activity);
        if (sizeImage > 3 * 1024) {
            G.getMainHandler().post(new SizeLimitNotifier(this));
            return;
        }
        // Each slot has its own temp file. It is deleted first so the file holds only this image.
        File file = new File(G.tempDir.toString(), "temp" + target.slot + ".jpg");
        if (file.exists()) file.delete();
        try (OutputStream stream = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("JPEG compress failed");
            }
            stream.flush();
        } catch (IOException e) {
            // An IOException is logged and the upload is not started.
            e.printStackTrace();
            G.getMainHandler().post(() -> {
                target.progressBar.setVisibility(View.GONE);
                Toast.makeText(G.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            });
            return;
        }
        // UploadStarter creates a dialog, so it is posted to the main handler.
        G.getMainHandler().post(new UploadStarter(this, file));
    }
}
