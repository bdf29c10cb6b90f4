/*
 * Receives the bitmap Glide decodes for one photo slot and carries that slot's fragment, uri,
 * progress bar, preview, check view and index along the upload chain. When the bitmap is ready, it
 * starts CompressAndSaveTask on a new thread, so the size check and the JPEG write stay off the
 * main thread.
 */
package app.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class BitmapLoadTarget extends CustomTarget<Bitmap> {
    final AddDivarFragment fragment; // reference to the outer fragment
    final Uri uri;
    final ProgressBar progressBar;
    final AppCompatImageView imageView;
    final AppCompatImageView checkView;
    final int index;

    BitmapLoadTarget(AddDivarFragment fragment,
                     Uri uri,
                     ProgressBar progressBar,
                     AppCompatImageView imageView,
                     AppCompatImageView checkView,
                     int index) {
        this.fragment = fragment;
        this.uri = uri;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.checkView = checkView;
        this.index = index;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Each image gets a fresh thread; nothing here waits for that thread or cancels it.
        new Thread(new CompressAndSaveTask(this, resource)).start();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
