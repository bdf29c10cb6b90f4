/*
 * Runs on the main thread after the slot's JPEG has been written. It opens a non-cancelable
 * progress dialog stored in the activity's progressDialog field and shows the slot's progress bar.
 * It then starts uploadImage with the file, thumbnail view, progress bar and slot index.
 */
package ir.dordanor.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.androidnetworking.AndroidNetworking;

import java.io.File;

class ShowUploadProgress implements Runnable {

    final DivarCompressImageTask task;
    final File file;

    ShowUploadProgress(DivarCompressImageTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        // Each run overwrites the activity's progressDialog, so with two uploads in flight the
        // field refers only to the newer dialog.
        task.target.editDivar.progressDialog = new ProgressDialog(task.target.editDivar);
        task.target.editDivar.progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647 \u0633\u0627\u0632\u06cc \u0628\u0631\u0627\u06cc \u0622\u067e\u0644\u0648\u062f...");
        task.target.editDivar.progressDialog.setCancelable(false);
        // The negative button stops the tagged network work. The positive button below only hides
        // the dialog, and uploadImage carries on.
        task.target.editDivar.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "\u0644\u063a\u0648 \u0622\u067e\u0644\u0648\u062f",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // cancels the request tagged for this upload
                        AndroidNetworking.cancel("IdImageUpload");
                    }
                });
        task.target.editDivar.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u0622\u067e\u0644\u0648\u062f \u062f\u0631 \u067e\u0633 \u0632\u0645\u06cc\u0646\u0647",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        task.target.editDivar.progressDialog.show();
        task.target.progressBar.setVisibility(View.VISIBLE);
        task.target.editDivar.uploadImage(file, task.target.thumbView, task.target.progressBar, task.target.slotIndex);
    }

}
