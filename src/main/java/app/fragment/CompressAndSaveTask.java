package app.fragment;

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
 * Checks the source size, writes the bitmap as JPEG to the temp folder, and posts the upload to
 * the main thread.
 */
class CompressAndSaveTask implements Runnable {
    final BitmapLoadTarget target;
    final Bitmap bitmap;

    CompressAndSaveTask(BitmapLoadTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // check max size
        AddDivarFragment fragment = target.fragment;
        // The limit applies to the selected Uri, not to the compressed output.
        int size = fragment.getImageSizeKb(target.uri, fragment.getActivity());
        String sizeImage = "sizeImage: " + size;
        // 3072 KB is 3 MB; larger images are refused and nothing is written.
        if (size > 3072) {
            G.getMainHandler().post(new ImageTooLargeNotifier(this));
            return;
        }

        // save bitmap to file
        String path = G.tempDir.toString();
        // Each slot uses a file name of its own, so another slot's upload keeps its file. The old
        // file is deleted first, so each run starts from an empty file.
        File imgFile = new File(path, "temp" + target.index + ".jpg");
        if (imgFile.exists()) {
            imgFile.delete();
        }
        try {
            OutputStream out = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The file is empty or partial, so nothing is uploaded.
            G.getMainHandler().post(() -> {
                target.progressBar.setVisibility(View.GONE);
                Toast.makeText(G.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            });
            return;
        }

        // move to main thread and start upload
        G.getMainHandler().post(new UploadStarter(this, imgFile));
    }
}
