/*
 * Runs on the main thread after NotebookCompressTask has written the slot's JPEG. It creates a
 * non-cancelable progress dialog with cancel and background buttons, stores it in the activity's
 * progressDialog field, shows the slot's progress bar and starts uploadImage with the file.
 */
package ir.dordanor.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;
import com.androidnetworking.AndroidNetworking;

/**
 * Runs on the main thread.
 * Shows the upload progress dialog and starts the upload of the compressed file.
 */
class NotebookUploadDialogTask implements Runnable {

    final NotebookCompressTask compressTask;
    final File file;

    NotebookUploadDialogTask(NotebookCompressTask compressTask, File file) {
        this.compressTask = compressTask;
        this.file = file;
    }

    @Override
    public void run() {

        // The dialog is assigned before uploadImage is called, because that method's progress
        // callbacks write to this field.
        compressTask.imageLoadTarget.activity.progressDialog =
                new ProgressDialog(compressTask.imageLoadTarget.activity);

        compressTask.imageLoadTarget.activity.progressDialog.setMessage("در حال آماده سازی برای آپلود...");
        compressTask.imageLoadTarget.activity.progressDialog.setCancelable(false);

        compressTask.imageLoadTarget.activity.progressDialog.setButton(
                ProgressDialog.BUTTON_NEGATIVE,
                "لغو آپلود",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancels every request tagged IdImageUpload, the tag uploadImage sets, so
                        // every upload still running is stopped, not just this one.
                        AndroidNetworking.cancel("IdImageUpload");
                    }
                });

        compressTask.imageLoadTarget.activity.progressDialog.setButton(
                ProgressDialog.BUTTON_POSITIVE,
                "آپلود در پس زمینه",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uploading in the background only closes the dialog; the slot's progress
                        // bar stays visible until the upload gets an answer.
                        dialog.dismiss();
                    }
                });

        compressTask.imageLoadTarget.activity.progressDialog.show();

        compressTask.imageLoadTarget.progressBar.setVisibility(View.VISIBLE);

        compressTask.imageLoadTarget.activity.uploadImage(
                file,
                compressTask.imageLoadTarget.uploadImageView,
                compressTask.imageLoadTarget.progressBar,
                compressTask.imageLoadTarget.index
        );
    }
}
