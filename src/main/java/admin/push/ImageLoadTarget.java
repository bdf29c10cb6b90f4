/*
 * Glide target for one image slot, carrying the activity, the picked URI, the slot's progress bar,
 * image view and check view, and the slot number. When Glide delivers the decoded bitmap,
 * compression and the rest of the upload chain move to a new background thread running
 * BitmapCompressTask. Clearing the load needs no work here.
 */
package admin.push;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageLoadTarget extends CustomTarget<Bitmap>{
    final NotebookEditActivity activity;
    final Uri uri;
    final ProgressBar progressBar;
    final AppCompatImageView imageView;
    final AppCompatImageView checkView;
    /**
     * Slot number 1–3, used in the temp file name and as the imagePaths key after upload.
     */
    final int index;

    ImageLoadTarget(NotebookEditActivity activity, Uri uri, ProgressBar progres, AppCompatImageView setToImageView, AppCompatImageView checkImageView, int pickIndex) {

        this.activity = activity;
        this.uri = uri;
        this.progressBar = progres;
        this.imageView = setToImageView;
        this.checkView = checkImageView;
        this.index = pickIndex;

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }




    @Override
    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
        // A new thread per delivered bitmap keeps the full read of the URI and the JPEG write off
        // the thread Glide calls back on.
        new Thread(new BitmapCompressTask(this, bitmap)).start();
    }
}
