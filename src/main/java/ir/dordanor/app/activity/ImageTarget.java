/*
 * Glide target for one image slot of AddBazaarActivity. It carries the slot's source uri, progress
 * bar, placeholder and image views, and slot index. When Glide delivers the bitmap, it starts a
 * new thread running CompressImageTask, which reads these fields to check the size, compress the
 * image and start the upload. Clearing the load does nothing, so the views keep what they show.
 */
package ir.dordanor.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageTarget extends CustomTarget<Bitmap> {
    final AddBazaarActivity activity;
    final Uri uri;
    final ProgressBar progressBar;
    final AppCompatImageView placeholderView;
    final AppCompatImageView imageView;
    /**
     * The slot index names the temp file ("temp" plus the index) and is passed on to uploadImage.
     */
    final int position;

    ImageTarget(AddBazaarActivity activity, Uri uri, ProgressBar progressBar,
            AppCompatImageView placeholderView, AppCompatImageView imageView, int position) {
        this.activity = activity;
        this.uri = uri;
        this.progressBar = progressBar;
        this.placeholderView = placeholderView;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        new Thread(new CompressImageTask(this, bitmap)).start();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
