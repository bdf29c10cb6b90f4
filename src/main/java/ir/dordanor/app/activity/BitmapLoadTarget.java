/*
 * Receives a decoded bitmap from a Glide load and hands it to a background DivarCompressImageTask.
 * It carries the activity, source Uri, slot views and slot index along, and the later steps read
 * them back through this object.
 */
package ir.dordanor.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class BitmapLoadTarget extends CustomTarget<Bitmap> {

    final EditDivarActivity editDivar;
    final Uri uri;
    final ProgressBar progressBar;
    final AppCompatImageView imageView;
    final AppCompatImageView thumbView;
    /**
     * Used to name the temp file temp<slotIndex>.jpg and passed on to uploadImage, so each image
     * slot keeps a file of its own.
     */
    final int slotIndex;

    BitmapLoadTarget(EditDivarActivity editDivar, Uri uri, ProgressBar progressBar,
                     AppCompatImageView imageView, AppCompatImageView thumbView, int slotIndex) {
        this.editDivar = editDivar;
        this.uri = uri;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.thumbView = thumbView;
        this.slotIndex = slotIndex;
    }

    @Override
    public void onResourceReady(Bitmap resource,
                                Transition<? super Bitmap> transition) {
        // size check and compression run off the main thread
        new Thread(new DivarCompressImageTask(this, resource)).start();
    }

    /**
     * Nothing to release here: the bitmap goes to DivarCompressImageTask, and this target keeps no
     * reference to it.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
