/*
 * Posted to the main thread by BitmapSaveTask once the temp file is written. It creates a fresh
 * non-cancelable progress dialog on the activity, which uploadImage's listeners update and
 * dismiss, then calls uploadImage. The negative button cancels every request tagged IdImageUpload.
 * The positive one only closes the dialog while the upload continues with the slot's bar showing.
 */
package ir.dordanor.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.androidnetworking.AndroidNetworking;

import java.io.File;

/** Starts the upload and shows the progress dialog. */
class UploadStarter implements Runnable {
    final BitmapSaveTask saveTask;
    final File file;

    UploadStarter(BitmapSaveTask saveTask, File file) {
        this.saveTask = saveTask;
        this.file = file;
    }

    @Override
    public void run() {
        saveTask.target.activity.progressDialog = new ProgressDialog(saveTask.target.activity);
        saveTask.target.activity.progressDialog.setMessage("در حال آماده سازی برای آپلود...");
        saveTask.target.activity.progressDialog.setCancelable(false);
        saveTask.target.activity.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو آپلود", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AndroidNetworking.cancel("IdImageUpload");
            }
        });
        saveTask.target.activity.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "آپلود در پس زمینه", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        saveTask.target.activity.progressDialog.show();
        saveTask.target.progressBar.setVisibility(View.VISIBLE);
        // The dialog must already be assigned here, since uploadImage's listeners use
        // progressDialog from the first progress callback.
        saveTask.target.activity.uploadImage(file, saveTask.target.checkView, saveTask.target.progressBar, saveTask.target.slot);
    }
}
