/*
 * Runs on a worker thread after an image has loaded into a slot. It checks the source file's size,
 * writes the bitmap as a JPEG into the app temp directory under a per-slot name, and hands the
 * file to UploadDialogRunnable. Every UI change (oversize notice, error toast, upload dialog) is
 * posted through the main handler because run does not execute on the main thread.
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
import java.io.OutputStream;

class CompressImageTask implements Runnable {
    final ImageTarget imageTarget;
    final Bitmap bitmap;

    CompressImageTask(ImageTarget imageTarget, Bitmap bitmap) {
        this.imageTarget = imageTarget;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Size is measured from the picked uri, not from the decoded bitmap, so the 3072 KB
        // threshold applies to the source file.
        int sizeImage = imageTarget.activity.getImageSizeKb(imageTarget.uri, imageTarget.activity);
        // Images above 3 MB are rejected
        if (sizeImage > 3072) {
            G.getMainHandler().post(new OversizeImageNotifier(this));
            return;
        }
        String tempDirPath = G.tempDir.toString();
        // With one name per slot, each run replaces the previous file of its slot, so only one
        // compressed file per slot exists at a time.
        File compressedFile = new File(tempDirPath, "temp" + imageTarget.position + ".jpg");
        if (compressedFile.exists()) {
            compressedFile.delete();
        }
        try (OutputStream fos = new FileOutputStream(compressedFile)) {
            // Quality is 90 out of 100. A false return is turned into an IOException so the same
            // catch hides the progress bar and shows the error toast.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                throw new IOException("JPEG compress failed");
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            G.getMainHandler().post(() -> {
                imageTarget.progressBar.setVisibility(View.GONE);
                Toast.makeText(G.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            });
            return;
        }
        G.getMainHandler().post(new UploadDialogRunnable(this, compressedFile));
    }
}
