/*
 * Runs on a worker thread. It checks the picked image's size in KB and, if it is too large, posts
 * an oversize notice. Otherwise it writes the bitmap as a JPEG into the slot's temp file and posts
 * ShowUploadProgress to start the upload. Every view change is posted through G.getMainHandler(),
 * because views may only be touched on the main thread.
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

class DivarCompressImageTask implements Runnable {

    final BitmapLoadTarget target;
    final Bitmap bitmap;

    DivarCompressImageTask(BitmapLoadTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The size is read from the source Uri through the activity, not from the decoded bitmap.
        // A result of 3073 takes the oversize branch, while 3072 is still accepted.
        int sizeImage = target.editDivar.getImageSizeKb(target.uri, target.editDivar);

        // 3072 KB = 3 MB upload limit
        if (sizeImage > 3072) {
            G.getMainHandler().post(new DivarOversizeImageNotifier(this));
        } else {
            // Each slot reuses a file of its own, deleted first so each pick replaces the
            // previous one of that slot.
            File fileForUpload = new File(G.tempDir.toString(), "temp" + target.slotIndex + ".jpg");
            if (fileForUpload.exists()) {
                fileForUpload.delete();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileForUpload);
                // compress reports failure by returning false instead of throwing. Turning that
                // into an IOException sends it through the same stream cleanup and error toast as
                // a write failure.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("JPEG compression failed");
                }
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                G.getMainHandler().post(() -> {
                    target.progressBar.setVisibility(View.GONE);
                    Toast.makeText(G.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                });
                return;
            }
            G.getMainHandler().post(new ShowUploadProgress(this, fileForUpload));
        }
    }

}
