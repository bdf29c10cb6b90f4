/*
 * Runs on the main thread once CompressAndSaveTask has written the slot's JPEG. It shows a
 * progress dialog and then calls uploadImage with the file and the slot's views. The dialog's
 * negative button cancels requests tagged IdImageUpload; the positive button only closes the
 * dialog while the upload goes on.
 */
package app.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;
import com.androidnetworking.AndroidNetworking;

class UploadStarter implements Runnable {
    final CompressAndSaveTask task;
    final File file;

    UploadStarter(CompressAndSaveTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        // init progress dialog
        AddDivarFragment fragment = task.target.fragment;
        // Assigned before uploadImage is called, because that method's listeners update and
        // dismiss this dialog.
        fragment.uploadDialog = new ProgressDialog(fragment.getActivity());
        fragment.uploadDialog.setMessage("در حال آماده سازی برای آپلود...");
        // Back presses and outside taps do not close the dialog; only its two buttons or the
        // upload callbacks do.
        fragment.uploadDialog.setCancelable(false);
        fragment.uploadDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                "لغو آپلود",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        AndroidNetworking.cancel("IdImageUpload");
                    }
                }
        );
        fragment.uploadDialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                "آپلود در پس زمینه",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                }
        );
        fragment.uploadDialog.show();

        // show progress bar during upload
        task.target.progressBar.setVisibility(View.VISIBLE);

        // start actual upload
        task.target.fragment.uploadImage(
                file,
                task.target.checkView,
                task.target.progressBar,
                task.target.index
        );
    }
}
