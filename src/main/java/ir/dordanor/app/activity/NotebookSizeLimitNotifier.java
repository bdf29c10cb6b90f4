/*
 * Runs on the main thread after NotebookCompressTask finds the picked image is over 3072 KB. It
 * hides the slot's progress bar, shows a toast and a message dialog, and puts the add-image
 * drawable back, so the next tap on that slot starts a new crop.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.Toast;

import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import androidx.appcompat.content.res.AppCompatResources;

class NotebookSizeLimitNotifier implements Runnable {

    final NotebookCompressTask compressTask;

    NotebookSizeLimitNotifier(NotebookCompressTask compressTask) {
        this.compressTask = compressTask;
    }

    @Override
    public void run() {

        // Hiding the bar frees the slot for new taps.
        compressTask.imageLoadTarget.progressBar.setVisibility(View.GONE);

        CustomToast.makeToast(
                G.getContext(),
                " متاسفانه حجم عکس بیش از 3 مگابایت است ",
                Toast.LENGTH_SHORT,
                CustomToast.TYPE_ERROR,
                false
        ).show();

        G.showMessageDialog(
                compressTask.imageLoadTarget.activity,
                "محدودیت حجم عکس",
                "حجم عکس باید کمتر از 3 مگابایت باشد"
        );

        compressTask.imageLoadTarget.imageView.setImageDrawable(
                AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image)
        );
    }
}
