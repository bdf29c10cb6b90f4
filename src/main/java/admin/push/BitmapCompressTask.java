/*
 * Runs on the worker thread that ImageLoadTarget starts. It checks the size of the picked image,
 * writes the decoded bitmap as a JPEG into a temp file for the slot, and posts the outcome to
 * G.getMainHandler(). An image over the limit posts OversizeImageWarning, and a failed write hides
 * the slot's progress bar. Otherwise UploadStarter is posted with the file. Both Runnables reach
 * the slot's views and the activity through this task's target.
 */
package admin.push;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.view.View;

import ir.dordanor.app.app.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class BitmapCompressTask implements Runnable {
    final Bitmap bitmap;
    final ImageLoadTarget target;

    BitmapCompressTask(ImageLoadTarget target, Bitmap bmp) {
        this.target = target;
        this.bitmap = bmp;
    }

    @Override
    public void run() {
        // The size is measured on the picked URI, not on the compressed output. imageSizeKb
        // returns 0 when the read fails, so the check below then lets the image through.
        int sizeImage = this.target.activity.imageSizeKb(this.target.uri, this.target.activity);
        String debugString = "sizeImage: " + sizeImage;
        // images over 3072 KB (3 MB) are rejected
        if (sizeImage > 3072) {
            G.getMainHandler().post(new OversizeImageWarning(this));
            return;
        }
        String filePath = G.tempDir.toString();
        // Each slot reuses its own temp file. The old copy is removed first.
        File imageFile = new File(filePath, "temp" + this.target.index + ".jpg");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            OutputStream stream = new FileOutputStream(imageFile);
            try {
                // JPEG at quality 90 of 100, written through a stream that the finally block
                // always closes.
                this.bitmap.compress(CompressFormat.JPEG, 90, stream);
                stream.flush();
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Hiding the bar marks the slot as idle again, so pickImage no longer treats it as
            // busy uploading.
            G.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    target.progressBar.setVisibility(View.GONE);
                }
            });
            return;
        }
        long sizeKb = imageFile.length() / 1024;
        debugString = "file size: " + sizeKb;
        G.getMainHandler().post(new UploadStarter(this, imageFile));
    }
}
