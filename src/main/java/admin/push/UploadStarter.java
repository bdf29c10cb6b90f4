/*
 * Posted to the main handler by BitmapCompressTask once the JPEG is written. It builds the shared
 * progressDialog on the activity with a cancel button and a background button, shows it, marks the
 * slot busy and then calls uploadImage. The dialog must exist before that call, because
 * uploadImage's callbacks write to it.
 */
package admin.push;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.androidnetworking.AndroidNetworking;

import java.io.File;

class UploadStarter implements Runnable {
    final BitmapCompressTask task;
    final File file;

    UploadStarter(BitmapCompressTask bitmapCompressTask, File file) {
        this.task = bitmapCompressTask;
        this.file = file;
    }

    @Override
    public void run() {
        // Each upload replaces the activity's progressDialog, so the callbacks of an earlier
        // upload that is still running write to the newest dialog.
        this.task.target.activity.progressDialog = new ProgressDialog(this.task.target.activity);
        this.task.target.activity.progressDialog.setMessage("در حال آماده سازی برای آپلود...");
        this.task.target.activity.progressDialog.setCancelable(false);
        this.task.target.activity.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو آپلود", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancels every request tagged IdImageUpload, and uploadImage's error path then
                // marks the slot as failed.
                AndroidNetworking.cancel("IdImageUpload");
            }
        });
        // Only hides the dialog; the upload keeps running, and the slot's progress bar stays
        // visible until it finishes.
        this.task.target.activity.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "آپلود در پس زمینه", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.task.target.activity.progressDialog.show();
        ImageLoadTarget imageLoadTarget = this.task.target;
        imageLoadTarget.progressBar.setVisibility(View.VISIBLE);
        imageLoadTarget = this.task.target;
        imageLoadTarget.activity.uploadImage(this.file, imageLoadTarget.checkView, imageLoadTarget.progressBar, imageLoadTarget.index);
    }
}
