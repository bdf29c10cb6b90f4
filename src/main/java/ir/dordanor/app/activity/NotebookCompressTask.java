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

/**
 * Runs on a background thread.
 * Rejects images larger than 3 MB, otherwise compresses the bitmap
 * into a temporary JPEG file and posts the upload step to the main thread.
 */
class NotebookCompressTask implements Runnable {

    final NotebookImageLoadTarget imageLoadTarget;
    final Bitmap bitmap;

    NotebookCompressTask(NotebookImageLoadTarget imageLoadTarget, Bitmap bitmap) {
        this.imageLoadTarget = imageLoadTarget;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        final int sizeKb =
                imageLoadTarget.activity.getImageSizeKb(imageLoadTarget.uri, imageLoadTarget.activity);

        // The 3072 KB (3 MB) limit is checked against the picked URI, not the compressed output. A
        // size of 0 from a failed read passes.
        if (sizeKb > 3072) {

            G.getMainHandler().post(new NotebookSizeLimitNotifier(this));

            return;
        }

        final String pathTemp = G.tempDir.toString();

        // Each slot writes a file of its own, so another slot's pick can't overwrite the file that
        // an earlier upload is still sending.
        File file = new File(pathTemp, "temp" + imageLoadTarget.index + ".jpg");

        if (file.exists()) {
            file.delete();
        }

        try {

            OutputStream out = new FileOutputStream(file);
            // JPEG at quality 90. If writing fails, the exception is printed and no upload
            // step is posted.
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("JPEG compress failed");
                }
                out.flush();
            } finally {
                out.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            G.getMainHandler().post(() -> {
                imageLoadTarget.progressBar.setVisibility(View.GONE);
                Toast.makeText(G.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            });
            return;
        }

        G.getMainHandler().post(new NotebookUploadDialogTask(this, file));
    }
}
