/*
 * Posted to the main thread when a picked image is over the size limit. It hides the slot's
 * progress bar, shows an error toast and then a message dialog, and resets the slot image to the
 * add-image icon so the slot looks empty again.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.Toast;

import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import androidx.appcompat.content.res.AppCompatResources;

class DivarOversizeImageNotifier implements Runnable {

    final DivarCompressImageTask task;

    DivarOversizeImageNotifier(DivarCompressImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.target.progressBar.setVisibility(View.GONE);
        Toast toastMessageSize = CustomToast.makeToast(G.getContext(), " \u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u062d\u062c\u0645 \u0639\u06a9\u0633 \u0628\u06cc\u0634 \u0627\u0632 3 \u0645\u06af\u0627\u0628\u0627\u06cc\u062a \u0627\u0633\u062a ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false);
        toastMessageSize.show();
        G.showMessageDialog(task.target.editDivar, "\u0645\u062d\u062f\u0648\u062f\u06cc\u062a \u062d\u062c\u0645 \u0639\u06a9\u0633", "\u062d\u062c\u0645 \u0639\u06a9\u0633 \u0628\u0627\u06cc\u062f \u06a9\u0645\u062a\u0631 \u0627\u0632 3 \u0645\u06af\u0627\u0628\u0627\u06cc\u062a \u0628\u0627\u0634\u062f");
        // The icon is reset because in this branch no temp file was written and no upload was
        // started for this pick.
        task.target.imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
    }

}
