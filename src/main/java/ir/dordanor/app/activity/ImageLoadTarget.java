/*
 * Glide target that carries everything the compress-and-upload pipeline needs for one slot: the
 * activity, source URI, progress bar, image view, check view and position. CompressTask,
 * SizeLimitTask and ShowUploadDialogTask read these fields.
 */
package ir.dordanor.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageLoadTarget extends CustomTarget<Bitmap> {
    final AddImageUploadActivity activity;
    final Uri uri;
    final ProgressBar progressBar;
    final AppCompatImageView imageView;
    final AppCompatImageView checkView;
    final int position;

    ImageLoadTarget(AddImageUploadActivity activity, Uri uri, ProgressBar progressBar, AppCompatImageView imageView, AppCompatImageView checkView, int position) {
        this.activity = activity;
        this.uri = uri;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.checkView = checkView;
        this.position = position;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // A new thread is started so that the full size read and the JPEG write run off the main
        // thread that Glide delivers on.
        new Thread(new CompressTask(this, bitmap)).start();
    }

    /**
     * Nothing to release here: the bitmap is only passed to CompressTask and is never kept in a
     * view.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
