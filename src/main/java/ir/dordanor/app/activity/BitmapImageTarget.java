/*
 * Holds what the save and upload steps need for one slot: the activity, the cropped URI, the
 * slot's progress bar, tile, check icon and slot number. When Glide delivers the decoded Bitmap,
 * it starts a new thread running BitmapSaveTask, which reads these fields back. Clearing the load
 * does nothing.
 */
package ir.dordanor.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Glide target that receives the cropped image as a Bitmap. */
class BitmapImageTarget extends CustomTarget<Bitmap> {
    final AddNotebookActivity activity;
    final Uri uri;
    final ProgressBar progressBar;
    final AppCompatImageView imageView;
    final AppCompatImageView checkView;
    /**
     * Slot number, 1 to 3. It names the temp file and keys imageUrls.
     */
    final int slot;

    BitmapImageTarget(AddNotebookActivity activity, Uri uri, ProgressBar progressBar,
            AppCompatImageView imageView, AppCompatImageView checkView, int slot) {
        super();
        this.activity = activity;
        this.uri = uri;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.checkView = checkView;
        this.slot = slot;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Perform saving on a background thread
        new Thread(new BitmapSaveTask(this, resource)).start();
    }

    @Override public void onLoadCleared(Drawable placeholder) {
        // No-op
    }
}
