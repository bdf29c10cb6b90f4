/*
 * Glide target for one image slot: when the picked picture is decoded, it starts a new thread that
 * runs NotebookCompressTask with the bitmap. Its fields carry the slot's activity, URI, views and
 * index through NotebookCompressTask to NotebookSizeLimitNotifier and NotebookUploadDialogTask.
 */
package ir.dordanor.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives the decoded Bitmap from Glide and hands it
 * to a background thread for compression.
 */
class NotebookImageLoadTarget extends CustomTarget<Bitmap> {

    final EditNotebookActivity activity;
    final Uri uri;
    final ProgressBar progressBar;
    final AppCompatImageView imageView;
    /**
     * The small status icon, which uploadImage marks with the upload or error drawable.
     */
    final AppCompatImageView uploadImageView;
    /**
     * Slot 1 to 3; it names the temp file and keys uploadedImages.
     */
    final int index;

    NotebookImageLoadTarget(
            EditNotebookActivity activity,
            Uri uri,
            ProgressBar progressBar,
            AppCompatImageView imageView,
            AppCompatImageView uploadImageView,
            int index
    ) {
        this.activity = activity;
        this.uri = uri;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.uploadImageView = uploadImageView;
        this.index = index;
    }

    @Override
    public void onResourceReady(Bitmap bitmap,
                  Transition<? super Bitmap> transition) {
        new Thread(new NotebookCompressTask(this, bitmap)).start();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        /* no-op */
    }
}
