package ir.dordanor.app.activity;

import android.graphics.Bitmap;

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
        String ll = "sizeImage: " + sizeImage;
        if (sizeImage > 3 * 1024) {
            G.getMainHandler().post(new SizeLimitNotifier(this));
            return;
        }
        // All slots share one temp.jpg. It is deleted first so the file holds only this image.
        File file = new File(G.tempDir.toString(), "temp.jpg");
        if (file.exists()) file.delete();
        try {
            OutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            // An IOException is only logged; the upload still starts.
            e.printStackTrace();
        }
        String l = "file size: " + file.length() / 1024;
        // UploadStarter creates a dialog, so it is posted to the main handler.
        G.getMainHandler().post(new UploadStarter(this, file));
    }
}
