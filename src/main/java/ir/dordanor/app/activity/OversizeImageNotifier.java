/*
 * Main-thread notice for an image over the size limit. It hides the slot's progress bar, shows an
 * error toast and a message dialog, and resets the slot's placeholder to the add-image icon so the
 * slot looks empty again.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.Toast;

import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import androidx.appcompat.content.res.AppCompatResources;

class OversizeImageNotifier implements Runnable {
    final CompressImageTask compressImageTask;

    OversizeImageNotifier(CompressImageTask compressImageTask) {
        this.compressImageTask = compressImageTask;
    }

    @Override
    public void run() {
        compressImageTask.imageTarget.progressBar.setVisibility(View.GONE);
        CustomToast.makeToast(G.getContext(), " متاسفانه حجم عکس بیش از 3 مگابایت است ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
        // The dialog takes the activity as its context, while the toast and drawable lookup use
        // the application context from G.
        G.showMessageDialog(compressImageTask.imageTarget.activity, "محدودیت حجم عکس", "حجم عکس باید کمتر از 3 مگابایت باشد");
        compressImageTask.imageTarget.placeholderView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
    }
}
