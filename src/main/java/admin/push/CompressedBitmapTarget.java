/*
 * Turns a Glide-decoded image into a JPEG temp file on a worker thread, then starts its upload on
 * the main thread, or puts the slot's add-image icon back when the source is too large or the
 * write fails. Glide calls onResourceReady. The worker reads the size and writes the file, then
 * posts either a failure step or the dialog-and-upload step to G's main handler, so all view
 * changes happen on the main thread. The state it shares with EditBazaarActivity is that
 * activity's progressDialog field, which is replaced for each image that is written.
 */
package admin.push;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;

/**
 * Glide target for a picked image. It checks the source file's size, re-encodes the decoded bitmap
 * to the slot's temp file, then shows the upload dialog and hands the file, views and slot index to
 * owner.uploadImage.
 */
class CompressedBitmapTarget extends CustomTarget<Bitmap> {

    /**
     * Supplies the size lookup and uploadImage, and its progressDialog field is replaced by this
     * target.
     */
    private final EditBazaarActivity owner;
    /**
     * Only this source's stored size is checked; the bytes written come from the decoded bitmap.
     */
    private final Uri uri;
    private final ProgressBar progressBar;
    private final AppCompatImageView placeholderView;
    private final AppCompatImageView imageView;
    /**
     * Slot number, which names the temp file and is passed on to uploadImage.
     */
    private final int index;

    CompressedBitmapTarget(EditBazaarActivity owner, Uri uri,
                           ProgressBar progressBar, AppCompatImageView placeholderView,
                           AppCompatImageView imageView, int index) {
        this.owner = owner;
        this.uri = uri;
        this.progressBar = progressBar;
        this.placeholderView = placeholderView;
        this.imageView = imageView;
        this.index = index;
    }

    @Override
    public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        // The size lookup, file delete and JPEG encoding run on this worker so they stay off the
        // thread that delivers the bitmap; each view change is posted back through
        // G.getMainHandler().
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The result is compared with 3 * 1024 = 3072, so a value of 3072 passes and 3073
                // is rejected; the decoded bitmap's size plays no part.
                int sizeImage = owner.getImageSizeKb(uri, owner);

                // images larger than 3 MB are rejected
                if (sizeImage > (3 * 1024)) {

                    G.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            CustomToast.makeToast(G.getContext(),
                                    " متاسفانه حجم عکس بیش از 3 مگابایت است ",
                                    Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR,
                                    false).show();

                            G.showMessageDialog(owner,
                                    "محدودیت حجم عکس",
                                    "حجم عکس باید کمتر از 3 مگابایت باشد");

                            placeholderView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                        }
                    });


                    // Stops the worker, so no file is written and no upload starts for an
                    // oversized image.
                    return;
                }

                String iconsStoragePath = G.tempDir.toString();

                // Each slot has its own name, so an image overwrites only the file left by the
                // previous one of its slot. The old file is deleted first so no stale bytes remain.
                final File file = new File(iconsStoragePath, "temp" + index + ".jpg");
                if (file.exists()) {
                    file.delete();
                }

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Encodes at JPEG quality 90. A false return closes the stream and becomes an
                    // IOException, so it shares the catch path with failures from opening,
                    // flushing or closing.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        out.close();
                        throw new IOException("compress failed");
                    }

                    out.flush();
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();

                    G.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            CustomToast.makeToast(G.getContext(),
                                    " خطا در آماده سازی عکس ",
                                    Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR,
                                    false).show();
                            placeholderView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                        }
                    });
                    // Returning here keeps a missing or partly written file from reaching
                    // uploadImage.
                    return;
                }

                G.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A new dialog is assigned to owner.progressDialog before uploadImage
                        // runs, so that call sees this image's dialog.
                        owner.progressDialog = new ProgressDialog(owner);
                        owner.progressDialog.setMessage("در حال آماده سازی برای آپلود...");
                        // Back press and outside taps don't close it; only its two buttons do.
                        owner.progressDialog.setCancelable(false);

                        owner.progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "لغو آپلود", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancels every AndroidNetworking request with the tag
                                // "IdImageUpload", not only the one for this slot.
                                AndroidNetworking.cancel("IdImageUpload");

                            }
                        });
                        owner.progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "آپلود در پس زمینه", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the dialog closes; the upload goes on and the progress bar
                                // stays visible.
                                dialog.dismiss();
                            }
                        });

                        owner.progressDialog.show();
                        progressBar.setVisibility(View.VISIBLE);
                        owner.uploadImage(file, imageView, progressBar, index);
                    }
                });

            }
        }).start();
    }

    /**
     * The bitmap is used only inside onResourceReady's worker and is never set on a view, so
     * nothing is released here.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
