/*
 * Runs on the main thread after compression. It creates a non-cancellable progress dialog on the
 * activity, shows the slot's progress bar, and calls uploadImage with the compressed file, image
 * view, progress bar and slot index. The negative button cancels the network requests tagged
 * "IdImageUpload" through AndroidNetworking. The positive button only closes the dialog and leaves
 * the upload running.
 */
package ir.dordanor.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;
import com.androidnetworking.AndroidNetworking;

class UploadDialogRunnable implements Runnable {
    final CompressImageTask compressImageTask;
    final File file;

    UploadDialogRunnable(CompressImageTask compressImageTask, File file) {
        this.compressImageTask = compressImageTask;
        this.file = file;
    }

    @Override
    public void run() {
        // The new dialog replaces whatever the activity's uploadDialog field held, so only the
        // latest upload's dialog is reachable through that field.
        compressImageTask.imageTarget.activity.uploadDialog = new ProgressDialog(compressImageTask.imageTarget.activity);
        compressImageTask.imageTarget.activity.uploadDialog.setMessage("در حال آماده سازی برای آپلود...");
        compressImageTask.imageTarget.activity.uploadDialog.setCancelable(false);
        compressImageTask.imageTarget.activity.uploadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو آپلود", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // AndroidNetworking cancels by tag, so this stops every request tagged
                // "IdImageUpload", not only this slot's upload.
                AndroidNetworking.cancel("IdImageUpload");
            }
        });
        compressImageTask.imageTarget.activity.uploadDialog.setButton(DialogInterface.BUTTON_POSITIVE, "آپلود در پس زمینه", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        compressImageTask.imageTarget.activity.uploadDialog.show();
        // The progress bar hidden by the error paths in CompressImageTask is made visible again
        // for the upload.
        compressImageTask.imageTarget.progressBar.setVisibility(View.VISIBLE);
        compressImageTask.imageTarget.activity.uploadImage(file, compressImageTask.imageTarget.imageView, compressImageTask.imageTarget.progressBar, compressImageTask.imageTarget.position);
    }
}
