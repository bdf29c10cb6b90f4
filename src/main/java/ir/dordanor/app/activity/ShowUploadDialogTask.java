/*
 * Main-thread step between compression and upload. It sets the activity's progressDialog, whose
 * negative button cancels the request tagged IdImageUpload and whose positive button only hides
 * the dialog while the upload keeps running behind the progress bar. It then calls uploadImage.
 * The dialog must be created first, because the upload listeners call setMessage and dismiss on
 * it.
 */
package ir.dordanor.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.androidnetworking.AndroidNetworking;

import java.io.File;

class ShowUploadDialogTask implements Runnable {
    final CompressTask task;
    final File file;

    ShowUploadDialogTask(CompressTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        // ProgressDialog
        task.target.activity.progressDialog = new ProgressDialog(task.target.activity);
        task.target.activity.progressDialog.setMessage("در حال آماده سازی برای آپلود...");
        task.target.activity.progressDialog.setCancelable(false);
        task.target.activity.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو آپلود", (dialog, which) -> {
            dialog.dismiss();
            // The tag matches the one set in uploadImage. Cancelling makes its onError path mark
            // the slot with the error icon.
            AndroidNetworking.cancel("IdImageUpload");
        });
        // Dismissing here leaves the upload running. Its visible progress bar still blocks submit
        // and slot changes until it ends.
        task.target.activity.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "آپلود در پس زمینه", (dialog, which) -> {
            dialog.dismiss();
        });
        task.target.activity.progressDialog.show();

        // progressBar و آپلود
        task.target.progressBar.setVisibility(View.VISIBLE);
        task.target.activity.uploadImage(file, task.target.checkView, task.target.progressBar, task.target.position);
    }
}
