package ir.dordanor.app.activity;

import android.graphics.Bitmap;

import ir.dordanor.app.app.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs on a background thread, so every view change is posted to the main handler, because views
 * may only be touched on the UI thread.
 */
class DivarCompressImageTask implements Runnable {

    final BitmapLoadTarget target;
    final Bitmap bitmap;

    DivarCompressImageTask(BitmapLoadTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The size is measured from the source uri, not from the decoded bitmap.
        int sizeImage = target.editDivar.getImageSizeKb(target.uri, target.editDivar);

        // 3072 KB = 3 MB upload limit
        if (sizeImage > 3072) {
            G.getMainHandler().post(new DivarOversizeImageNotifier(this));
        } else {
            // Every upload reuses the single file temp.jpg, deleted first so each pick replaces
            // the previous one.
            File fileForUpload = new File(G.tempDir.toString(), "temp.jpg");
            if (fileForUpload.exists()) {
                fileForUpload.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(fileForUpload);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            G.getMainHandler().post(new ShowUploadProgress(this, fileForUpload));
        }
    }

}
